/*
 * Keeps three codec lists (general, Wi-Fi and 3G) in a singleton that is created on the first
 * getInstance call. The constructor restores the lists from the CODECS preference when it is
 * present. Otherwise it builds them from the login result's client configuration with every entry
 * enabled, and leaves them empty if that configuration is missing. saveCodecs writes all three
 * lists back into the preference, and the getEnabled methods return only the codecs whose entry is
 * switched on.
 */
package com.oblezo.android.pico.codec;

import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CodecManager {
	private static final String TAG = "CodecManager";

	public List codecs; // List<CodecEntry>
	public List wifiCodecs; // List<CodecEntry>
	public List codecs3G; // List<CodecEntry>

	private static CodecManager instance;

	public static CodecManager getInstance() {
		if (instance == null)
			instance = new CodecManager();
		return instance;
	}

	private CodecManager() {
		// Stays true only when no stored string exists, and that is the only case that falls back
		// to the login configuration.
		boolean error = true;
		codecs = new ArrayList();
		wifiCodecs = new ArrayList();
		codecs3G = new ArrayList();

		String codecString = Prefs.getString(PrefKey.CODECS);
		if (codecString != null) {
			// Expects exactly three segments, in the order saveCodecs writes them; if a segment is
			// missing, an ArrayIndexOutOfBoundsException is thrown here.
			String[] netCodecs = codecString.split("@");
			codecs = decodeCodecs(netCodecs[0]);
			wifiCodecs = decodeCodecs(netCodecs[1]);
			codecs3G = decodeCodecs(netCodecs[2]);

			error = false;
		}

		if (error) {
			BCombinedLoginResultWrapper loginResult = LoginManager
					.getLoginResult();

			if (loginResult == null) {
				AppLogger.error(TAG,
						"setCodecsForCms(): CombinedLoginResultWrapper is null!");
			} else {
				BSimplifiedBasicClientConfiguration cms = loginResult.getCc();
				if (cms == null) {
					AppLogger
							.error(TAG,
									"setCodecsForCms(): SimplifiedBasicClientConfiguration is null!");
				} else {
					List codecsFromCms = cms.getCp();
					if (codecsFromCms != null) {
						Iterator it = codecsFromCms.iterator();
						while (it.hasNext()) {
							BCodec rawCodec = (BCodec) it.next();
							CodecEntry codec = new CodecEntry(this, rawCodec,
									true);
							codecs.add(codec);
						}
					}

					codecsFromCms = cms.getCpWifi();
					if (codecsFromCms != null) {
						Iterator it = codecsFromCms.iterator();
						while (it.hasNext()) {
							BCodec rawCodec = (BCodec) it.next();
							CodecEntry codec = new CodecEntry(this, rawCodec,
									true);
							wifiCodecs.add(codec);
						}
					}

					codecsFromCms = cms.getCp3G();
					if (codecsFromCms != null) {
						Iterator it = codecsFromCms.iterator();
						while (it.hasNext()) {
							BCodec rawCodec = (BCodec) it.next();
							CodecEntry codec = new CodecEntry(this, rawCodec,
									true);
							codecs3G.add(codec);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes each entry as cdc&pt&ptm&pr,enabled#, using the text null when pr is missing; for
	 * example PCMU, 0, 20, no pr and enabled gives PCMU&0&20&null,true#.
	 */
	private static String encodeCodecs(List codecList) {
		String encodedCodecs = "";

		Iterator it = codecList.iterator();
		while (it.hasNext()) {
			CodecEntry entry = (CodecEntry) it.next();
			encodedCodecs += entry.codec.getCdc() + "&" + entry.codec.getPt()
					+ "&" + entry.codec.getPtm() + "&"
					+ (entry.codec.getPr() != null ? entry.codec.getPr() : "null")
					+ "," + entry.enabled + "#";
		}

		// An empty list becomes X so that every @-segment is non-empty; String.split drops
		// trailing empty strings, so an empty 3G list would otherwise leave only two segments on
		// reload.
		if (encodedCodecs.equals("")) {
			encodedCodecs = "X";
		}

		return encodedCodecs;
	}

	/**
	 * Reverses encodeCodecs: X yields an empty list, and the final # leaves no empty piece because
	 * split drops it.
	 */
	private List decodeCodecs(String richString) {
		List codecs = new ArrayList();

		if (!richString.equals("X")) {
			String[] rawCodecs = richString.split("#");
			for (int i = 0; i < rawCodecs.length; i++) {
				String[] rawCodec = rawCodecs[i].split(",");
				String[] basicCodec = rawCodec[0].split("&");
				String cdc = basicCodec[0].trim();
				// Non-numeric pt or ptm text throws NumberFormatException out of the constructor.
				int pt = Integer.parseInt(basicCodec[1].trim());
				int ptm = Integer.parseInt(basicCodec[2].trim());
				String pr = basicCodec[3].trim();

				BCodec newCodec = new BCodec();
				newCodec.setCdc(cdc);
				newCodec.setPt(pt);
				newCodec.setPtm(ptm);
				// The literal null written for a missing pr is mapped back to leaving pr unset.
				if (!pr.equals("null"))
					newCodec.setPr(pr);

				// Boolean.valueOf gives true only for the text true in any letter case; anything
				// else restores the entry as disabled.
				CodecEntry entry = new CodecEntry(this, newCodec,
						Boolean.valueOf(rawCodec[1]).booleanValue());

				codecs.add(entry);
			}
		}

		return codecs;
	}

	/**
	 * Returns the BCodec objects themselves, in list order, in a new list on each call; the Wi-Fi
	 * and 3G variants below do the same for their own lists.
	 */
	public final List getEnabledCodecs() {
		List enabledCodecs = new ArrayList();
		Iterator i = codecs.iterator();
		while (i.hasNext()) {
			CodecEntry entry = (CodecEntry) i.next();
			if (entry.enabled)
				enabledCodecs.add(entry.codec);
		}

		return enabledCodecs;
	}

	public final List getEnabledWifiCodecs() {
		List enabledCodecs = new ArrayList();
		Iterator i = wifiCodecs.iterator();
		while (i.hasNext()) {
			CodecEntry entry = (CodecEntry) i.next();
			if (entry.enabled)
				enabledCodecs.add(entry.codec);
		}

		return enabledCodecs;
	}

	public final List getEnabled3GCodecs() {
		List enabledCodecs = new ArrayList();
		Iterator i = codecs3G.iterator();
		while (i.hasNext()) {
			CodecEntry entry = (CodecEntry) i.next();
			if (entry.enabled)
				enabledCodecs.add(entry.codec);
		}

		return enabledCodecs;
	}

	/**
	 * Joins the lists in the same order the constructor reads them back: general, Wi-Fi, 3G.
	 */
	public final void saveCodecs() {
		String netCodecs = encodeCodecs(codecs) + "@"
				+ encodeCodecs(wifiCodecs) + "@" + encodeCodecs(codecs3G);
		Prefs.setString(PrefKey.CODECS, netCodecs);
	}
}
