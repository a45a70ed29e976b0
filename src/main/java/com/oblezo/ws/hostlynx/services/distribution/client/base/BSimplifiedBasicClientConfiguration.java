/*
 * Holds a client configuration as flat fields and converts it to and from JSON. The JSONObject
 * constructor fills it through the JsonBean read helpers. It turns each list key into BCodec,
 * BShortNumber, BPrefixManipulator or String elements, and each enum key into a constant looked up
 * by name. The no-argument constructor and the setters build one by hand instead. toJsonObject and
 * toJsonString are two separate ways back out: the first fills a JSONObject with typed values, the
 * second writes the text itself with every boolean quoted and then escapes slashes; toString gives
 * a labelled text form.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.ApnSelectionPolicy;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.AutoStartupMode;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.ConnectionPolicy;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.DtmfSendMode;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.FeatureTransportTypes;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.PresenceTypes;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.TwoStageDialingDeliveryMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JsonBean for getJsonBooleanValue, getJsonStringValue, getObjectValue and the
 * collection-to-text helpers used below. Because it implements Serializable, Java serialization of
 * an instance succeeds only if every field value and every collection element is serializable too.
 */
public class BSimplifiedBasicClientConfiguration extends JsonBean implements JsonSerializable , Serializable {

	private boolean ehncc;
	/**
	 * Holds String elements; after the JSON constructor it is never null, just empty when the hnp
	 * key is absent.
	 */
	private List hnp;
	private boolean evncc;
	/**
	 * Holds String elements and follows the same rule as hnp: empty, not null, when read from JSON
	 * without the key.
	 */
	private List vnp;
	/**
	 * Holds String elements in a HashSet, so repeated strings collapse into one entry and the
	 * array order is not kept.
	 */
	private Set ccp;
	private boolean  ccpwl;
	/**
	 * Holds String elements in a HashSet, read the same way as ccp; oml below is handled
	 * identically.
	 */
	private Set ovl;
	private Set oml;
	/**
	 * Holds BShortNumber elements; unlike the String collections it stays null when the JSON has
	 * no sn key.
	 */
	private Set sn;
	private boolean eudsn;
	/**
	 * Holds BPrefixManipulator elements and, like sn, is left null when its key is missing.
	 */
	private Set pm;
	private boolean esms;
	/**
	 * smst and bit share the FeatureTransportTypes enum type but are read and written under
	 * separate keys.
	 */
	private DistributionEnums.FeatureTransportTypes smst;
	private boolean ebi;	
	private boolean er;
	private DistributionEnums.FeatureTransportTypes bit;
	/**
	 * cp, cp3G and cpWifi each hold BCodec elements in the order they appear in the JSON, and each
	 * is null when its key is absent.
	 */
	private List cp;
	private List cp3G;
	private List cpWifi;
	private boolean ep;
	private DistributionEnums.PresenceTypes pt;
	private boolean etsd;
	/**
	 * The only plain String field; it is read with getJsonStringValue and written without any null
	 * substitution.
	 */
	private String tsdin;
	private DistributionEnums.TwoStageDialingDeliveryMethod tsddm;
	private boolean eci;
	private boolean esi;
	private boolean afm;
	private DistributionEnums.DtmfSendMode dsm;
	private DistributionEnums.AutoStartupMode asm;
	private boolean ewr;
	private boolean ehnr;
	private boolean evnr;
	private DistributionEnums.ConnectionPolicy cpl;
	private DistributionEnums.ApnSelectionPolicy asp;
	private boolean aigc; // Allow Implied GSM Calls
	private boolean amocp; // Allow Mobile Operator Call Permissions
	
	/**
	 * Reached only through getNmr and setNmr: neither constructor, toJsonObject, toJsonString nor
	 * toString reads or writes it, so it does not survive a JSON round trip.
	 */
	private List nmr;
	
	public DistributionEnums.AutoStartupMode getAsm() {
		return asm;
	}
	public DistributionEnums.ApnSelectionPolicy getAsp() {
		return asp;
	}
	public DistributionEnums.FeatureTransportTypes getBit() {
		return bit;
	}
	/**
	 * Returns the held Set itself rather than a copy, so a caller's changes show up in this object
	 * and in later serialization; every collection getter here behaves the same way.
	 */
	public Set getCcp() {
		return ccp;
	}
	public List getCp(){
		return cp;
	}
	
