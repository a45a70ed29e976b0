/*
 * Holds a caller's display, user and preferred names; setters turn null into an empty string, and
 * the preferred name falls back to the user name when it is unset.
 */
package com.oblezo.android.pico.support;

public final class CallerIdentity {
	private String displayName = "";
	private String userName = "";
	private String preferredName = "";

	public CallerIdentity() {
	}

	public CallerIdentity(String displayName, String userName) {
		this.displayName = displayName;
		this.userName = userName;
		this.preferredName = userName;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName == null ? "" : displayName;
	}

	public final String getUserName() {
		return this.userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public final String getPreferredName() {
		// Example: new CallerIdentity("Desk", "100") followed by setPreferredName(null) stores ""
		// and then returns "100". The two-argument constructor can store null, and this check
		// handles that too.
		return this.preferredName != null && !this.preferredName.equals("") ? this.preferredName
				: this.userName;
	}

	public final void setPreferredName(String preferredName) {
		this.preferredName = preferredName == null ? "" : preferredName;
	}
}
