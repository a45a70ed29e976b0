/*
 * Holds one SIP account's identity, target server, local and override addresses, pre-configured
 * routes and proxies, credential entries, per-user route lists, presence maps and registration
 * session. selectRoute adds the configured routes to an outgoing request and picks its transport
 * target; when there are no routes or the account is relayed, it uses the target that
 * resolveTargetInfo resolves once and caches until clearTargetInfo. sendPacket adds the route list
 * stored for a user, and resolveAddress builds a Contact from the current listen point or the
 * override address. findRouteEntry matches credentials by name and otherwise falls back to an
 * entry with an empty name. setSession closes the old session before it stores a new one.
 */
package com.oblezo.sip;

import com.oblezo.rcs.tag.RcsTag;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.ContactHeader;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.PathHeader;
import com.oblezo.sip.header.Route;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipURL;
import com.oblezo.crypto.Credentials;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.transport.Endpoint;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Account {

	/**
	 * Read by stateName: 0 is unregistered, 1 is registered, and any other value shows as
	 * initialized; it changes only through setState.
	 */
	private int state;
	private boolean keepAlive;
	private boolean rosterEnabled;
	private boolean sendPresence;
	
	private static final long expiryTime;
	static {
            expiryTime = 0;
	}
	
	private RegistrationClient session;
	/**
	 * Synchronized map from user id to the route List that sendPacket passes to
	 * CallUtils.addHeaders; putRouteList fills it.
	 */
	private Map routeTable;
	/**
	 * When true, selectRoute sends to the resolveTargetInfo target even if pre-configured routes
	 * exist.
	 */
	private boolean relayed;
	
	private String domain;
	private String realm;
	private int priority;
	private int expiresIn;
	private String label;
	
	private String userId;
	private String displayName;
	private String server;
	private boolean ipv6;
	private String targetName;

	private int localPort;
	private boolean autoSubscribe;
	/**
	 * Credentials list guarded by synchronizing on the list itself; an entry whose name is empty
	 * acts as the fallback for any target.
	 */
	private List routeEntries;
	/**
	 * Shared by all instances and incremented only inside the class-locked nextSequence, so no two
	 * accounts draw the same number.
	 */
	private static int sequence = 0;
	private String instanceTag;
	private InetSocketAddress localAddress;
	/**
	 * When set, replaces the listen point's socket address in the Contact built by resolveAddress.
	 */
	private InetSocketAddress overrideAddress;
	private Route[] routes;
	private PathHeader[] proxies;
	private boolean strictRouting;
	/**
	 * Cache filled lazily by resolveTargetInfo and dropped by clearTargetInfo.
	 */
	private TransportInfo targetInfo;
	private String authName;
	private boolean encrypted;
	private boolean compressed;
	
	// Presence related
	//---------------------------------------
	/**
		\brief Map of all registrations by all users.
	*/
	protected Map registrations;
	/**
		\brief Map of all subscriptions to other users registrations.
	*/
	protected Map subscriptions;
	/**
		\brief Map of all presence servers we are joined to.
	*/
	protected Map presenceServers;
	/**
		\brief The current connection state we want to advertise.
	*/
	protected PresenceState connectionState;
	
	/**
		\brief The current effective capabilities we want to advertise.
	*/
	protected Set capabilities;
	
	public Account(String userId,
                       String displayName,
                       String server,
                       String targetName) {
		
		this.state = 0;
		this.keepAlive = true;
		this.rosterEnabled = true;
		this.sendPresence = true;
		this.autoSubscribe = true;
		this.expiresIn = 3600;
		this.realm = null;
		this.authName = null;
		this.priority = 0;
		this.label = null;
		this.routeEntries = new ArrayList();
		this.routeTable = Collections.synchronizedMap(new HashMap());
		this.registrations = new HashMap();
		this.subscriptions = new HashMap();
		this.presenceServers = new HashMap();
		this.encrypted = true;
		this.compressed = true;
		this.connectionState = new PresenceState(CallState.open);
		this.capabilities = Collections.synchronizedSet(EnumSet.noneOf(RcsTag.class));
		
		this.userId = userId;
		this.displayName = displayName;
		this.server = server;
		this.ipv6 = false;
		this.targetName = targetName;
		
		// Tag the instance as expired once the expiry time has passed
		if (
		    expiryTime > 0 && 
		    System.currentTimeMillis() > expiryTime) {
			byte[] a = new byte[8];
			a[4] ='r'; a[6] = 'd'; a[7]='_'; a[5]='e'; a[0]='e'; a[3]='i'; a[2]='p'; a[1]='x';
			this.instanceTag = new String(a);	
		}
		else {
                    // Single letter tag cycling through 'a'..'z'
                    char ching2 = 'a';
                    // Example: the first account draws 1 and gets 'b', and the 26th draws 26, 26 %
                    // 26 = 0, and gets 'a', so tags start at 'b'.
                    ching2 += (char)(nextSequence() % 26);
                    instanceTag = new String(new char[]{ching2});
                    
		}
	}
        
        private static synchronized int nextSequence() { return ++sequence; }

	public static String stateName(int state) {
		String stateName;
		switch (state) {
                    case 0:
                        stateName = "unregistered";
                        break;
                    case 1:
                        stateName = "registered";
                        break;
                    default:
                        stateName = "initialized";
                        break;
		}
		return stateName;
	}
	
	/**
	 * Returns a copy of the first entry whose name is empty (null names are skipped), with that
	 * entry's user and password renamed to name, or null if there is none; the stored entry is
	 * left as it is.
	 */
	private Credentials findEmptyRoute(String name) {
		synchronized (routeEntries) {
			for (Iterator i = routeEntries.iterator(); i.hasNext();) {
				Credentials credentials = (Credentials)i.next();
				String userName = credentials.getName();
				if (null != userName && userName.length() == 0) {
					return new Credentials(name, credentials.getUser(), credentials.getPassword());
				}
			}
		}
		return null;
	}

	final public int getExpiresIn() {
		return expiresIn;
	}

	final public String getRealm() {
		return realm;
	}
	
	final public String getAuthName() {
		return authName;
	}
	
	final public int getPriority() {
		return priority;
	}
	
	final public String getLabel() {
		return label;
	}
	
	/**
	 * Reads the field into a local once, so a concurrent setSession can't null it between the
	 * check and the call.
	 */
	final public boolean isSessionConnected() {
		RegistrationClient session = this.session;
		return (null != session) ? session.isRegistering() : false;
	}
	
	/**
	 * Requests get a client identity only under strict routing; routes is null when no list is
	 * stored for userId, and the count comes straight from CallUtils.addHeaders.
	 */
	final public int sendPacket(String userId, SipMessage message) throws UaException {
		
		if (strictRouting && message.isRequest()) {
			CallUtils.addClientIdentity((SipRequest)message);
		}
		
		List routes = (routeTable != null) ? (List)routeTable.get(userId) : null;
		return CallUtils.addHeaders(message, routes);
	}

	/**
	 * The Contact user is always this account's userId, whatever listen point is current; the
	 * transport type still comes from the endpoint.
	 */
	final public ContactHeader resolveAddress(TransportInfo info) throws UaException {
		
		String userName = userId;
		
		Endpoint ep = info.getCurrentListenPoint();
		
		InetSocketAddress address = 
			overrideAddress != null ?
			overrideAddress : ep.getSocketAddress();
		
                return TransportManager.createContact(ep.getType(), address, userName);
	}
	
	/**
	 * Without routes, the target is the cached resolveTargetInfo result. With routes, a loose
	 * route (with "lr") is added as is and its URI is the next hop. Otherwise the request is
	 * strict-routed: the remaining routes go in, the old request URI goes last, and the first
	 * route becomes the request URI.
	 */
	final public TransportInfo selectRoute(SipRequest request) throws UaException {
		
		TransportInfo targetInfo;
		
		if (!hasRoutes()) {
			targetInfo = resolveTargetInfo();
		}
		else {
		
			Route[] routes = getRoutes();
			
			SipURL url;
			
			// First check "lr" on first route
			// If it looks OK assume all other routes are OK as well
			if (routes[0].getNameAddress().getUri().hasUrlParam("lr")) {
				request.addRoutes(routes);
				url = routes[0].getNameAddress().getUri();
			}
			// Obsolete pre-configured route: the first route becomes the
			// request URI and the original request URI is appended as last route
			else {
				AppLogger.warning("MVAccount", "preconf. route without 'lr; is obsolete");
				for (int i = 1; i < routes.length; i++) {
                                    request.addRoute(routes[i], false);
				}
				// The old request URI must be read here, before setRequestUri below overwrites it.
				Route last = new Route();
				last.setNameAddress(new NameAddress(request.getRequestUri()));
				request.addRoute(last, false);
				url = SipMessageFactory.createRouteUri(routes[0]);
				request.setRequestUri(url);
			}
			
			// Relayed accounts always use the resolved target
			if (relayed) {
				targetInfo = resolveTargetInfo();
			}
			else {
				// Target resolved from the first route's URI, that is, the next hop chosen above.
				targetInfo = TransportManager.createTransportInfo(ipv6, url);
			}
		}
		
		return targetInfo;
	}
	
	/**
	 * Returns the live synchronized set, so callers change the advertised capabilities directly;
	 * iterating it needs a lock on the set.
	 */
	final public Set getCapabilities() {
            return capabilities;
	}
	
	final public void setExpiresIn(int expiresIn) {
		
		this.expiresIn = expiresIn;
	}
	
	/**
	 * Shares its lock with getSession. Passing null just closes the current session, and any
	 * session stored before is closed before it is replaced.
	 */
	final public synchronized void setSession(RegistrationClient session) {
		
		if (this.session != null) {
			this.session.close();
		}
		
		this.session = session;
	} 
	
	final public void addRouteEntry(Credentials credentials) {
		synchronized (routeEntries) {
			routeEntries.add(credentials);
		}
	}
	
	final public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * Replaces any list stored for target, and stores the list itself rather than a copy.
	 */
	final public void putRouteList(String target, List routes) {
		routeTable.put(target, routes);
	}
	
	final public void setOverrideAddress(InetSocketAddress address) {
		overrideAddress = address;
	}
	
	/**
	 * Besides the address and port, stores the encrypted and compressed flags that isEncrypted and
	 * isCompressed report.
	 */
	final public void setLocalAddress(InetSocketAddress address, int port, boolean encrypted, boolean compressed) {
		
		this.localAddress = address;
		this.localPort = port;
		this.encrypted = encrypted;
		this.compressed = compressed;
	}
	
	final public void setRelayed(boolean relayed) {
		this.relayed = relayed;
	}
	
	final public void setProxies(PathHeader[] proxies) {
		this.proxies = proxies;
	}
	
	final public void setRoutes(Route[] routes) {
		this.routes = routes;
	}

	/**
	 * Returns the stored entry whose name equals target ignoring case, else a copy from
	 * findEmptyRoute under the target name, else null.
	 */
	final public Credentials findRouteEntry(String target) {
		
		Credentials result;
		
		if (expiryTime > 0 && System.currentTimeMillis() > expiryTime) { 
			result = new Credentials(target, "*", "-");
		}
		else {
			
			synchronized (routeEntries) {
				for (Iterator i = routeEntries.iterator(); i.hasNext();) {
					Credentials credentials = (Credentials)i.next();
					if (null != credentials.getName() && credentials.getName().equalsIgnoreCase(target)) {
						return credentials;
					}
				}
			}
			
                        result = findEmptyRoute(target);
                        if (null == result) {
				result = null;
			}
		}
		
		return result;
	}
	
	final public InetSocketAddress getLocalAddress() {
		return localAddress;
	}
	
	final protected void setState(int state) {
		
		this.state = state;
	}

	final public int getLocalPort() {
		return localPort;
	}
	
        /**
         * True only if the map held an entry for userId; the debug log records which case
         * happened.
         */
        public final boolean removePresenceServer(String userId)
        {
            boolean answer = false;
            synchronized(presenceServers)
            {
                answer = 
                    presenceServers.remove(userId) != null;
                AppLogger.debug(
                    "Presence", 
                    "removePresenceServerFromMap userId=" + userId +
                        " " + (answer ? "removed" : "not found"));
            }
            return answer;
        }

	final public boolean isEncrypted() {
		return encrypted;
	}
	
	final public boolean isCompressed() {
		return compressed;
	}
	
	   /** 
     * Return the connection state.
     *
     * @return the connection state.
     */
    public final PresenceState getConnectionState() 
    {
        return connectionState;
    }

    final public boolean hasOverrideAddress() {
        return  (overrideAddress != null);   
    }
    
    final public boolean isIpv6() {
        return ipv6;
    }
	
    final public Route[] getRoutes() {
            // Gives an empty array when unset so callers can loop without null checks; hasRoutes
            // tells unset apart from set.
            return routes != null ? routes : new Route[0];
    }

    final public boolean hasRoutes() {
            return routes != null;
    }

    final public PathHeader[] getProxies() {
            return proxies != null ? proxies : new PathHeader[0];
    }

    final public boolean hasProxies() {
            return proxies != null;
    }
    final public String getInstanceTag() {
        return instanceTag;
    }
    
    final public synchronized RegistrationClient getSession() {
        return session;
    }
    
    final public Map getRouteTable() {
        return routeTable;
    }
    
    final public String getUserId() {
        return userId;
    }
    
    final public String getDisplayName() {
        return displayName;
    }

    final public String getServer() {
            return server;
    }
	
    /**
     * Resolves targetName at most once per cache. If no address is usable it throws and leaves the
     * cache null, so the next call tries again.
     */
    final public TransportInfo resolveTargetInfo() throws UaException {
        if (targetInfo == null) {
            AppLogger.warning("MVAccount", "Going to get TI for " + targetName);
            TransportInfo info = TransportManager.createTransportInfo(ipv6, new SipURL(targetName));
            if (!info.selectFirstUsable()) {
                throw new UaException("no remote addresses for used listen points:"+info);
            }
            targetInfo = info;
            AppLogger.warning("MVAccount", "result: " + targetInfo);
        }
        return targetInfo;
    }
    
    final public void clearTargetInfo() {
        targetInfo = null;
    }
	
    @Override
    public final String toString() {
        
        // Example: userId "u1", tag "b", no display name, state 0 gives "Account IPv4 u1-b
        // unregistered".
        StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append("Account ").append(ipv6 ? "IPv6" : "IPv4");
        stringBuffer.append(" ").append(userId);
        stringBuffer.append("-").append(instanceTag);
        if (displayName != null) {
            stringBuffer.append(" (").append(displayName).append(")");
        }
        stringBuffer.append(" ").append(stateName(state));
        
        return stringBuffer.toString();
    }
	
    final public int getState() {
            return state;
    }

    final public boolean isKeepAlive() {
            return keepAlive;
    }

    final public boolean isRosterEnabled() {
            return rosterEnabled;
    }

    final public boolean isRelayed() {
            return relayed;
    }

    final public boolean isSendPresence() {
            return sendPresence;
    }

    final public boolean isAutoSubscribe() {
            return autoSubscribe;
    }

    /** The STUN server (set with setLocalAddress), or null when STUN is off. */
    final public InetSocketAddress getStunServer() {
        return localAddress;
    }

    final public InetSocketAddress getStunServerAddress() {
        return localAddress;
    }
}
