/*
 * Fills the about layout with the application's label and the versionName of its own package.
 */
package com.oblezo.android.pico;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen of builds without the UPC about page: the application's name and version.
 */
public class AboutContentActivity extends BaseToolbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.aboutContent);
		((TextView) findViewById(ViewIds.aboutName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		String version = "";
		try {
			// Flags 0 ask for no extra package details, because only versionName is read.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the version stays empty
		}
		((TextView) findViewById(ViewIds.aboutVersion)).setText(version);
	}
}
