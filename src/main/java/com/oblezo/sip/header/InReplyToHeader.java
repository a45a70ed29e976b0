package com.oblezo.sip.header;

public final class InReplyToHeader extends Header {

	/**
	 * Call id string.
	 */
	String callId;

	/**
	 * Default constructor.
	 */
	public InReplyToHeader() {
		super("In-Reply-To");
	}
	
    public final String getValue() {
        return this.callId;
    }

	/**
	 * Compare two headers for equality.
	 * 
	 * @param obj
	 *            Object to compare.
	 * @return <B>true </B> if the object is equal to this object <B>false </B>
	 *         otherwise.
	 */
	public final boolean equals(Object obj) {
		if (!(obj instanceof InReplyToHeader))
			return false;
		InReplyToHeader that = (InReplyToHeader) obj;
		// Throws NullPointerException when callId was never set.
		return this.callId.equals(that.callId);
	}

    public final int hashCode() {
        return this.callId != null ? this.callId.hashCode() : 0;
    }
    
}
