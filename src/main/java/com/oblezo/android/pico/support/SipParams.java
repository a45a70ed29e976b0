/*
 * Holds one SIP account's settings: user name, display name, user id, password, proxy domain and
 * address, transport and port. It also holds the field visibility statuses from the login result.
 * loadFromWrapper takes the visibilities from the server, prefers SIP values saved in preferences,
 * and falls back to the server's SIP configuration only when no user name is saved. save writes
 * every setting to preferences as text, and reset clears them and saves, so both round-trip
 * through loadFromPreferences.
 */
package com.oblezo.android.pico.support;

import com.oblezo.log.AppLogger;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.transport.TransportProtocol;
import com.oblezo.transport.TransportType;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.hostlynx.services.commons.cos.DistributionUserCOS;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BConfigurationVisibility;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSipConfiguration;

public final class SipParams {
	/**
	 * The seven visibility fields are set only by loadFromWrapper when the wrapper has an account,
	 * so otherwise they stay null, including in copies.
	 */
	private DistributionUserCOS.FieldVisibilityStatus userVisibility;
	private DistributionUserCOS.FieldVisibilityStatus anonymousVisibility;
	private DistributionUserCOS.FieldVisibilityStatus anonymousPhoneVisibility;
	private DistributionUserCOS.FieldVisibilityStatus displayNameVisibility;
	private DistributionUserCOS.FieldVisibilityStatus sipServerAddressVisibility;
	private DistributionUserCOS.FieldVisibilityStatus sipServerTransportVisibility;
	private DistributionUserCOS.FieldVisibilityStatus sipServerPortVisibility;
	private String username = "";
	private String displayName = "";
	private String userId = "";
	private String userPass = "";
	private String proxyDomain = "";
	private String proxyIp = "";
	/**
	 * transport is the text form kept in preferences and transportType is its parsed enum; only
	 * setTransport updates the two together.
	 */
	private String transport = "";
	private TransportType transportType;
	/**
	 * Defaults to 5060, the standard SIP port, in both constructors.
	 */
	private int port;

	public SipParams() {
		this.transportType = TransportType.UDP;
		this.port = 5060;
	}

	/**
	 * Copies the account settings and transport but not the visibility statuses.
	 */
	public SipParams(SipParams params) {
		this.transportType = TransportType.UDP;
		this.port = 5060;
		this.username = params.username;
		this.displayName = params.displayName;
		this.userId = params.userId;
		this.userPass = params.userPass;
		this.proxyDomain = params.proxyDomain;
		this.proxyIp = params.proxyIp;
		this.transport = params.transport;
		this.transportType = params.transportType;
		this.port = params.port;
	}

	/**
	 * Returns true only when a non-empty user name is saved, and in that case every other setting
	 * is read too. Otherwise the user name becomes a single space and the other fields are
	 * untouched.
	 */
	private boolean loadFromPreferences() {
		boolean ret = false;
		this.username = Prefs.getString(PrefKey.SIP_USERNAME);
		if (this.username != null && !this.username.equals("")) {
			this.displayName = Prefs.getString(PrefKey.SIP_DISPLAYNAME);
			this.userId = Prefs.getString(PrefKey.SIP_USER_ID);
			this.userPass = Prefs.getString(PrefKey.SIP_USER_PASS);
			this.proxyDomain = Prefs.getString(PrefKey.SIP_PROXY_DOMAIN);
			this.proxyIp = Prefs.getString(PrefKey.SIP_PROXY_IP);
			this.transport = Prefs.getString(PrefKey.SIP_PROXY_TRANSPORT);
			// The stored port text is parsed here, so a missing or non-numeric value throws
			// NumberFormatException out of this method.
			this.port = Integer.valueOf(Prefs
					.getString(PrefKey.SIP_PROXY_PORT));
			AppLogger.debug("Account", "load port: " + this.port);
			ret = true;
		} else {
			// loadFromWrapper overwrites this space from the server configuration when the wrapper
			// has an account.
			this.username = " ";
		}

		return ret;
	}

