/*
 * Represents a History-Info header as a route-style name address, parsed through RouteHeader.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class HistoryInfoHeader extends RouteHeader {

    public HistoryInfoHeader() {
        super("History-Info");
    }

    /**
     * Parses 'History-Info' header into a new one.
     */
    public static HistoryInfoHeader parse(HeaderTokenizer tk) throws UaException {
        HistoryInfoHeader v = new HistoryInfoHeader();
        tk.consumeToken("History-Info");
        v = (HistoryInfoHeader) RouteHeader.parseInto(v, tk);
        return v;
    }
    
    @Override
    public final void setRoute(NameAddress route) throws UaException {
    	this.checkWritable();
    	// A null display name becomes "", which makes NameAddress.format always bracket the URL,
    	// e.g. "<sip:a@b>". setDisplayName throws UaException if that address is locked.
    	if (route.displayName == null)
    		route.setDisplayName("");
        this.route = route;
    }

}
