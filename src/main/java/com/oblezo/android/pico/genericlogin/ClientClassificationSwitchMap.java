/*
 * Builds one table that maps each ClientClassification ordinal to a case number from 1 to 8, in
 * the same order as the cases of the switch in LoginActivityRouter. The array is sized to
 * values().length, so any constant that is not listed keeps 0. Each assignment has its own try
 * block, so a NoSuchFieldError for one constant leaves only that slot at 0 instead of aborting
 * class initialization.
 */
package com.oblezo.android.pico.genericlogin;

final /* synthetic */ class ClientClassificationSwitchMap {
    static final int[] $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification;

    static {
        // The local variable and the static field refer to the same array, so writes through
        // either name fill the one table.
        int[] SwitchMap_com_oblezo_android_pico_genericlogin_ClientClassification = new int[ClientClassification.values().length];
        $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification = SwitchMap_com_oblezo_android_pico_genericlogin_ClientClassification;
        try {
            SwitchMap_com_oblezo_android_pico_genericlogin_ClientClassification[ClientClassification.GENERIC_CLIENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification[ClientClassification.GVT_CLIENT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification[ClientClassification.UPC_CLIENT.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification[ClientClassification.PALTEL_CLIENT.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification[ClientClassification.SBB.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification[ClientClassification.BEZEQ.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification[ClientClassification.PELEPHONE_CLIENT.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ClientClassification[ClientClassification.PEERLESS.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
    }
}
