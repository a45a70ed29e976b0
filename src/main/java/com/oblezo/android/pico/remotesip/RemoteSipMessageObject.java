/*
 * Decoded form of a remote-call SIP message. The action is always set. parseSipMessage also fills
 * the phone number, request type or response type that the action carries, and fields it does not
 * fill stay null.
 */
package com.oblezo.android.pico.remotesip;

public final class RemoteSipMessageObject {

	private RemoteSipMessageAction action;
	private RemoteRequestType requestType;
	private RemoteResponseType response;
	private String phoneNumber;


	public RemoteSipMessageAction getAction() {
		return action;
	}

	public void setAction(RemoteSipMessageAction action) {
		this.action = action;
	}

	public void setRequestType(RemoteRequestType requestType) {
		this.requestType = requestType;
	}

	public void setResponse(RemoteResponseType response) {
		this.response = response;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

    public  String getPhoneNumber() {
        return phoneNumber;
    }

    public RemoteResponseType getResponse()
    {
        return this.response;
    }

    public  RemoteRequestType getRequestType()
    {
        return this.requestType;
    }

}