	public List getCp3G() {
		return cp3G;
	}
	
	public List getCpWifi() {
		return cpWifi;
	}
	
	public com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.ConnectionPolicy getCpl() {
		return cpl;
	}
	public com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.DtmfSendMode getDsm() {
		return dsm;
	}
	public List getHnp() {
		return hnp;
	}
	public List getNmr() {
		return nmr;
	}
	public Set getOml() {
		return oml;
	}
	public Set getOvl() {
		return ovl;
	}
	public Set getPm() {
		return pm;
	}
	public DistributionEnums.PresenceTypes getPt() {
		return pt;
	}
	public DistributionEnums.FeatureTransportTypes getSmst() {
		return smst;
	}
	public Set getSn() {
		return sn;
	}
	public DistributionEnums.TwoStageDialingDeliveryMethod getTsddm() {
		return tsddm;
	}
	public String getTsdin() {
		return tsdin;
	}
	public List getVnp() {
		return vnp;
	}
	public boolean isAfm() {
		return afm;
	}
	public boolean isAigc() {
		return aigc;
	}
	public boolean isAmocp() {
		return amocp;
	}
	public boolean isCcpwl() {
		return ccpwl;
	}
	public boolean isEbi() {
		return ebi;
	}
	public boolean isEci() {
		return eci;
	}
	public boolean isEhncc() {
		return ehncc;
	}
	public boolean isEhnr() {
		return ehnr;
	}
	public boolean isEp() {
		return ep;
	}
	public boolean isEr() {
		return er;
	}
	public boolean isEsi() {
		return esi;
	}
	public boolean isEsms() {
		return esms;
	}
	public boolean isEtsd() {
		return etsd;
	}
	public boolean isEudsn() {
		return eudsn;
	}
	public boolean isEvncc() {
		return evncc;
	}
	public boolean isEvnr() {
		return evnr;
	}
	public boolean isEwr() {
		return ewr;
	}
	public void setAfm(boolean afm) {
		this.afm = afm;
	}
	public void setAigc(boolean aigc) {
		this.aigc = aigc;
	}
	public void setAmocp(boolean amocp) {
		this.amocp = amocp;
	}
	public void setAsm(com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.AutoStartupMode asm) {
		this.asm = asm;
	}
	public void setAsp(com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.ApnSelectionPolicy asp) {
		this.asp = asp;
	}
	public void setBit(com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.FeatureTransportTypes bit) {
		this.bit = bit;
	}
	/**
	 * Stores the caller's Set as given, with no copy or null check; a null here makes toJsonString
	 * write ccp as an empty array.
	 */
	public void setCcp(Set ccp) {
		this.ccp = ccp;
	}
	public void setCcpwl(boolean ccpwl) {
		this.ccpwl = ccpwl;
	}
	public void setCp(List cp) {
		this.cp = cp;
	}
	/**
	 * Assigns without this because the parameter cp3g differs from the field cp3G only in case.
	 */
	public void setCp3G(List cp3g) {
		cp3G = cp3g;
	}
	public void setCpWifi(List cpWifi) {
		this.cpWifi = cpWifi;
	}
	public void setCpl(com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.ConnectionPolicy cpl) {
		this.cpl = cpl;
	}
	public void setDsm(com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.DtmfSendMode dsm) {
		this.dsm = dsm;
	}
	public void setEbi(boolean ebi) {
		this.ebi = ebi;
	}
	public void setEci(boolean eci) {
		this.eci = eci;
	}
	public void setEhncc(boolean ehncc) {
		this.ehncc = ehncc;
	}
	public void setEhnr(boolean ehnr) {
		this.ehnr = ehnr;
	}
	public void setEp(boolean ep) {
		this.ep = ep;
	}
	public void setEr(boolean er) {
		this.er = er;
	}
	public void setEsi(boolean esi) {
		this.esi = esi;
	}
	public void setEsms(boolean esms) {
		this.esms = esms;
	}
	public void setEtsd(boolean etsd) {
		this.etsd = etsd;
	}
	public void setEudsn(boolean eudsn) {
		this.eudsn = eudsn;
	}
	public void setEvncc(boolean evncc) {
		this.evncc = evncc;
	}
	public void setEvnr(boolean evnr) {
		this.evnr = evnr;
	}
	public void setEwr(boolean ewr) {
		this.ewr = ewr;
	}
	public void setHnp(List hnp) {
		this.hnp = hnp;
	}
	public void setNmr(List nmr) {
		this.nmr = nmr;
	}
	public void setOml(Set oml) {
		this.oml = oml;
	}
	public void setOvl(Set ovl) {
		this.ovl = ovl;
	}
	public void setPm(Set pm) {
		this.pm = pm;
	}
	public void setPt(com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.PresenceTypes pt) {
		this.pt = pt;
	}
	public void setSmst(com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.FeatureTransportTypes smst) {
		this.smst = smst;
	}
	/**
	 * A null here makes toJsonString leave the sn key out altogether; setPm and the three codec
	 * setters work the same way.
	 */
	public void setSn(Set sn) {
		this.sn = sn;
	}
	public void setTsddm(
			com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.TwoStageDialingDeliveryMethod tsddm) {
		this.tsddm = tsddm;
	}
	public void setTsdin(String tsdin) {
		this.tsdin = tsdin;
	}
	public void setVnp(List vnp) {
		this.vnp = vnp;
	}
	/**
	 * Leaves every boolean false and every enum, String and collection null. This differs from the
	 * JSON constructor, which always creates the five String collections.
	 */
	public BSimplifiedBasicClientConfiguration(){
		
	}
	/**
	 * Reads in a fixed sequence: booleans, tsdin, the three codec lists, sn and pm, the eight
	 * enums, then the five String collections. A JSONException or runtime exception at any step
	 * aborts construction, so no partly filled instance is returned.
	 */
	public BSimplifiedBasicClientConfiguration(JSONObject jsonObject)throws JSONException{
		// These keys match the ones toJsonObject and toJsonString write, seventeen booleans in
		// each.
		this.ehncc = this.getJsonBooleanValue(jsonObject, "ehncc");
		this.evncc = this.getJsonBooleanValue(jsonObject, "evncc");
		this.ccpwl = this.getJsonBooleanValue(jsonObject, "ccpwl");
		this.eudsn = this.getJsonBooleanValue(jsonObject, "eudsn");
		this.esms = this.getJsonBooleanValue(jsonObject, "esms");
		this.ebi = this.getJsonBooleanValue(jsonObject, "ebi");
		this.er = this.getJsonBooleanValue(jsonObject, "er");
		this.ep = this.getJsonBooleanValue(jsonObject, "ep");
		this.etsd = this.getJsonBooleanValue(jsonObject, "etsd");
		this.eci = this.getJsonBooleanValue(jsonObject, "eci");
		this.esi = this.getJsonBooleanValue(jsonObject, "esi");
		this.afm = this.getJsonBooleanValue(jsonObject, "afm");
		this.ewr = this.getJsonBooleanValue(jsonObject, "ewr");
		this.ehnr = this.getJsonBooleanValue(jsonObject, "ehnr");
		this.evnr = this.getJsonBooleanValue(jsonObject, "evnr");
		this.aigc = this.getJsonBooleanValue(jsonObject, "aigc");
		this.amocp = this.getJsonBooleanValue(jsonObject, "amocp");
		
		this.tsdin = this.getJsonStringValue(jsonObject, "tsdin");
		
		// cp
		Object objectsCp= this.getObjectValue(jsonObject, "cp");
		// A missing cp leaves the field null. A lone object, as in {"cp":{...}}, becomes a
		// one-element list. Any other value is cast to JSONArray, so a string or number here
		// throws ClassCastException.
		if (objectsCp != null){
			cp = new ArrayList();
			if (objectsCp instanceof JSONObject){
				BCodec item = new BCodec((JSONObject)objectsCp);
				cp.add(item);
			}
			else{
				JSONArray jsonArray = (JSONArray)objectsCp;
				for (int i = 0; i < jsonArray.length(); i++){
					BCodec item = new BCodec(jsonArray.getJSONObject(i));
					cp.add(item);
				}
			}
		}
		
		// cp3G
		Object objectsCp3G= this.getObjectValue(jsonObject, "cp3G");
		// Same single-object-or-array handling as cp, kept as a separate list under its own key.
		if (objectsCp3G != null){
			cp3G = new ArrayList();
			if (objectsCp3G instanceof JSONObject){
				BCodec item = new BCodec((JSONObject)objectsCp3G);
				cp3G.add(item);
			}
			else{
				JSONArray jsonArray = (JSONArray)objectsCp3G;
				for (int i = 0; i < jsonArray.length(); i++){
					BCodec item = new BCodec(jsonArray.getJSONObject(i));
					cp3G.add(item);
				}
			}
		}	
		
		// cpWifi
				Object objectsCpWifi= this.getObjectValue(jsonObject, "cpWifi");
				// Same handling again for cpWifi; an array element that is not an object fails
				// inside getJSONObject.
				if (objectsCpWifi != null){
					cpWifi = new ArrayList();
					if (objectsCpWifi instanceof JSONObject){
						BCodec item = new BCodec((JSONObject)objectsCpWifi);
						cpWifi.add(item);
					}
					else{
						JSONArray jsonArray = (JSONArray)objectsCpWifi;
						for (int i = 0; i < jsonArray.length(); i++){
							BCodec item = new BCodec(jsonArray.getJSONObject(i));
							cpWifi.add(item);
						}
					}
				}
				
				
		// sn
		Object objectsSn= this.getObjectValue(jsonObject, "sn");
		if (objectsSn != null){
			// A HashSet, so element order is lost and items that BShortNumber's equals treats as
			// equal end up as one entry.
			sn = new HashSet();
			if (objectsSn instanceof JSONObject){
				BShortNumber item = new BShortNumber((JSONObject)objectsSn);
				sn.add(item);
			}
			else{
				JSONArray jsonArray = (JSONArray)objectsSn;
				for (int i = 0; i < jsonArray.length(); i++){
					BShortNumber item = new BShortNumber(jsonArray.getJSONObject(i));
					sn.add(item);
				}
			}
		}
		
		// pm
		Object objectsPm= this.getObjectValue(jsonObject, "pm");
		// Same single-object-or-array handling, with BPrefixManipulator items collected into a
		// HashSet.
		if (objectsPm!= null){
			pm = new HashSet();
			if (objectsPm instanceof JSONObject){
				BPrefixManipulator item = new BPrefixManipulator((JSONObject)objectsPm);
				pm.add(item);
			}
			else{
				JSONArray jsonArray = (JSONArray)objectsPm;
				for (int i = 0; i < jsonArray.length(); i++){
					BPrefixManipulator item = new BPrefixManipulator(jsonArray.getJSONObject(i));
					pm.add(item);
				}
			}
		}

		
		// enums
		String smstName= this.getJsonStringValue(jsonObject, "smst");
		// A null or empty string leaves the enum null. Any other text must match a constant name
		// exactly, case included, or valueOf throws IllegalArgumentException and construction
		// fails.
		if (smstName != null && !smstName.equals("")){
			this.smst = FeatureTransportTypes.valueOf(smstName);
		}
		
		String bitName= this.getJsonStringValue(jsonObject, "bit");
		if (bitName != null && !bitName.equals("")){
			this.bit = FeatureTransportTypes.valueOf(bitName);
		}
		
		String ptName= this.getJsonStringValue(jsonObject, "pt");
		if (ptName != null && !ptName.equals("")){
			this.pt = PresenceTypes.valueOf(ptName);
		}
		
		String tsddmName= this.getJsonStringValue(jsonObject, "tsddm");
		if (tsddmName != null && !tsddmName.equals("")){
			this.tsddm = TwoStageDialingDeliveryMethod.valueOf(tsddmName);
		}
		
		String dsmName= this.getJsonStringValue(jsonObject, "dsm");
		if (dsmName != null && !dsmName.equals("")){
			this.dsm = DtmfSendMode.valueOf(dsmName);
		}
		
		String asmName= this.getJsonStringValue(jsonObject, "asm");
		if (asmName != null && !asmName.equals("")){
			this.asm = AutoStartupMode.valueOf(asmName);
		}
		
		// cpl and asp below follow the same rule: a blank name yields null, and an unknown name
		// throws.
		String cplName= this.getJsonStringValue(jsonObject, "cpl");
		if (cplName != null && !cplName.equals("")){
			this.cpl = ConnectionPolicy.valueOf(cplName);
		}
		
		String aspName= this.getJsonStringValue(jsonObject, "asp");
		if (aspName != null && !aspName.equals("")){
			this.asp = ApnSelectionPolicy.valueOf(aspName);
		}
		
		// List
		// hnp
		Object objectsHnp = this.getObjectValue(jsonObject, "hnp");
		// Created before the null check, so hnp ends up an empty list rather than null when the
		// key is missing; vnp, ccp, ovl and oml do the same.
		hnp = new ArrayList();
		if (objectsHnp != null){
			// A bare string such as "a" becomes the one-element list [a]. Otherwise the value is
			// cast to JSONArray and read item by item with getString.
			if (objectsHnp instanceof java.lang.String){
				hnp.add((String)objectsHnp);
			}else{
				JSONArray jsonArray = (JSONArray)objectsHnp;
				for (int i = 0; i < jsonArray.length(); i++){
					String item = jsonArray.getString(i);
					hnp.add(item);
				}
			}
		}
		
		
		// vnp
		Object objectsVnp = this.getObjectValue(jsonObject, "vnp");
		vnp = new ArrayList();
		if (objectsVnp != null){
			if (objectsVnp instanceof java.lang.String){
				vnp.add((String)objectsVnp);
			}else{
				JSONArray jsonArray = (JSONArray)objectsVnp;
				for (int i = 0; i < jsonArray.length(); i++){
					String item = jsonArray.getString(i);
					vnp.add(item);
				}
			}
		}
		
		// ccp
		Object objectsCcp = this.getObjectValue(jsonObject, "ccp");
		// Duplicates merge here: ["b","a","b"] comes back as a two-entry set with no fixed order.
		ccp = new HashSet();
		if (objectsCcp != null){
			if (objectsCcp instanceof java.lang.String){
				ccp.add((String)objectsCcp);
			}else{
				JSONArray jsonArray = (JSONArray)objectsCcp;
				for (int i = 0; i < jsonArray.length(); i++){
					String item = jsonArray.getString(i);
					ccp.add(item);
				}
			}
		}
		
		// ovl
		Object objectsOvl = this.getObjectValue(jsonObject, "ovl");
		// Same string-or-array rule as ccp, again into a HashSet.
		ovl = new HashSet();
		if (objectsOvl != null){
			if (objectsOvl instanceof java.lang.String){
				ovl.add((String)objectsOvl);
			}else{
				JSONArray jsonArray = (JSONArray)objectsOvl;
				for (int i = 0; i < jsonArray.length(); i++){
					String item = jsonArray.getString(i);
					ovl.add(item);
				}
			}
		}		
		
		
		// oml
		Object objectsOml = this.getObjectValue(jsonObject, "oml");
		// The last collection read; oml follows ovl exactly.
		oml = new HashSet();
		if (objectsOml != null){
			if (objectsOml instanceof java.lang.String){
				oml.add((String)objectsOml);
			}else{
				JSONArray jsonArray = (JSONArray)objectsOml;
				for (int i = 0; i < jsonArray.length(); i++){
					String item = jsonArray.getString(i);
					oml.add(item);
				}
			}
		}		
		
	}

