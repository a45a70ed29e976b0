/*
 * Tables that turn PanelType int constants into switch case numbers 1 to 3, indexed by constant
 * minus one. A missing constant (NoSuchFieldError) leaves its slot at zero.
 */
package com.oblezo.android.pico.login;

final class EnumOrdinalMaps {

   static final int[] resultCodeSwitchMap = new int[LoginFailureReason.values().length];
   static final int[] panelTypeSwitchMap = new int[PanelType.values().length];

   static {
      try {
         panelTypeSwitchMap[PanelType.FIRST - 1] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         panelTypeSwitchMap[PanelType.SECOND - 1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         panelTypeSwitchMap[PanelType.THIRD - 1] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
