/*
 * Root settings object that the manager loads and saves. It builds its number settings, caller
 * list and rule collection with itself as their owner, so Java serialization writes and reads the
 * whole graph together. The mode field starts at -1.
 */
package com.oblezo.android.pico.manipulation;

import java.io.Serializable;

public final class NumberManipulationData implements Serializable {
    public int mode = -1;
    public boolean enabled;
    public boolean changed;
    public boolean settingVisible;
    public boolean enabledByDefault;
    NumberSettings numberSettings = new NumberSettings(this);
    CallerListStore callerRules = new CallerListStore(this);
    RuleCollection ruleCollection = new RuleCollection(this);

    public NumberManipulationData() {
    }
    /** Version of the number manipulation file these settings came from. */
    public int version;
}