	/*(non-Javadoc)
	 * 
	 * @see JsonSerializable#toJsonObject()
	 */
	@Override
	public JSONObject toJsonObject() throws JSONException {
		// Fills a JSONObject with native types, so booleans go in as JSON booleans rather than the
		// quoted strings toJsonString writes. A null enum or tsdin passed to put drops that key
		// instead of storing null.
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("ehncc", this.ehncc);
		jsonObject.put("amocp", this.amocp);
		jsonObject.put("aigc", this.aigc);
		jsonObject.put("asp", this.asp);
		jsonObject.put("cpl", this.cpl);
		jsonObject.put("ewr", this.ewr);
		jsonObject.put("ehnr", this.ehnr);
		jsonObject.put("evnr", this.evnr);
		jsonObject.put("dsm", this.dsm);
		jsonObject.put("asm", this.asm);
		
		jsonObject.put("eci", this.eci);
		jsonObject.put("esi", this.esi);
		jsonObject.put("afm", this.afm);
		jsonObject.put("etsd", this.etsd);
		jsonObject.put("tsdin", this.tsdin);
		jsonObject.put("tsddm", this.tsddm);
		
		jsonObject.put("ep", this.ep);
		jsonObject.put("pt", this.pt);
		jsonObject.put("cp", this.cp);
		jsonObject.put("cp3G", this.cp3G);
		jsonObject.put("cpWifi", this.cpWifi);
		jsonObject.put("bit", this.bit);
		jsonObject.put("er", this.er);
		
		jsonObject.put("ebi", this.ebi);
		jsonObject.put("smst", this.smst);
		jsonObject.put("esms", this.esms);
		jsonObject.put("pm", this.pm);
		jsonObject.put("hnp", this.hnp);
		
		jsonObject.put("evncc", this.evncc);
		jsonObject.put("vnp", this.vnp);
		jsonObject.put("ccp", this.ccp);
		jsonObject.put("ccpwl", this.ccpwl);
		jsonObject.put("ovl", this.ovl);
		jsonObject.put("oml", this.oml);
		jsonObject.put("sn", this.sn);
		
		jsonObject.put("eudsn", this.eudsn);

		return jsonObject;
	}

