/*
 * Plain public fields; type takes ASR_TYPE_PRIVATE or ASR_TYPE_ENTERPRISE and tells whether raw or
 * path is the field that is filled.
 */
package com.ixlator.android.media.acnlp.data;

/**
 * One grammar handed to the engine's list set: a private list carries the contacts themselves in
 * raw, an enterprise list names the file that holds them in path.
 */
public class AcNlpContactList {

	public static final int ASR_TYPE_PRIVATE = 2;
	public static final int ASR_TYPE_ENTERPRISE = 4;

	public int type;
	public String path;
	public AcNlpRawList raw;

	public void setType(int type) {
		this.type = type;
	}
}
