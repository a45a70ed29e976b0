package com.ixlator.android.media.auxiliary;

public class AGCParamsAC {

	/**
	 * The default is 19 and the setter applies no range check.
	 */
	public int TargetEnergy=19;


	/**
	 * Gets the target energy.
	 * 
	 * @return the target energy
	 */
	public int getTargetEnergy() {
		return TargetEnergy;
	}

	/**
	 * Sets the target energy.
	 * 
	 * @param targetEnergy
	 *            the new target energy
	 */
	public void setTargetEnergy(int targetEnergy) {
		TargetEnergy = targetEnergy;
	}

}
