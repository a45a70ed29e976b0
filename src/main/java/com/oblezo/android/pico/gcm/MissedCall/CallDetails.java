/*
 * Holds one missed call's time, call id, caller and replaces value, and converts it to JSON or to
 * an Android Parcel and back. MissedCallSync fills it from the server's call info, and
 * SyncMissedCallsTask copies it into a MissedCallRecord.
 */
package com.oblezo.android.pico.gcm.MissedCall;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblezo.android.pico.gcm.message.JsonMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CallDetails extends JsonMessage implements Parcelable {
	
	private long gmtTime;
	private String replaces;
	private String callId;
	private String caller;
	
	/**
	 * Fields start at 0 and empty strings rather than null until the setters run.
	 */
	public CallDetails() {
		super();
		this.gmtTime = 0L;
		this.replaces = "";
		this.callId = "";
		this.caller = "";
	}
	
	public final long getGmtTime() {
		return gmtTime;
	}
	public final void setGmtTime(long gmtTime) {
		this.gmtTime = gmtTime;
	}

	public final String getReplaces() {
		return replaces;
	}

	public final void setReplaces(String replaces) {
		this.replaces = replaces;
	}

	public final String getCallId() {
		return callId;
	}

	public final void setCallId(String callId) {
		this.callId = callId;
	}

	public final String getCaller() {
		return caller;
	}

	public final void setCaller(String caller) {
		this.caller = caller;
	}

	
	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject obj = null;

		obj = new JSONObject();
		obj.put("gmtTime", gmtTime);
		obj.put("replaces", replaces);
		obj.put("callId", callId);
		obj.put("caller", caller);

		return obj;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CmpnsConfiguration");
		sb.append("{gmtTime='").append(gmtTime).append('\'');
		sb.append(", replaces=").append(replaces);
		sb.append(", callId=").append(callId);
		sb.append(", caller='").append(caller).append('\'');
		sb.append('}');
		return sb.toString();
	}

	 /**
	  * Reads in the same order that writeToParcel writes: the long time first, then replaces,
	  * callId and caller. Changing one order without the other mixes up the fields.
	  */
	 public CallDetails(Parcel source) {

         gmtTime = source.readLong();
         replaces = source.readString();
         callId = source.readString();
         caller = source.readString();
	    }
	    
	    /**
	     * Android looks up this public static field to rebuild CallDetails objects from a Parcel.
	     */
	    public static final Parcelable.Creator CREATOR = new CallDetailsCreator();
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }
	    
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	    	dest.writeLong(gmtTime);
	    	dest.writeString(replaces);
	    	dest.writeString(callId);
	    	dest.writeString(caller);
	    }
}
