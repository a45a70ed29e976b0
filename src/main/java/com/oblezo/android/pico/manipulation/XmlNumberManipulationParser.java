/*
 * Reads NumberManipulation.xml from the app's database directory and streams it as UTF-8 into a
 * SAX handler.
 */
package com.oblezo.android.pico.manipulation;

import android.util.Log;
import android.util.Xml;

import com.oblezo.android.infra.AppContext;

import java.io.FileInputStream;

public final class XmlNumberManipulationParser {
	/**
	 * Resolved once at class load; non-final, so it can be reassigned before parse.
	 */
	public static String path = AppContext.getContext().getDatabasePath("NumberManipulation.xml").getPath();

	public static void parse() {
		try {
			NumberManipulationHandler handler = new NumberManipulationHandler();
			Xml.parse(new FileInputStream(path), Xml.Encoding.UTF_8, handler);
		}
		catch (Exception e) {
			Log.e("XmlNumberManipulationParser", String.valueOf(e));
		}
	}
}
