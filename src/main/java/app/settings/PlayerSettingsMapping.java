/*
 * Builds lookup tables once, at class load, that turn enum ordinals into small case numbers for
 * switch statements over SettingMode and ItemType. Each table is sized to its enum's constant
 * count, and any slot left unwritten stays 0.
 */
package app.settings;

import app.model.SettingMode;

import app.settings.items.ItemType;

public abstract class PlayerSettingsMapping {
    public static final int[] $SwitchMap$app$model$SettingMode;

    // ordinal-to-case tables for switches over these enums
    static {
        int[] settingModeMap = new int[SettingMode.values().length];
        try {
            // Only ordinal 1 gets a case number, which is 1. Every other SettingMode ordinal reads
            // 0.
            settingModeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$SettingMode = settingModeMap;
        // Case numbers 1 to 9 are written at ordinals 1, 2, 0, 3, 4, 5, 6, 8, 7 in that order. So
        // ordinal 0 gives 3, ordinal 8 gives 8, and ordinal 7 gives 9. Each write sits in its own
        // try, so a NoSuchFieldError in one leaves the other entries in place.
        int[] itemTypeMap = new int[ItemType.values().length];
        try {
            itemTypeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[8] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ItemType option = ItemType.Option;
            itemTypeMap[7] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
