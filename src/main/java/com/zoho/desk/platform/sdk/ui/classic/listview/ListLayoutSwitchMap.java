/*
 * Builds a table mapping ZPListLayoutType ordinals to case numbers: grid gives 1, overlap gives 2,
 * and every other constant keeps 0, which no case matches.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview;

import com.zoho.desk.platform.proto.ZPlatformUIProto;

public abstract class ListLayoutSwitchMap {
    public static final int[] $SwitchMap$com$zoho$desk$platform$proto$ZPlatformUIProto$ZPListStyle$ZPListLayoutType;

    static {
        int[] map = new int[ZPlatformUIProto.ZPListStyle.ZPListLayoutType.values().length];
        map[ZPlatformUIProto.ZPListStyle.ZPListLayoutType.grid.ordinal()] = 1;
        map[ZPlatformUIProto.ZPListStyle.ZPListLayoutType.overlap.ordinal()] = 2;
        $SwitchMap$com$zoho$desk$platform$proto$ZPlatformUIProto$ZPListStyle$ZPListLayoutType = map;
    }
}
