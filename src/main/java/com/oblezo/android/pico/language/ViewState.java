/*
 * Pairs each drawable name suffix with the Android state attribute that LayoutLoader registers
 * that variant under; e.g. icon_pressed is added for state_pressed.
 */
package com.oblezo.android.pico.language;

public enum ViewState {
	//State enum order is important: StateListDrawable uses the first matching state
    SELECTED("selected",android.R.attr.state_selected),
    PRESSED("pressed",android.R.attr.state_pressed),
    /**
     * Negating state_enabled makes this entry match views that are not enabled.
     */
    DISABLED("disabled",(-android.R.attr.state_enabled)),
    ENABLED("enabled",android.R.attr.state_enabled),
    CHECKED("checked",android.R.attr.state_checked);
	
	
	
    private final String stateName;
	private final int stateValue;

    private  ViewState(String stateName, int stateValue){
    	this.stateName = stateName;
    	this.stateValue = stateValue;
    }
    public String getStateName() {
        return stateName;
    }
    
    public int getStateValue() {
        return stateValue;
    }

}
