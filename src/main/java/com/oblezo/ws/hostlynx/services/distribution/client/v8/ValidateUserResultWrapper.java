/*
 * Holds the result of validating a user. The constructor reads mobile numbers, a token, a boolean
 * result, a reason and an int "gec" from short JSON keys. The numbers arrive under "mn" either as
 * one string or as a JSON array of strings, and both forms become a list. The result can be
 * written out as a JSONObject, a JSON string or a debug string, which use long key names.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v8;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateUserResultWrapper extends JsonBean implements JsonSerializable, Serializable{
	
	private boolean operationResult;
	/**
	 * A raw list of strings. The JSON constructor always creates it, but the no-argument
	 * constructor leaves it null, while toJsonString and toString both call its toString.
	 */
	private List mobileNumbers;
	private String authorizationToken;
	private OperationFailureReasons failureReason;
	private int gec;
	
	public ValidateUserResultWrapper () {}
	
	public ValidateUserResultWrapper(JSONObject jsonObject) throws JSONException{
        // If getObjectValue returns null, the list stays empty.
        Object mn = getObjectValue(jsonObject, "mn");
       this.mobileNumbers = new ArrayList();
       if(mn != null){
	       if(mn instanceof java.lang.String){
	    	   String mobileNumber = (String) mn;
	    	   	mobileNumbers.add(mobileNumber);
	       } else{
		       // Any non-string value is cast to JSONArray, so a value of another type throws
		       // ClassCastException. This local shadows the field, which is why the add below goes
		       // through this.
		       JSONArray mobileNumbers = (JSONArray) mn;		       
		       for( int j = 0 ; j < mobileNumbers.length(); j ++){
		    	   // Each element is cast to String, so ["1","2"] gives a list of 1 and 2, while a
		    	   // numeric element throws ClassCastException.
		    	   String mobileNumber = (String) mobileNumbers.get(j);
		    	   this.mobileNumbers.add(mobileNumber);
		       }
	       } 
       }  
       authorizationToken = getJsonStringValue(jsonObject, "at");
       String failReason = getJsonStringValue(jsonObject, "fr");
       operationResult = getJsonBooleanValue(jsonObject, "or");
       // A null or empty "fr" leaves failureReason null. Enum.valueOf throws on an unknown "fr",
       // so "at", "or" and the numbers are already read when that happens.
       failureReason = OperationFailureReasons.fromName(failReason);	
       setGec(getJsonIntValue(jsonObject, "gec"));
	}
	
    public String getAuthorizationToken() {
		return authorizationToken;
	}
    
    public OperationFailureReasons getFailureReason(){
		return failureReason;
	}
    
    public int getGec(){
    	return gec;
    }
	
	public List getMobileNumbers(){
		return mobileNumbers;
	}
	
	public boolean isOperationResult() {
		return operationResult;
	}
	
	public void setAuthorizationToken(String authorizationToken) {
		this.authorizationToken = authorizationToken;
	}
	
	public void setFailureReason(OperationFailureReasons failureReason) {
		this.failureReason = failureReason;
	}
	
	public void setGec(int gec) {
		this.gec = gec;
	}
		
	public void setMobileNumbers(List mobileNumbers) {
		this.mobileNumbers = mobileNumbers;
	}
	
	public void setOperationResult(boolean operationResult) {
		this.operationResult = operationResult;
	}
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("operationResult", operationResult);
		jsonObject.put("mobileNumbers", mobileNumbers);
		jsonObject.put("failureReason", failureReason);
		jsonObject.put("authorizationToken", authorizationToken);
		jsonObject.put("gec", gec);
		return jsonObject;
	}
	
    public String toJsonString() {
        StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("\"authorizationToken\":\"").append(authorizationToken).append("\",");
        json.append("\"operationResult\":\"").append(operationResult).append("\",");
        json.append("\"gec\":\"").append(gec).append("\",");
        // The list is written as its toString inside quotes, so ["1","2"] becomes the string "[1,
        // 2]" rather than a JSON array; gec and the boolean are quoted as well.
        json.append("\"mobileNumbers\":\"").append(mobileNumbers.toString()).append("\",");
        json.append("\"failureReason\":\"").append(failureReason).append("\"");
        
        json.append("}");

        return json.toString().replace("/", "\\/");
    }
    
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("ValidateUserResultWrapper");
		sb.append("{");
		sb.append("{authorizationToken='").append( authorizationToken ).append('\'');
		sb.append("operationResult=").append(operationResult);
		sb.append(", gec=").append(gec);
		sb.append(", mobileNumbers=").append(mobileNumbers.toString());
		sb.append(", failureReason=").append(failureReason);
		sb.append('}');
		return sb.toString();
	}
}
