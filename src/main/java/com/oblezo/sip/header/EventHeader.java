package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class EventHeader extends ParametrizedHeader{

    /**
     * Actual event type.
     */
    String eventType;

    public EventHeader() {
        super("Event");
    }

    public EventHeader(String body) throws UaException {
        super("Event");
        // Parsing marks the header read-only, so the flag is cleared to keep a header built from a
        // string editable.
        parseInto(this, new HeaderTokenizer(body));
        this.readOnly = false;
    }
    
    public static EventHeader parse(HeaderTokenizer tk) throws UaException {
        return parseInto(new EventHeader(), tk);
    }

    /**
     * Parses 'Event' or 'o:' header into a new one.
     *  Event = ("Event" / "o") HCOLON event-type 
     *  *( SEMI event-param )
     *  event-type = event-package 
     *  [ "." event-template ]
     *  event-package = token-nodot 
     *  event-template = token-nodot
     *  event-param = generic-param 
     *  generic-param = token [ EQUAL gen-value ]
     *  gen-value = token / host /
     *  quoted-string
     */
    private static EventHeader parseInto(EventHeader h, HeaderTokenizer tk) throws UaException {
        tk.consumeEither("Event", "o");
        tk.skipWhitespace();
        // An empty body gives null, not a header.
        if (tk.isAtEnd())
            return null;

        // Preemptively look for any parameters.
        int iofh = tk.indexOfChar(';');
        if (iofh == -1) {
            h.eventType = tk.substringFrom(tk.pos).trim();
            tk.pos = tk.length;
        } else {
            h.eventType = tk.substringRange(tk.pos, iofh).trim();
            tk.pos = iofh;
        }
        h.parseParams(tk, false);
        h.markReadOnly();
        return h;
    }
    
    public final String getValue() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.eventType);
        appendParams(sb);
        return sb.toString();
    }
    
    /**
     * Sets the event type.
     */
    public final void expandCompactName(String name) throws UaException {
    	// Fails on a read-only header, such as one from parse().
    	this.checkWritable();
    	this.eventType = name;
    }
    
    /**
     * Return the event type string.
     */
    public final String getEventType() {
        return this.eventType;
    }    
    
    public final boolean equals(Object obj) {
        if (!(obj instanceof EventHeader))
            return false;
        EventHeader b = (EventHeader) obj;
        if (!this.eventType.equals(b.eventType))
            return false;
        return paramsEqual(b);
    }
    
    public final int hashCode() {
        // Parameters are not hashed, so headers that differ only in parameters share a hash.
        return (this.eventType == null ? 0 : this.eventType.hashCode());
    }
}
