/*
 * Pop-up data for a call, read from a JSON object field by field and written back by toJsonObject
 * under the same four keys.
 */
package com.ixlator.android.cmms.api;

import com.sdk.net.ws.json.JsonBean;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallResult extends JsonBean {
    public final String popupText;
    public final String popupUrl;
    public final boolean popupSigned;
    public final boolean mandatoryApproval;

    public CallResult(final JSONObject j) {
    	// These key names must stay equal to the ones in toJsonObject, or a round trip through
    	// JSON loses values.
    	popupText = getJsonStringValue(j, "popupText");
    	popupUrl = getJsonStringValue(j, "popupUrl");
    	popupSigned = getJsonBooleanValue(j, "popupSigned");
    	mandatoryApproval = getJsonBooleanValue(j, "mandatoryApproval");
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject j = new JSONObject();
    	j.put("popupText", popupText);
    	j.put("popupUrl", popupUrl);
    	j.put("popupSigned", popupSigned);
    	j.put("mandatoryApproval", mandatoryApproval);
    	return j;	    	
    }
    
    @Override
    public String toString() {
	    final StringBuilder sb = new StringBuilder();
	    // The label printed is CmmsApiGetPopupResponse rather than the class name, and string
	    // values print without quotes.
	    sb.append("CmmsApiGetPopupResponse");
	    sb.append("{");
	    sb.append("popupText=").append(popupText);
	    sb.append(", popupUrl=").append(popupUrl);
	    sb.append(", popupSigned=").append(popupSigned);
	    sb.append(", mandatoryApproval=").append(mandatoryApproval);
	    sb.append('}');
	    return sb.toString();
    }
}
