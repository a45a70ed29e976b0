/*
 * Shows a map centred on the device's last known position and lets the user follow or pick a
 * location. onCreate loads the views and titles, warns with a dialog when GPS is off or cannot be
 * queried, and then sets up the map once. The map's location-change, click and my-location-button
 * listeners receive this activity. onResume and onStop turn the my-location layer and its listener
 * on and off. saveBitmap writes an image and resolves its media URI for sharing.
 */
package com.oblezo.android.pico.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.oblezo.android.pico.BaseActionBarActivity;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapsActivity extends BaseActionBarActivity {
	private Geocoder geocoder;
	com.google.android.gms.maps.GoogleMap googleMap;
	TextView titleText;
	TextView subtitleText;
	Context context;
	Resources resources;
	double latitude;
	double longitude;
	boolean locating;
	private LinearLayout actionLayout;
	/**
	 * False by default, so geocoder stays null unless this is set before onCreate runs.
	 */
	boolean useGeocoder = false;
	private LocationManager locationManager;

	/**
	 * Needs geocoder, which exists only when useGeocoder was set. Returns the first address line
	 * of the first match, or null when there is no match or the lookup throws an I/O error.
	 */
	String lookupAddress(double latitude, double longitude) {
		try {
			List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
			if (list != null && list.size() > 0) {
				return list.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	void storeCoordinates(double lat, double lng) {
		AppLogger.debug("MapsActivity", "setCorsd " + lat + " " + lng);
		latitude = lat;
		longitude = lng;
	}

	/**
	 * Does its work only while googleMap is null, so the repeated call from onResume does not add
	 * listeners again. Requires locationManager, which onCreate sets before calling this.
	 */
	void setupMap() {
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			List providers = locationManager.getProviders(true);
			Location location = null;
			// Enabled providers are scanned from last to first, and the first non-null fix wins.
			// For example, with providers [gps, network], network is tried first.
			for (int i = providers.size() - 1; i >= 0; i--) {
				location = locationManager.getLastKnownLocation((String) providers.get(i));
				if (location != null) {
					break;
				}
			}
			// Java zero-initialises the array, so with no fix anywhere the camera centres on 0,0.
			double[] coordinates = new double[2];
			if (location != null) {
				coordinates[0] = location.getLatitude();
				coordinates[1] = location.getLongitude();
			}
			storeCoordinates(coordinates[0], coordinates[1]);
			LatLng latLng = new LatLng(coordinates[0], coordinates[1]);
			// The camera jumps straight to the position at zoom level 12, with no animation.
			googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 12.0f));
			googleMap.setOnMyLocationChangeListener(new LocationChangeListener(this));
			googleMap.setOnMapClickListener(new MapClickListener(this));
			googleMap.setOnMyLocationButtonClickListener(new MyLocationButtonListener(this));
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to the given path, then returns its MediaStore
	 * URI. An existing row matched on "_data" is reused; otherwise a copy is registered.
	 */
	public final Uri saveBitmap(Bitmap bitmap, String str) {
		File file = new File(str);
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			String absolutePath = file.getAbsolutePath();
			// Looks for an existing media row whose "_data" column matches the absolute path, so a
			// file saved twice to the same place reuses its row.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
			Uri withAppendedPath;
			if (cursor != null && cursor.moveToFirst()) {
				cursor.getInt(cursor.getColumnIndex("_id"));
				withAppendedPath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
			} else if (file.exists()) {
				// No matching row, but the file was written, so it is inserted as new media.
				withAppendedPath = ContentSharingUtils.insertMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
			} else {
				withAppendedPath = null;
			}
			return withAppendedPath;
		} catch (FileNotFoundException e2) {
		} catch (IOException e3) {
			AppLogger.error("TAG", "saveBitmap: " + e3);
		}
		// Both failure paths end here with null, including a path that cannot be opened for
		// writing.
		return null;
	}

	/**
	 * setContentView must come before the findViewById calls, or they return null. setupMap runs
	 * last, after locationManager is set.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LayoutIds.mapsActivity);
		context = this;
		resources = getApplicationContext().getResources();
		if (useGeocoder) {
			geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
		}
		String string;
		titleText = (TextView) findViewById(ViewIds.title);
		subtitleText = (TextView) findViewById(ViewIds.subtitle);
		actionLayout = (LinearLayout) findViewById(ViewIds.actionLayout);
		locating = true;
		titleText.setText(getApplicationContext().getResources().getString(StringIds.mapsTitle));
		string = resources.getString(StringIds.mapsActionBarTitle);
		setTitleColored(string, ColorIds.actionBarTitle);
		string = resources.getString(StringIds.mapsActionBarSubtitle);
		setSubtitleColored(string, ColorIds.actionBarSubtitle);
		if (locationManager == null) {
			// Fetched only once; a later onCreate on the same instance keeps the existing manager.
			locationManager = (LocationManager) context.getSystemService("location");
		}
		AlertDialog.Builder builder;
		Object obj;
		// a provider that cannot be queried counts as disabled
		try {
			// obj serves only as a flag: non-null means GPS is off and the dialog is shown.
			obj = !locationManager.isProviderEnabled("gps") ? 1 : null;
		} catch (Exception e) {
			obj = 1;
		}
		if (obj != null) {
			builder = new AlertDialog.Builder(context);
			builder.setMessage(resources.getString(StringIds.gpsDisabledMessage));
			// The positive button goes to LocationSettingsListener, and the negative button to
			// FinishOnClickListener, which receives this activity.
			builder.setPositiveButton(resources.getString(StringIds.gpsDialogPositive), new LocationSettingsListener(this));
			builder.setNegativeButton(resources.getString(StringIds.gpsDialogNegative), new FinishOnClickListener(this));
			builder.show();
		}
		actionLayout.setOnClickListener(new SnapshotClickListener(this));
		setupMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		setupMap();
		googleMap.setMyLocationEnabled(true);
		googleMap.setOnMyLocationChangeListener(new LocationChangeListener(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		googleMap.setOnMyLocationChangeListener(null);
		googleMap.setMyLocationEnabled(false);
	}
}
