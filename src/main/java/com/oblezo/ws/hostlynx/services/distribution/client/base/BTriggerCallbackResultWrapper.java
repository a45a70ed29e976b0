/*
 * Holds a reply result of at, st, a failure reason and an int or, set through the constructors and
 * setters. It is only Serializable, with no JSON conversion of its own, and toString gives a
 * one-line form.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import java.io.Serializable;

public class BTriggerCallbackResultWrapper implements Serializable {

	private OperationFailureReasons fr;
	/**
	 * Unlike in BSmsResultWrapper, or is an int here, not a boolean.
	 */
	private int or;
	private String st;
	private String at;

	public BTriggerCallbackResultWrapper() {

	}

	public BTriggerCallbackResultWrapper(String at) {
		this.at = at;
	}

	public String getAt() {
		return at;
	}

	public OperationFailureReasons getFr() {
		return fr;
	}

	public int getOr() {
		return or;
	}

	public String getSt() {
		return st;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public void setFr(OperationFailureReasons fr) {
		this.fr = fr;
	}

	public void setOr(int or) {
		this.or = or;
	}

	public void setSt(String st) {
		this.st = st;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("SmsResultWrapper");
		sb.append("{at='").append(at).append('\'');
		sb.append(", st='").append(st).append('\'');
		sb.append(", or=").append(or);
		sb.append(", fr=").append(fr);
		sb.append('}');
		return sb.toString();
	}
}
