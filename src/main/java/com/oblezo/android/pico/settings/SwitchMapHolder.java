/*
 * Static lookup tables, filled once when the class loads, that give each engine mode and each data
 * policy a small case number.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.android.pico.login.EngineMode;

// Maps the engine mode and the data policy to the switch cases of
// SettingsListController.buildItems.
final class SwitchMapHolder {
    /**
     * Indexed by engine mode minus 1: 1 connected, 2 warning (starts on mode change), 3 error.
     */
    static final int[] engineModeMap = new int[EngineMode.values().length];

    /**
     * Indexed by data policy ordinal: 1 and 4 on and fixed, 2 on, 3 off and fixed, 5 off; the
     * switch turns both networks on and off (Wi-Fi only).
     */
    static final int[] dataPolicyMap = new int[DataPolicy.values().length];

    static {
        // Modes and policies that are not listed keep the default 0, so they fall to no numbered
        // case.
        engineModeMap[EngineMode.LOGGED_IN - 1] = 1;
        engineModeMap[EngineMode.ENABLE_ON_MODE_CHANGE - 1] = 2;
        engineModeMap[EngineMode.NOT_LOGGED_IN - 1] = 3;
        // The two tables use different keys: ordinal() here and the constant minus 1 above, so
        // entries cannot be moved from one table to the other as they are.
        dataPolicyMap[DataPolicy.AUTOMATIC.ordinal()] = 1;
        dataPolicyMap[DataPolicy.BOTH_NETWORKS.ordinal()] = 2;
        dataPolicyMap[DataPolicy.NONE.ordinal()] = 3;
        dataPolicyMap[DataPolicy.THIRD_GENARATION_ONLY.ordinal()] = 4;
        dataPolicyMap[DataPolicy.WIFI_ONLY.ordinal()] = 5;
    }
}
