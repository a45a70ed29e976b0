/*
 * Lists push message types, each tied to the dotted code carried in a message's messageType
 * attribute. fromCode returns the constant whose code equals the given text exactly, case
 * included, and returns OTHER for null or any unknown code, so callers never get null.
 */
package com.oblezo.android.pico.c2dm;

public enum MessageType
{
	OTHER(""),
	
	XMPP_NEW_JOINER("c.a.n.n.j"),
	XMPP_NEW_MESSAGE("c.a.n.i.m"),	
	XMPP_NEW_MESSAGE_MULTICHAT("c.a.n.i.m.m"),
	BALANCE_UPDATE("c.a.n.b"),
	NEW_SOCIAL_JOINER("c.a.n.n.j.s"),
	MISSED_CALL("c.a.n.m.c"),
	INCOMING_CALL("c.a.n.i.c"),
	EXPIRREATION_WARNING("c.a.n.s.e.w"),
	SOCIAL_CONNECTION_APPROVAL("c.a.n.s.p.a"),
	// Messenger PUSH Customer Message
	CUSTOME_MESSAGE("c.a.n.c"),
	// Messenger PUSH KeepAlive and Config Reload Messages
	KEEP_ALIVE_RELOAD_CONFIGURATION_MESSAGE("c.a.n.r.c"),
	LNP("c.a.n.l");

	private final String code;
	
	private MessageType(String type)
	{
		this.code = type;
	}
		
	public static MessageType fromCode(String code)
    {
        for (MessageType messageType : MessageType.values())
        {
            // A null code matches no constant, because String.equals(null) is false, so it falls
            // through to OTHER.
            if (messageType.code.equals(code))
            {
                return messageType;
            }
        }
        
        return MessageType.OTHER;
    }
 }
