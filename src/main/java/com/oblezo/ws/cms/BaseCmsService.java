/*
 * Abstract base for JSON service clients that adds debug logging, a version string, an optional
 * expiry-date check and device version lookups. Subclasses inherit the protected counters and one
 * static Hessian proxy factory shared by all instances.
 */
package com.oblezo.ws.cms;

import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sdk.net.ws.json.JsonManager;
import com.oblezo.device.DeviceInfo;
import com.oblezo.log.AppLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseCmsService extends JsonManager {
	protected static HessianProxyFactory hessianFactory;
	protected int status = 0;
	protected int errorCode = -1;
	protected int state = 0;
	protected int maxRetries;
	protected Context context2;
	protected String version = "unknown";
	private String expiryDate = null;

	protected static void log(Object o) {
		if (o != null) {
			AppLogger.debug("CMS", o.toString());
		}
	}

	/**
	 * Does nothing while expiryDate is null. Otherwise the "dd-MM-yy" text parses to midnight of
	 * that day in the default time zone, so the named day itself already counts as expired.
	 */
	protected final void checkExpiry() {
		if (this.expiryDate != null) {
			Calendar currentDate = Calendar.getInstance();
			DateFormat formatter = new SimpleDateFormat("dd-MM-yy");
			try {
				Date resultdate = formatter.parse(this.expiryDate);
				Calendar expiryDateD = Calendar.getInstance();
				expiryDateD.setTime(resultdate);
				if (currentDate.getTime().getTime() > expiryDateD.getTime()
						.getTime()) {
					throw new OutOfDateException();
				}

			} catch (ParseException e) {
				// Unparseable text is also treated as expired; OutOfDateException needs no throws
				// clause here, so it is unchecked.
				throw new OutOfDateException();
			}
		}
	}

	public void logout2(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return this.version;
	}

	protected final int getPrimarySetting() {
		// Indices 0, 1 and 2 select successive components from DeviceInfo, using whatever context2
		// holds at call time.
		return DeviceInfo.getVersionComponent(this.context2, 0);
	}

	protected final int getSecondarySetting() {
		return DeviceInfo.getVersionComponent(this.context2, 1);
	}

	protected final int getTertiarySetting() {
		return DeviceInfo.getVersionComponent(this.context2, 2);
	}

}