	@Override
	public String toJsonString() throws JSONException {
		// Writes the text itself rather than through toJsonObject, so the key order here is fixed
		// and every boolean goes out as a quoted string, for example "ehncc":"true".
		StringBuilder sb = new StringBuilder();
		
		// object start
		sb.append("{");
		// policies
		sb.append("\"ehncc\":\"").append(this.ehncc).append("\",");
		// The string lists go in as JSON arrays, a null one as an empty array; the object lists
		// and sets as JSON arrays, a null one leaving its key out; a null enum is written empty,
		// which the constructor reads as none.
		sb.append("\"hnp\":").append(this.hnp == null ? "[]" : jsonStringCollectionStr(this.hnp, true, true)).append(",");
		// Each boolean is wrapped in literal quotes, so it is written as the text "true" or
		// "false", not as a JSON boolean.
		sb.append("\"evncc\":\"").append(this.evncc).append("\",");
		sb.append("\"vnp\":").append(this.vnp == null ? "[]" : jsonStringCollectionStr(this.vnp, true, true)).append(",");
		sb.append("\"ccp\":").append(this.ccp == null ? "[]" : jsonStringCollectionStr(this.ccp, true, true)).append(",");
		sb.append("\"ccpwl\":\"").append(this.ccpwl).append("\",");
		sb.append("\"ovl\":").append(this.ovl == null ? "[]" : jsonStringCollectionStr(this.ovl, true, true)).append(",");
		sb.append("\"oml\":").append(this.oml == null ? "[]" : jsonStringCollectionStr(this.oml, true, true)).append(",");
		// Each optional entry carries its own trailing comma, so leaving it out still keeps
		// exactly one comma between neighbours. That holds only while a non-optional entry comes
		// last.
		if (this.sn != null) sb.append("\"sn\":").append(jsonCollectionStr(this.sn, true)).append(",");
		sb.append("\"eudsn\":\"").append(this.eudsn).append("\",");
		if (this.pm != null) sb.append("\"pm\":").append(jsonCollectionStr(this.pm, true)).append(",");
		sb.append("\"esms\":\"").append(this.esms).append("\",");
		// A null enum becomes "" here; otherwise its toString text is written between quotes.
		sb.append("\"smst\":\"").append(this.smst == null ? "" : this.smst).append("\",");
		sb.append("\"ebi\":\"").append(this.ebi).append("\",");
		sb.append("\"er\":\"").append(this.er).append("\",");
		sb.append("\"bit\":\"").append(this.bit == null ? "" : this.bit).append("\",");
		if (this.cp != null) sb.append("\"cp\":").append(jsonCollectionStr(this.cp, true)).append(",");
		if (this.cp3G != null) sb.append("\"cp3G\":").append(jsonCollectionStr(this.cp3G, true)).append(",");
		if (this.cpWifi != null) sb.append("\"cpWifi\":").append(jsonCollectionStr(this.cpWifi, true)).append(",");
		sb.append("\"ep\":\"").append(this.ep).append("\",");
		sb.append("\"pt\":\"").append(this.pt == null ? "" : this.pt).append("\",");
		sb.append("\"etsd\":\"").append(this.etsd).append("\",");
		sb.append("\"tsdin\":\"").append(this.tsdin).append("\",");
		sb.append("\"tsddm\":\"").append(this.tsddm == null ? "" : this.tsddm).append("\",");
		sb.append("\"eci\":\"").append(this.eci).append("\",");
		sb.append("\"esi\":\"").append(this.esi).append("\",");
		sb.append("\"afm\":\"").append(this.afm).append("\",");
		sb.append("\"dsm\":\"").append(this.dsm == null ? "" : this.dsm).append("\",");
		sb.append("\"asm\":\"").append(this.asm == null ? "" : this.asm).append("\",");
		sb.append("\"ewr\":\"").append(this.ewr).append("\",");
		sb.append("\"ehnr\":\"").append(this.ehnr).append("\",");
		sb.append("\"evnr\":\"").append(this.evnr).append("\",");
		sb.append("\"cpl\":\"").append(this.cpl == null ? "" : this.cpl).append("\",");
		sb.append("\"asp\":\"").append(this.asp == null ? "" : this.asp).append("\",");
		sb.append("\"aigc\":\"").append(this.aigc).append("\",");
		// The only entry without a trailing comma, which keeps the object valid; an entry added
		// after it has to move that comma.
		sb.append("\"amocp\":\"").append(this.amocp).append("\"");
		// object end
		sb.append("}");
		
		String result = sb.toString();
		// The replace runs over the whole finished string, keys included, so every "/" inside a
		// value such as tsdin comes out as "\/", except one the codecs' own JSON has already
		// escaped. This escaping is valid JSON and decodes back to "/".
		result = escapeSlashes(result);
		
		return result;
	}

