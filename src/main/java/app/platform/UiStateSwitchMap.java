/*
 * Maps each ZPUIStateType ordinal to a case number for switch statements: noData to 1,
 * networkError to 2, dataError to 3, and any other state to 0, the array's default.
 */
package app.platform;

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants;

/**
 * Ordinal lookup table used by switches over {@link ZPlatformUIProtoConstants.ZPUIStateType}
 */
public abstract class UiStateSwitchMap {

    public static final int[] $SwitchMap$com$zoho$desk$platform$proto$ZPlatformUIProtoConstants$ZPUIStateType;

    static {
        // Sized by values().length so every ordinal has a slot.
        int[] map = new int[ZPlatformUIProtoConstants.ZPUIStateType.values().length];
        map[ZPlatformUIProtoConstants.ZPUIStateType.noData.ordinal()] = 1;
        map[ZPlatformUIProtoConstants.ZPUIStateType.networkError.ordinal()] = 2;
        map[ZPlatformUIProtoConstants.ZPUIStateType.dataError.ordinal()] = 3;
        $SwitchMap$com$zoho$desk$platform$proto$ZPlatformUIProtoConstants$ZPUIStateType = map;
    }

}
