/*
 * Package-private base exposing a mutable byte buffer and an index into it, with no bounds checks
 * of its own.
 */
package com.oblezo.ws.cms.client;

abstract class EncoderState {

	public byte[] buffer;
	public int position;
}