	public final DistributionUserCOS.FieldVisibilityStatus getUserVisibility() {
		return this.userVisibility;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final boolean loadFromWrapper(BCombinedLoginResultWrapper cw) {
		boolean userAnonymous = false;
		// With no account in the wrapper, only saved preferences are loaded, and the visibilities
		// keep their previous values.
		if (cw.getAcc() != null) {
			BConfigurationVisibility fv = cw.getAcc().getFv();
			this.userVisibility = fv.getUv();
			this.anonymousVisibility = fv.getAnv();
			this.anonymousPhoneVisibility = fv.getApv();
			this.displayNameVisibility = fv.getDnv();
			this.sipServerAddressVisibility = fv.getSsav();
			this.sipServerPortVisibility = fv.getSspv();
			this.sipServerTransportVisibility = fv.getSstv();
			if (!this.loadFromPreferences()) {
				BSipConfiguration sipConfigParams = cw.getAcc().getSc();
				this.proxyIp = sipConfigParams.getSsa();
				this.port = sipConfigParams.getSsp();
				this.username = sipConfigParams.getUn();
				this.userId = sipConfigParams.getAn();
				this.userPass = sipConfigParams.getAp();
				this.proxyDomain = sipConfigParams.getDn();
				CmsSettings.getInstance();
				this.displayName = CmsSettings.getUserDisplayName();
				// Each empty or null server value becomes a single space, which isConfigured later
				// treats as set; an all-empty server configuration therefore yields isConfigured()
				// true.
				if (this.username == null || this.username.equals("")) {
					this.username = " ";
				}

				if (this.displayName == null || this.displayName.equals("")) {
					this.displayName = " ";
				}

				if (this.userId == null || this.userId.equals("")) {
					this.userId = " ";
				}

				if (this.userPass == null || this.userPass.equals("")) {
					this.userPass = " ";
				}

				if (this.proxyDomain == null || this.proxyDomain.equals("")) {
					this.proxyDomain = " ";
				}

				if (this.proxyIp == null || this.proxyIp.equals("")) {
					this.proxyIp = " ";
				}

				// This space is always replaced below, because each branch of the protocol check
				// sets a transport.
				if (this.transport == null || this.transport.equals("")) {
					this.setTransport(" ");
				}

				// TCP, UDP and TLS map to their names, and a null or any other protocol becomes
				// "UDP"; transportType then follows setTransport's parse.
				TransportProtocol protocol = sipConfigParams.getSst();
				if (protocol != null) {
					switch (protocol) {
						case TCP: {
							this.setTransport("TCP");
							break;
						}
						case UDP: {
							this.setTransport("UDP");
							break;
						}
						case TLS: {
							this.setTransport("TLS");
							break;
						}
						default: {
							this.setTransport("UDP");
							break;
						}
					}
				} else {
					this.setTransport("UDP");
				}

				userAnonymous = false;
			}
		} else {
			this.loadFromPreferences();
		}

		return userAnonymous;
	}

	public final DistributionUserCOS.FieldVisibilityStatus getAnonymousVisibility() {
		return this.anonymousVisibility;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final DistributionUserCOS.FieldVisibilityStatus getAnonymousPhoneVisibility() {
		return this.anonymousPhoneVisibility;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final DistributionUserCOS.FieldVisibilityStatus getDisplayNameVisibility() {
		return this.displayNameVisibility;
	}

	public final void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public final DistributionUserCOS.FieldVisibilityStatus getSipServerAddressVisibility() {
		return this.sipServerAddressVisibility;
	}

	public final void setProxyDomain(String proxyDomain) {
		this.proxyDomain = proxyDomain;
	}

	public final DistributionUserCOS.FieldVisibilityStatus getSipServerTransportVisibility() {
		return this.sipServerTransportVisibility;
	}

	public final void setProxyIp(String proxyIp) {
		this.proxyIp = proxyIp;
	}

	public final DistributionUserCOS.FieldVisibilityStatus getSipServerPortVisibility() {
		return this.sipServerPortVisibility;
	}

	/**
	 * A null or unknown name, such as " ", makes valueOf throw, so the type falls back to UDP
	 * while the text keeps the value given.
	 */
	public final void setTransport(String transport) {
		this.transport = transport;

		try {
			this.transportType = TransportType.valueOf(this.transport);
		} catch (Exception e) {
			this.transportType = TransportType.UDP;
		}

	}

	public final String getUsername() {
		return this.username;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	public final String getUserId() {
		return this.userId;
	}

	public final String getUserPass() {
		return this.userPass;
	}

	public final String getProxyDomain() {
		return this.proxyDomain;
	}

	public final String getProxyIp() {
		return this.proxyIp;
	}

	public final String getTransport() {
		return this.transport;
	}

	public final TransportType getTransportType() {
		return this.transportType;
	}

	public final int getPort() {
		return this.port;
	}

	/**
	 * Everything is stored as text, the port included; for example 5060 becomes "5060", which
	 * loadFromPreferences parses back.
	 */
	public final void save() {
		Prefs.setString(PrefKey.SIP_USERNAME, this.username);
		Prefs.setString(PrefKey.SIP_DISPLAYNAME, this.displayName);
		Prefs.setString(PrefKey.SIP_USER_ID, this.userId);
		Prefs.setString(PrefKey.SIP_USER_PASS, this.userPass);
		Prefs.setString(PrefKey.SIP_PROXY_DOMAIN, this.proxyDomain);
		Prefs.setString(PrefKey.SIP_PROXY_IP, this.proxyIp);
		Prefs.setString(PrefKey.SIP_PROXY_TRANSPORT, this.transport);
		AppLogger.debug("Account", "save port: " + this.port);
		String portS = String.valueOf(this.port);
		Prefs.setString(PrefKey.SIP_PROXY_PORT, portS);
	}

	/**
	 * Saving right away empties the stored user name, so the next loadFromPreferences returns
	 * false; transportType keeps its previous value.
	 */
	public final void reset() {
		this.username = "";
		this.displayName = "";
		this.userId = "";
		this.userPass = "";
		this.proxyDomain = "";
		this.proxyIp = "";
		this.transport = "";
		this.port = 5060;
		this.save();
	}

	/**
	 * Display name and port are not checked, and a single-space placeholder counts as set.
	 */
	public final boolean isConfigured() {
		return this.username != null && !this.username.equals("")
				&& this.userId != null && !this.userId.equals("")
				&& this.userPass != null && !this.userPass.equals("")
				&& this.proxyDomain != null && !this.proxyDomain.equals("")
				&& this.proxyIp != null && !this.proxyIp.equals("")
				&& this.transport != null && !this.transport.equals("");
	}

	@Override
	public final String toString() {
		// userPass is left out of this text.
		return "SipParams{sipProxyPort=" + this.port
				+ ", sipProxyTransport=\'" + this.transport + '\''
				+ ", sipProxyIp=\'" + this.proxyIp + '\''
				+ ", sipProxyDomain=\'" + this.proxyDomain + '\''
				+ ", sipUserId=\'" + this.userId + '\'' + ", sipDisplayName=\'"
				+ this.displayName + '\'' + ", sipUserName=\'" + this.username
				+ '\'' + '}';
	}
}
