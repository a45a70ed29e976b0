/*
 * Represents one Route entry, a NameAddress plus route parameters, either parsed through
 * RouteHeader.parseInto or copied from a Record-Route or Service-Route header.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Header: Route
 *
 *   Route        =  "Route" HCOLON route-param *(COMMA route-param)
 *   route-param  =  name-addr *( SEMI rr-param )
 *
 */
public final class Route extends RouteHeader {
    public Route() {
        super("Route");
    }

    public Route(final RecordRouteHeader recordRoute) {
        super("Route");
        // route takes a clone of the source address, and params becomes a separate copy of the
        // source map, so parameter changes on either header stay apart.
        route = (NameAddress) recordRoute.getRoute().clone();
        params = recordRoute.cloneParams();
    }

    public Route(final ServiceRoute recordRoute) {
        super("Route");
        route = (NameAddress) recordRoute.getRoute().clone();
        params = recordRoute.cloneParams();
    }

    public final static Route parse(final HeaderTokenizer tokenizer) throws UaException {
        final Route route = new Route();
        tokenizer.consumeToken("Route");
        return (Route) parseInto(route, tokenizer);
    }

    public final Object clone() {
        final Route route = (Route) super.clone();
        // ParametrizedHeader.clone already copies the parameter map; the address is cloned here as
        // well.
        route.route = (NameAddress) this.route.clone();
        return route;
    }

    public final boolean equals(final Object o) {
        if (o instanceof Route == false) {
            return false;
        }
        final Route other = (Route) o;
        return route.equals(other.route) && paramsEqual(other);
    }

    public final int hashCode() {
        // Only the address feeds the hash; parameters are left out.
        return route != null ? route.hashCode() : 0;
    }
}