	@Override
	public String toString() {
		// Builds a labelled, non-JSON text with a longer label for each field. Null fields print
		// as null and collections print through their own toString. Only tsdin is wrapped in
		// single quotes, and nmr is not included.
		StringBuilder builder = new StringBuilder();
		builder.append("SimplifiedBasicClientConfiguration");
		builder.append("{enableHomeNetworkCallCompletion=").append(this.ehncc);
		builder.append(", homeNetworkPreferences=").append(this.hnp);
		builder.append(", enableVisitingNetworkCallCompletion=").append(this.evncc);
		builder.append(", visitingNetworkPreferences=").append(this.vnp);
		builder.append(", callCompletionPrefixes=").append(this.ccp);
		builder.append(", callCompletionPrefixesWhiteList=").append(this.ccpwl); 
		builder.append(", overrideVoipList=").append(this.ovl);
		builder.append(", overrideMobileList=").append(this.oml);
		builder.append(", shortNumbers=").append(this.sn);
		builder.append(", enableUserDefinedShortNumbers=").append(this.eudsn);
		builder.append(", prefixManipulators=").append(this.pm);
		builder.append(", enableShortMessageService=").append(this.esms);
		builder.append(", shortMessageServiceTransport=").append(this.smst);
		builder.append(", enableBillingIntegration=").append(this.ebi);
		builder.append(", enableRecharge=").append(this.er);
		builder.append(", billingIntegrationTransport=").append(this.bit);
		builder.append(", codecsPriorities=").append(this.cp);
		builder.append(", codecsPriorities3G=").append(this.cp3G);
		builder.append(", codecsPrioritiesWifi=").append(this.cpWifi);
		builder.append(", enablePresence=").append(this.ep);
		builder.append(", presenceType=").append(this.pt);
		builder.append(", enableTwoStageDialing=").append(this.etsd);
		builder.append(", twoStageDialingInitialNumber='").append(this.tsdin).append('\'');
		builder.append(", twoStageDialingDeliveryMethod=").append(this.tsddm);
		builder.append(", enableCallInterception=").append(this.eci);
		builder.append(", enableSmsInterception=").append(this.esi);
		builder.append(", allowFlightMode=").append(this.afm);
		builder.append(", dtmfSendMode=").append(this.dsm);
		builder.append(", autoStartupMode=").append(this.asm);
		builder.append(", enableWifiReconnect=").append(this.ewr);
		builder.append(", enableHomeNetworkReconnect=").append(this.ehnr);
		builder.append(", enableVisitingNetworkReconnect=").append(this.evnr);
		builder.append(", connectionPolicy=").append(this.cpl);
		builder.append(", apnSelectionPolicy=").append(this.asp);
		builder.append(", allowImpliedGsmCalls=").append(this.aigc);
		builder.append(", allowMobileOperatorCallPermissions=").append(this.amocp);
		builder.append('}');
		return builder.toString();
	}

}
