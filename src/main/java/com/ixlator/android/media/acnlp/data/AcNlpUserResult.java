package com.ixlator.android.media.acnlp.data;

import java.util.List;

public class AcNlpUserResult {
	public String type; // The type of dialed number
	public String firstname; // The first name of the selected user
	public String lastname; // The last name of the selected user
	public String firstnameprompt; // The first name prompt of the selected user
	public String lastnameprompt; // The last name prompt of the selected user
	public String confidence; // The confidence of the result
	public String device;
	public List<AcNlpUserOption> options; // options list

	public String getFullName() {
		// Null parts are printed as "null", since plain string concatenation is used.
		return firstname + " " + lastname;
	}

	@Override
	public String toString() {
		return "AcNlpUserResult [type=" + type + ", firstname=" + firstname
				+ ", lastname=" + lastname + ", firstnameprompt="
				+ firstnameprompt + ", lastnameprompt=" + lastnameprompt
				+ ", confidence=" + confidence + ", device=" + device
				+ ", options=" + options + "]";
	}



	
}
