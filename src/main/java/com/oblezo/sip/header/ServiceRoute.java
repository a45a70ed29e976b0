/*
 * Represents a Service-Route entry, a NameAddress with parameters, that Route can copy from. parse
 * consumes the header name, reads address and parameters through RouteHeader.parseInto and locks
 * the result, which also sets locked on the address.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Header: Service-Route 
 *
 *   Service-Route           = "Service-Route" HCOLON
 *                service-route-value *(COMMA service-route-value)
 *   service-route-value     = name-addr *( SEMI rr-param )

 *
 */
public final class ServiceRoute extends RouteHeader {
    public ServiceRoute() {
        super("Service-Route");
    }

    public final static ServiceRoute parse(final HeaderTokenizer tokenizer) throws UaException {
        final ServiceRoute serviceRoute = new ServiceRoute();
        tokenizer.consumeToken("Service-Route");
        final ServiceRoute retval = (ServiceRoute) parseInto(serviceRoute, tokenizer);
        retval.markReadOnly();
        return retval;
    }

    public final Object clone() {
        final ServiceRoute serviceRoute = (ServiceRoute) super.clone();
        // The copy receives a clone of the address alongside the map copy made by
        // ParametrizedHeader.clone.
        serviceRoute.route = (NameAddress) route.clone();
        return serviceRoute;
    }

    public final boolean equals(final Object o) {
        if (o instanceof ServiceRoute == false) {
            return false;
        }
        final ServiceRoute other = (ServiceRoute) o;
        return route.equals(other.route) && paramsEqual(other);
    }

    public final int hashCode() {
        // Mixes the parameter hash, times 31, with the address hash; a null address adds 0.
        int hash = super.hashCode() * 31;
        hash += route != null ? route.hashCode() : 0;
        return hash;
    }
}
