/*
 * Builds int tables once, at class initialisation; each is indexed by enum ordinal, and its values
 * pick a switch branch. Slots left at 0 fall to the default branch.
 */
package app.article;

import app.events.BridgeMessageType;
import app.events.BridgeMessageTypeCompanion;
import app.settings.SettingKind;

/**
 * Ordinal-to-branch tables for switches over enums.
 */
public abstract class EnumSwitchMappings {
    public static final int[] $SwitchMap$app$settings$SettingKind;
    public static final int[] $SwitchMap$app$events$BridgeMessageType;

    static {
        // Sized from values().length, so each table has one slot per constant; here ordinal 1 maps
        // to branch 1.
        int[] settingKindMap = new int[SettingKind.values().length];
        try {
            settingKindMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$settings$SettingKind = settingKindMap;
        int[] messageTypeMap = new int[BridgeMessageType.values().length];
        try {
            messageTypeMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BridgeMessageTypeCompanion companion = BridgeMessageType.Companion;
            // Together with the store above, ordinal 2 takes branch 1 and ordinal 9 takes branch
            // 2; every other BridgeMessageType ordinal reads 0.
            messageTypeMap[9] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$events$BridgeMessageType = messageTypeMap;
        int[] directionMap = new int[NavigationDirection.values().length];
        try {
            directionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            NavigationDirection direction = NavigationDirection.Forward;
            directionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
