/*
 * Builds, once at class load, a table that turns each ZPItemType constant into a fixed small case
 * number from 1 to 23, so a switch can branch on an int instead of on the enum itself. Constants
 * left out of the list keep the array default of 0, which matches no case. For example,
 * map[label.ordinal()] holds 4 whatever position label has in the enum.
 */
package com.zoho.desk.platform.sdk.ui.classic;

import com.zoho.desk.platform.proto.ZPlatformUIProto;

public abstract class ItemTypeSwitchMap {
    /**
     * Indexed by ordinal() and sized by values().length, so every constant of the enum has a slot.
     */
    public static final int[] $SwitchMap$com$zoho$desk$platform$proto$ZPlatformUIProto$ZPItemType;

    static {
        // Reading ordinal() at run time, not fixed indexes, keeps the table right if the enum's
        // constants are reordered.
        int[] map = new int[ZPlatformUIProto.ZPItemType.values().length];
        map[ZPlatformUIProto.ZPItemType.hStack.ordinal()] = 1;
        map[ZPlatformUIProto.ZPItemType.vStack.ordinal()] = 2;
        map[ZPlatformUIProto.ZPItemType.zStack.ordinal()] = 3;
        map[ZPlatformUIProto.ZPItemType.label.ordinal()] = 4;
        map[ZPlatformUIProto.ZPItemType.button.ordinal()] = 5;
        map[ZPlatformUIProto.ZPItemType.separatorView.ordinal()] = 6;
        map[ZPlatformUIProto.ZPItemType.leftBarButton.ordinal()] = 7;
        map[ZPlatformUIProto.ZPItemType.rightBarButton.ordinal()] = 8;
        map[ZPlatformUIProto.ZPItemType.iconView.ordinal()] = 9;
        map[ZPlatformUIProto.ZPItemType.imageView.ordinal()] = 10;
        map[ZPlatformUIProto.ZPItemType.webView.ordinal()] = 11;
        map[ZPlatformUIProto.ZPItemType.textInput.ordinal()] = 12;
        map[ZPlatformUIProto.ZPItemType.textView.ordinal()] = 13;
        map[ZPlatformUIProto.ZPItemType.checkBoxView.ordinal()] = 14;
        map[ZPlatformUIProto.ZPItemType.tabLayoutViewPager.ordinal()] = 15;
        map[ZPlatformUIProto.ZPItemType.tabView.ordinal()] = 16;
        map[ZPlatformUIProto.ZPItemType.progressView.ordinal()] = 17;
        map[ZPlatformUIProto.ZPItemType.loader.ordinal()] = 18;
        map[ZPlatformUIProto.ZPItemType.materialTextInput.ordinal()] = 19;
        map[ZPlatformUIProto.ZPItemType.scrollView.ordinal()] = 20;
        map[ZPlatformUIProto.ZPItemType.listView.ordinal()] = 21;
        map[ZPlatformUIProto.ZPItemType.mapView.ordinal()] = 22;
        map[ZPlatformUIProto.ZPItemType.mapAccessoryView.ordinal()] = 23;
        $SwitchMap$com$zoho$desk$platform$proto$ZPlatformUIProto$ZPItemType = map;
    }
}
