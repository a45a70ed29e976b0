/*
 * Identifies a SIP dialog by its Call-ID, local tag and remote tag, read from a message according
 * to the message's direction. Equality and hashing use only these three strings, so an id built
 * from an incoming request matches one built from the response sent back on it. A missing tag is
 * stored as an empty string and reported as null by the getters. A request that arrives without a
 * local tag can instead get a synthetic one built from its request URI, flagged as derived.
 */
package com.oblezo.sip.dialog;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipURL;

import java.util.Iterator;
import java.util.Map;

public final class DialogId
{
    String callId;
    boolean inbound;
    String localTag;
    String remoteTag;
    /**
     * True only when localTag was synthesized. hasLocalTag and getLocalTagIfKnown then treat the
     * local tag as absent, but equals and hashCode still include it.
     */
    boolean derived;
    /**
     * Lazily computed hash where 0 means not yet computed, so a hash that really is 0 is
     * recomputed on each call.
     */
    transient int hashCache;
    
    public DialogId(SipMessage sipMessage, boolean incoming) throws UaException {
        this(sipMessage, incoming, false);
    }

    public DialogId(SipMessage sipMessage, boolean incoming, boolean allowSyntheticTag)
        throws UaException
    {
    	callId = sipMessage.getCallId();
        // An incoming request or an outgoing response carries our tag in To and the peer's tag in
        // From, and marks the id inbound. An outgoing request or an incoming response has the two
        // the other way round.
        if(incoming && sipMessage.isRequest() || !incoming && sipMessage.isResponse())
        {
        	localTag = sipMessage.getTo().getParameter("tag");
        	remoteTag = sipMessage.getFrom().getParameter("tag");
            inbound = true;
        } else
        {
        	localTag = sipMessage.getFrom().getParameter("tag");
        	remoteTag = sipMessage.getTo().getParameter("tag");
        	inbound = false;
        }
        // A missing local tag becomes a synthetic one only for an incoming request with
        // allowSyntheticTag set. Otherwise it becomes the empty string, which the getters report
        // as null.
        if(localTag == null)
            if(allowSyntheticTag && incoming && sipMessage.isRequest())
            {
            	localTag = DialogId.buildSyntheticTag((SipRequest)sipMessage);
            	derived = true;
            } else
            {
            	localTag = "";
            }
        if(remoteTag == null)
        	remoteTag = "";
    }


    // Builds a placeholder local tag from the request URI: "=user:host:port;param=value..."
    private static String buildSyntheticTag(SipRequest sipMessage)
    {
        // Example: user u, host h, port 5070 and a valueless param lr give "=u:h:5070;lr". Params
        // follow the map's iteration order.
        StringBuilder result = new StringBuilder();
        result.append('=');
        SipURL addressofrecord = sipMessage.getRequestUri();
        if(addressofrecord.hasUser())
            result.append(addressofrecord.getUser()).append(':');
        result.append(addressofrecord.getHost());
        if(addressofrecord.hasPort())
            result.append(':').append(addressofrecord.getPort());
        Map map = addressofrecord.getUrlParams();
        if(map != null)
        {
            for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                result.append(';').append(entry.getKey());
                String value = (String)entry.getValue();
                if(value != null && value.length() > 0)
                    result.append('=').append(value);
            }

        }
        return result.toString();
    }

    public final String getCallId()
    {
        return callId;
    }

    public final boolean isInbound()
    {
        return inbound;
    }

    public final String getLocalTagIfKnown()
    {
        // Returns null for a synthetic tag, so callers get only a tag that was read from the
        // message.
        return derived ? null : getLocalTag();
    }

    public final String getLocalTag()
    {
        return localTag.length() == 0 ? null : localTag;
    }

    public final String getRemoteTag()
    {
        return remoteTag.length() == 0 ? null : remoteTag;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || !(obj instanceof DialogId)) {
            return false;
        }
        DialogId dialogId = (DialogId)obj;
        // Direction and the derived flag do not take part in the comparison.
        return (callId.equals(dialogId.callId) && localTag.equals(dialogId.localTag) && remoteTag.equals(dialogId.remoteTag));
    }

    public final boolean hasLocalTag()
    {
        return !derived && localTag.length() != 0;
    }

    public final boolean hasRemoteTag()
    {
        return remoteTag.length() != 0;
    }

    @Override
    public final int hashCode()
    {
        if(hashCache == 0)
            hashCache = callId.hashCode() + localTag.hashCode() * 17 + remoteTag.hashCode() * 101;
        return hashCache;
    }

    @Override
    public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Produces callId#localTag#remoteTag; an empty tag leaves nothing between its separators.
        sb.append(callId).append('#').append(localTag).append('#').append(remoteTag);
        return sb.toString();
    }

    private DialogId()
    {
    }

    /** The key the screens and the call timer use for the call: its Call-ID. */
    public final String getValue()
    {
        return callId;
    }
}
