/*
 * Turns a list of transport names into integer codes and answers whether a given code is in that
 * list.
 */
package com.oblezo.android.pico.callpolicy;

import com.oblezo.log.AppLogger;

import java.util.Iterator;
import java.util.List;

public final class TransportTypeList {

	// Members
	// -------
	public int[] types;

	// Constructors
	// ------------

	public TransportTypeList(List list) {

		// If list is null, list.size() throws before the reassignment, so types stays an array of
		// ten zeros.
		types = new int[10];
		try {

			types = new int[list.size()];

			Iterator iter = list.iterator();

			int i = 0;

			// At most ten names are read. The codes are WIFI 0, GPRS 1, THIRD_GENERATION 2 and ASK
			// 3; an unknown name is only logged and its slot keeps 0.
			while (iter.hasNext() && i < 10) {
				String type = (String) iter.next();
				if (type.equals("WIFI"))
					types[i] = 0;
				else if (type.equals("THIRD_GENERATION"))
					types[i] = 2;
				else if (type.equals("GPRS"))
					types[i] = 1;
				else if (type.equals("ASK"))
					types[i] = 3;
				else
					AppLogger.debug("TransportList", "transport type " + type + " is invalid");
				i++;
			}
		} catch (NullPointerException e) {
			AppLogger.debug("TransportList", "transport list is null");
		} catch (Exception e) {
			AppLogger.debug("TransportList", e.toString());
		}

	}

	// Methods
	// -------

	public final boolean containsType(int transportType) {

		AppLogger.debug("TransportList", "isTransportInList entered...");

		boolean bFonudTransportID = false;

		// A linear scan that returns true at the first equal code.
		for (int i = 0; i < types.length; i++) {
			if (types[i] == transportType) {
				bFonudTransportID = true;
				AppLogger.debug("TransportList", "Transport id " + transportType + " was found");
				return bFonudTransportID;
			}
		}
		AppLogger.debug("TransportList", "transport id " + (transportType) + " was not found...");
		return bFonudTransportID;
	}
} // TransportTypeList
