/*
 * Carries a SIP account setup as a JSON bean: the JSON constructor fills the fields from a
 * JSONObject, the accessors read and change them, and toJsonObject and toJsonString write them
 * back under the same short keys. The three TransportProtocol fields are the only ones that need
 * parsing, and each stays null when its string is missing or empty. toString gives a labelled form
 * for logs.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.transport.TransportProtocol;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BSipConfiguration extends JsonBean implements JsonSerializable, Serializable {

	private String un;
	private String an;
	private String ap;
	private String dn;
	private String ssa;
	private int ssp;
	private TransportProtocol sst;
	private boolean ute;
	private long re;
	/**
	 * The fields from rtt onward are protected, so a subclass can read or set them directly
	 * instead of through the accessors.
	 */
	protected TransportProtocol rtt;
	protected boolean eis;
	protected boolean eci;
	protected String cia;
	protected int cp;
	protected TransportProtocol ct;

	/**
	 * Leaves every field at its Java default (null, 0 or false) for callers that fill the object
	 * through the setters.
	 */
	public BSipConfiguration() {

	}

	/**
	 * Reads each key through the JsonBean helpers in a fixed order; what a missing key yields for
	 * the string, int, long and boolean helpers depends on those helpers.
	 */
	public BSipConfiguration(JSONObject jsonObject) {
		un = this.getJsonStringValue(jsonObject, "un");
		an = this.getJsonStringValue(jsonObject, "an");
		ap = this.getJsonStringValue(jsonObject, "ap");
		dn = this.getJsonStringValue(jsonObject, "dn");
		ssa = this.getJsonStringValue(jsonObject, "ssa");
		ssp = this.getJsonIntValue(jsonObject, "ssp");

		String softSwitchTransportStr = this.getJsonStringValue(jsonObject,
				"sst");
		// An empty string counts as absent, which matches toJsonString writing a null transport as
		// "", so such a value reads back as null; any other text goes to
		// TransportProtocol.valueOf, and an exception there ends construction.
		if (softSwitchTransportStr != null
				&& !softSwitchTransportStr.equals("")) {
			sst = TransportProtocol
					.valueOf(softSwitchTransportStr);
		}

		ute = this.getJsonBooleanValue(jsonObject, "ute");
		re = this.getJsonLongValue(jsonObject, "re");

		String rtpTunnelingTransportStr = this.getJsonStringValue(jsonObject,
				"rtt");
		// Same null-or-empty rule as for sst.
		if (rtpTunnelingTransportStr != null
				&& !rtpTunnelingTransportStr.equals("")) {
			rtt = TransportProtocol
					.valueOf(rtpTunnelingTransportStr);
		}

		eis = this.getJsonBooleanValue(jsonObject, "eis");
		eci = this.getJsonBooleanValue(jsonObject,
				"eci");
		cia = this.getJsonStringValue(jsonObject, "cia");
		cp = this.getJsonIntValue(jsonObject, "cp");

		String compressionTransportStr = this.getJsonStringValue(jsonObject,
				"ct");
		// Same null-or-empty rule as for sst.
		if (compressionTransportStr != null
				&& !compressionTransportStr.equals("")) {
			ct = TransportProtocol
					.valueOf(compressionTransportStr);
		}
	}

	public String getAn() {
		return an;
	}

	public String getAp() {
		return ap;
	}

	public String getCia() {
		return cia;
	}

	public int getCp() {
		return cp;
	}

	public TransportProtocol getCt() {
		return ct;
	}

	public String getDn() {
		return dn;
	}

	public long getRe() {
		return re;
	}

	public TransportProtocol getRtt() {
		return rtt;
	}

	public String getSsa() {
		return ssa;
	}

	public int getSsp() {
		return ssp;
	}

	public TransportProtocol getSst() {
		return sst;
	}

	public String getUn() {
		return un;
	}

	public boolean isEci() {
		return eci;
	}

	public boolean isEis() {
		return eis;
	}

	public boolean isUte() {
		return ute;
	}

	public void setAn(String an) {
		this.an = an;
	}

	public void setAp(String ap) {
		this.ap = ap;
	}

	public void setCia(String cia) {
		this.cia = cia;
	}

	public void setCp(int cp) {
		this.cp = cp;
	}

	public void setCt(TransportProtocol ct) {
		this.ct = ct;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public void setEci(
			boolean eci) {
		this.eci = eci;
	}

	public void setEis(boolean eis) {
		this.eis = eis;
	}

	public void setRe(long re) {
		this.re = re;
	}

	public void setRtt(TransportProtocol rtt) {
		this.rtt = rtt;
	}

	public void setSsa(String ssa) {
		this.ssa = ssa;
	}

	public void setSsp(int ssp) {
		this.ssp = ssp;
	}

	public void setSst(TransportProtocol sst) {
		this.sst = sst;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public void setUte(boolean ute) {
		this.ute = ute;
	}

	/**
	 * @see com.sdk.net.ws.json.JsonSerializable#toJsonObject()
	 */
	@Override
	public JSONObject toJsonObject() throws JSONException {
		// org.json removes a key when put is given null, so null strings and null transports are
		// left out of this object rather than written as JSON null.
		JSONObject result = new JSONObject();
		result.put("un", un);
		result.put("an", an);
		result.put("ap", ap);
		result.put("dn", dn);
		result.put("ssa", ssa);
		result.put("ssp", ssp);
		result.put("sst", sst);
		result.put("ute", ute);
		result.put("re", re);
		result.put("rtt", rtt);
		result.put("eis", eis);
		result.put("eci", eci);
		result.put("cia", cia);
		result.put("cp", cp);
		result.put("ct", ct);
		return result;
	}

	@Override
	public String toJsonString() {
		// Every value is written as a quoted string, numbers and booleans included, so ssp 5060
		// and ute true come out as "ssp":"5060" and "ute":"true". String fields go through escape,
		// and a null transport is written as an empty string.
		StringBuilder r = new StringBuilder();
		r.append("{");
		r.append("\"un\":\"").append(escape(this.un)).append("\",");
		r.append("\"an\":\"").append(escape(this.an)).append("\",");
		r.append("\"ap\":\"").append(escape(this.ap)).append("\",");
		r.append("\"dn\":\"").append(escape(this.dn)).append("\",");
		r.append("\"ssa\":\"").append(escape(this.ssa)).append("\",");
		r.append("\"ssp\":\"").append(this.ssp).append("\",");
		r.append("\"sst\":\"").append(this.sst == null ? "" : this.sst).append("\",");
		r.append("\"ute\":\"").append(this.ute).append("\",");
		r.append("\"re\":\"").append(this.re).append("\",");
		r.append("\"rtt\":\"").append(this.rtt == null ? "" : this.rtt)
				.append("\",");
		r.append("\"eis\":\"").append(this.eis).append("\",");
		r.append("\"eci\":\"").append(this.eci)
				.append("\",");
		r.append("\"cia\":\"").append(escape(this.cia)).append("\",");
		r.append("\"cp\":\"").append(this.cp).append("\",");
		r.append("\"ct\":\"").append(this.ct == null ? "" : this.ct).append("\"");
		r.append("}");
		// Every '/' in the finished text, in keys and values alike, becomes "\/", which a JSON
		// reader takes as a plain slash; a dn of a/b is sent as a\/b.
		return r.toString().replace("/", "\\/");
	}

	@Override
	public String toString() {
		// Prints each field under a longer label; ap is always shown as one star whatever its
		// length, so neither its value nor its size reaches the log.
		final StringBuilder sb = new StringBuilder();
		sb.append("SipConfiguration");
		sb.append("{");
		sb.append("userName='").append(un).append('\'');
		sb.append(", authorizationName='").append(an)
				.append('\'');
		// the password is masked
		sb.append(", authorizationPassword='")
				.append("*")
				.append('\'');
		sb.append(", domainName='").append(dn).append('\'');
		sb.append(", softSwitchAddress='").append(ssa)
				.append('\'');
		sb.append(", softSwitchPort=").append(ssp);
		sb.append(", softSwitchTransport=").append(sst);
		sb.append(", useTcpEncryption=").append(ute);
		sb.append(", registrarExpires=").append(re);
		sb.append(", rtpTunnelingTransport=").append(rtt);
		sb.append(", enableIceSupport=").append(eis);
		sb.append(", enableCompressionIntegration=").append(
				eci);
		sb.append(", compressionIpAddress='").append(cia)
				.append('\'');
		sb.append(", compressionPort=").append(cp);
		sb.append(", compressionTransport=").append(ct);
		sb.append('}');
		return sb.toString();
	}
}
