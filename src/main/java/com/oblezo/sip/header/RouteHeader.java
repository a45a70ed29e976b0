/*
 * Shared base for route-style headers that hold a NameAddress followed by parameters. parseInto
 * reads the address and then the parameters from the same tokenizer; subclasses consume their
 * header name first and decide whether to lock the result. markReadOnly extends the inherited lock
 * by setting locked on the held address.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Base class for Route, Record-Route, Service-Route headers
 *
 * @see RecordRouteHeader
 * @see Route
 * @see ServiceRoute
 */

public class RouteHeader extends ParametrizedHeader {
    protected NameAddress route;

    public RouteHeader(final String header) {
        super(header);
    }

    protected final static RouteHeader parseInto(final RouteHeader routeHeader,
                                                 final HeaderTokenizer tokenizer) throws UaException {
        routeHeader.route =  NameAddress.parse(tokenizer);
        routeHeader.parseParams(tokenizer, false);
        return routeHeader;
    }

    public String getValue() {
        final StringBuilder sb = new StringBuilder(20);
        // route must be set before rendering; the address text is followed by the sorted
        // parameters and the result is trimmed.
        sb.append(route.getString());
        appendParams(sb);
        return sb.toString().trim();
    }

    public void setRoute(final NameAddress route) throws UaException {
        // Throws on a locked header; setNameAddress forwards here.
        checkWritable();
        this.route = route;
    }

    public final NameAddress getRoute() {
        return route;
    }

    public final void markReadOnly() {
        super.markReadOnly();
        if (route != null) {
            route.locked= true;
        }
    }

    public final NameAddress getNameAddress() {
        return route;
    }

    public final NameAddress getAddress() {
        return route;
    }

    public final void setNameAddress(final NameAddress address) throws UaException {
        setRoute(address);
    }
}
