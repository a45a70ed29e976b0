/*
 * A single hook for handing an Intent to whatever launches it.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;

public interface IntentLauncher {
	public void launch(Intent intent);
}
