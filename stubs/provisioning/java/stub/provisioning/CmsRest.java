package stub.provisioning;


import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stub.provisioning.ProvisioningServer.Account;
import stub.provisioning.ProvisioningServer.Device;
import stub.provisioning.ProvisioningServer.Request;
import stub.provisioning.ProvisioningServer.Response;

/**
 * The CMS REST/JSON services under /cms/rest: the token service, the distribution service (V5, V7,
 * V8 and V8's GVT calls) and the integration service V2. Tokens come from getToken; authenticate
 * binds a token to the account whose user name and password it was sent; a device is registered by
 * activateV2 and, once there, logs in, keeps alive, is deactivated, reset or uninstalled.
 */
final class CmsRest implements ProvisioningServer.Handler {
    private final ProvisioningServer s;

    CmsRest(ProvisioningServer s) {
        this.s = s;
    }

    @Override
    public Response handle(Request r) throws Exception {
        String rest = r.path.substring(r.path.indexOf("/rest/") + "/rest/".length());
        int slash = rest.indexOf('/');
        String service = slash < 0 ? rest : rest.substring(0, slash);
        String op = slash < 0 ? "" : rest.substring(slash + 1).replaceAll("/+$", "");
        if (op.startsWith("GVT/")) {
            op = op.substring(4);
        }
        if (service.startsWith("DistributionClientTokenRESTService")) {
            return Response.json(200, new JSONObject().put("at", s.newToken(null)).put("af", 0).put("or", true).put("fr", "NONE"));
        }
        if (!service.startsWith("DistributionClientRESTService") && !service.startsWith("IntegrationClientRESTService")) {
            return null;
        }
        JSONObject body = r.body.length == 0 ? new JSONObject() : new JSONObject(r.text());
        JSONObject mdrp = body.has("mdrp") ? body.getJSONObject("mdrp")
                : body.has("requestParameters") ? body.getJSONObject("requestParameters")
                : body.has("params") ? body.getJSONObject("params") : body;
        String at = mdrp.optString("at", null);
        switch (op) {
            case "firstAuthenticateV2":
            case "activateV2":
            case "activate":
            case "validate":
                return withCredentials(r, op, at, mdrp);
            case "secondAuthenticateV2":
                return secondAuthenticate(r, at, mdrp);
            case "getAvailableDomainsV2":
                return availableDomains(at);
            default:
                break;
        }
        // Everything else acts for the account that owns the token, proven by the client token.
        Account a = s.tokens.get(at);
        if (a == null) {
            a = s.accountByUid(mdrp.optString("uid", null));
        }
        if (a == null) {
            return failure(op, "USER_DOES_NOT_EXIST", null);
        }
        if (!s.tokens.containsKey(at) || s.tokens.get(at) != a || !clientTokenValid(a, at, mdrp)) {
            return failure(op, "AUTHORIZATION_REQUIRED", s.newToken(a));
        }
        Device d = a.devices.get(deviceId(mdrp));
        switch (op) {
            case "combinedLogin":
            case "combinedLoginWithUiInfo":
                if (d == null) {
                    return failure(op, "WRONG_DEVICE", at);
                }
                if (!a.serviceActive || !d.active) {
                    return failure(op, "SERVICE_IS_DISABLED", at);
                }
                d.loggedIn = true;
                return Response.json(200, combinedLogin(a, at, body.optJSONObject("ui")));
            case "keepAlive":
            case "keepAliveV2":
                return d == null || !d.loggedIn ? failure(op, "LOGIN_REQUIRED", at) : ok(op, at);
            case "logout":
                if (d != null) {
                    d.loggedIn = false;
                }
                return ok(op, at);
            case "deactivateService":
            case "resetService":
                if (!a.customerId.equals(r.query.get("customerId")) || d == null) {
                    return failure(op, "ACCESS_DENIED", at);
                }
                d.active = op.equals("resetService");
                return ok(op, at);
            case "uninstallServiceForDevice":
                if (d == null) {
                    return failure(op, "WRONG_DEVICE", at);
                }
                a.devices.remove(d.id);
                return ok(op, at);
            case "updatePushToken":
                a.pushToken = r.query.containsKey("pushToken") ? r.query.get("pushToken") : r.query.get("token");
                return ok(op, at);
            case "sendSms":
                a.sentSms.add(new String[] {body.optString("to"), body.optString("message")});
                return ok(op, at);
            case "queryApplicationUsers":
                return applicationUsers(a, at, body.optJSONObject("applicationUsersQueryRequest"));
            case "getCallInfo":
                for (String[] m : a.missedCalls) {
                    if (m[0].equals(r.query.get("token"))) {
                        a.missedCalls.remove(m);
                        return Response.json(200, new JSONObject().put("at", at).put("or", true).put("fr", "NONE")
                                .put("ci", new JSONObject().put("caller", m[1]).put("callId", m[2]).put("gmtTime", String.valueOf(System.currentTimeMillis()))));
                    }
                }
                return failure(op, "USER_DOES_NOT_EXIST", at);
            case "updateUserData":
                if (r.header("userName") != null) {
                    a.phone = r.header("userName");
                }
                return ok(op, at);
            default:
                return null;
        }
    }

    /**
     * The calls that bind the token to an account: V7's first authentication and activation carry
     * the user name and password; V8's validate carries the account's access token, and V8's
     * activate the phone number of the account the token was bound to.
     */
    private Response withCredentials(Request r, String op, String at, JSONObject mdrp) throws Exception {
        if (at == null || !s.tokens.containsKey(at)) {
            return failure(op, "AUTHORIZATION_REQUIRED", s.newToken(null));
        }
        Account a;
        if (op.equals("validate")) {
            a = null;
            for (Account u : s.accounts.values()) {
                if (u.accessToken.equals(r.header("accessToken"))) {
                    a = u;
                }
            }
        } else if (op.equals("activate")) {
            a = s.tokens.get(at);
            if (a != null && !ProvisioningServer.samePhone(a.phone, r.header("phoneNum"))) {
                a = null;
            }
        } else {
            a = s.account(r.header("userName"));
            if (a != null && a.domain != null && r.query.containsKey("domainName") && !a.domain.equals(r.query.get("domainName"))) {
                a = null;
            }
            if (a != null && !a.password.equals(r.header("password"))) {
                return failure(op, "ACCESS_DENIED", at);
            }
        }
        if (a == null) {
            return failure(op, op.equals("firstAuthenticateV2") || op.equals("activateV2") ? "USER_DOES_NOT_EXIST" : "ACCESS_DENIED", at);
        }
        s.tokens.put(at, a);
        if (op.equals("firstAuthenticateV2")) {
            return Response.json(200, result(at, "NONE").put("customerId", a.customerId).put("cId", a.customerId));
        }
        if (op.equals("validate")) {
            return Response.json(200, result(at, "NONE").put("mn", a.phone));
        }
        // No customer id yet: absent, "null", or "-1" as the generic login sends it.
        if (op.equals("activateV2") && r.query.get("customerId") != null && !r.query.get("customerId").matches("null|-1")
                && !r.query.get("customerId").equals(a.customerId)) {
            return failure(op, "ACCESS_DENIED", at);
        }
        // Registers the device with the parameters it sent.
        Device d = new Device(deviceId(mdrp));
        JSONObject mdi = mdrp.optJSONObject("mdi");
        if (mdi != null) {
            for (java.util.Iterator<String> i = mdi.keys(); i.hasNext(); ) {
                String k = i.next();
                d.params.put(k, String.valueOf(mdi.get(k)));
            }
        }
        d.params.put("mcc", mdrp.optString("mcc"));
        d.params.put("mnc", mdrp.optString("mnc"));
        a.devices.put(d.id, d);
        return Response.json(200, result(at, "NONE").put("uniqueUserIdentifier", a.uniqueUserId).put("encryptionKey", a.encryptionKey)
                .put("ui", a.uniqueUserId).put("ek", a.encryptionKey));
    }

    private Response secondAuthenticate(Request r, String at, JSONObject mdrp) throws Exception {
        if (at == null || !s.tokens.containsKey(at)) {
            return failure("secondAuthenticateV2", "AUTHORIZATION_REQUIRED", s.newToken(null));
        }
        // The client names the user by unique id, or (the UPC screens) by user name.
        Account a = s.accountByUid(r.header("userName")) != null ? s.accountByUid(r.header("userName")) : s.account(r.header("userName"));
        if (a == null || !a.encryptionKey.equals(r.header("authKey"))) {
            return failure("secondAuthenticateV2", "ACCESS_DENIED", at);
        }
        s.tokens.put(at, a);
        return Response.json(200, result(at, "NONE").put("customerId", a.customerId).put("cId", a.customerId));
    }

    private Response availableDomains(String at) throws Exception {
        JSONArray domains = new JSONArray();
        java.util.Set<String> seen = new java.util.LinkedHashSet<String>();
        for (Account a : s.accounts.values()) {
            if (seen.add(a.domain)) {
                domains.put(new JSONObject().put("domainName", a.domain).put("countryCode", "US").put("countryName", "United States"));
            }
        }
        return Response.json(200, result(at, "NONE").put("availableDomain", domains));
    }

    /** The combined login: the account's SIP settings, its class of service and the content pages the client lacks. */
    private JSONObject combinedLogin(Account a, String at, JSONObject ui) throws Exception {
        JSONObject sc = new JSONObject().put("un", a.user).put("an", a.user).put("ap", a.sipPassword).put("dn", a.domain)
                .put("ssa", s.sipHost).put("ssp", s.sipPort).put("sst", "UDP").put("re", 3600);
        JSONObject fv = new JSONObject();
        for (String f : new String[] {"uv", "anv", "apv", "dnv", "ssav", "sspv", "sstv"}) {
            fv.put(f, "READ_ONLY");
        }
        JSONObject cc = new JSONObject().put("dsm", "RTP_OUTOFBAND").put("eci", true).put("esms", true).put("cpl", "USER_CONTROLLED")
                .put("ovl", new JSONArray()).put("oml", new JSONArray());
        cc.put("cp", codecs(a.codecs)).put("cpWifi", codecs(a.wifiCodecs)).put("cp3G", codecs(a.codecs3G));
        JSONArray pages = new JSONArray();
        for (Map.Entry<String, Object[]> p : s.contentPages.entrySet()) {
            long known = -1;
            if (ui != null) {
                for (JSONObject c : Cmms.objects(ui.opt("cp"))) {
                    if (p.getKey().equals(c.optString("type"))) {
                        known = c.optLong("version", -1);
                    }
                }
            }
            if (known != (Long) p.getValue()[0]) {
                pages.put(new JSONObject().put("type", p.getKey()).put("version", p.getValue()[0]).put("content", p.getValue()[1]));
            }
        }
        JSONArray da = new JSONArray()
                .put(Cmms.attr("com.oblezo.xmpp.jid", a.user))
                .put(Cmms.attr("com.oblezo.xmpp.domain", a.domain))
                .put(Cmms.attr("com.oblezo.xmpp.password", a.sipPassword))
                .put(Cmms.attr("com.oblezo.xmpp.host", s.xmppHost))
                .put(Cmms.attr("com.oblezo.xmpp.port", String.valueOf(s.xmppPort)))
                .put(Cmms.attr("stun_host", s.stunHost))
                .put(Cmms.attr("stun_port", String.valueOf(s.stunPort)))
                .put(Cmms.attr("com.upc.user.display.name", a.user));
        return new JSONObject().put("at", at).put("or", true).put("fr", "NONE").put("un", a.user).put("eka", true).put("kasi", 300)
                .put("acc", new JSONObject().put("sc", sc).put("fv", fv)).put("cc", cc)
                .put("uiu", new JSONObject().put("cp", pages)).put("da", da)
                .put("ua", s.updateUrl != null).put("ul", s.updateUrl).put("uvfi", s.updateVersion);
    }

    /** A codec list as the client reads it: each codec's cdc, pt and ptm. */
    private static JSONArray codecs(java.util.List<String[]> list) throws Exception {
        JSONArray codecs = new JSONArray();
        for (String[] c : list) {
            codecs.put(new JSONObject().put("cdc", c[0]).put("pt", Integer.parseInt(c[1])).put("ptm", Integer.parseInt(c[2])));
        }
        return codecs;
    }

    private Response applicationUsers(Account a, String at, JSONObject appRequest) throws Exception {
        JSONArray users = new JSONArray();
        if (appRequest != null) {
            for (JSONObject e : Cmms.objects(appRequest.opt("entries"))) {
                Account u = s.accountByPhone(e.optString("phoneNumber", e.optString("nationalPhoneNumber")));
                if (u != null && u != a) {
                    users.put(new JSONObject().put("phoneNumber", u.phone).put("username", u.user).put("userId", u.userId).put("uid", u.uniqueUserId));
                }
            }
        }
        return Response.json(200, result(at, "NONE").put("applicationUsers", users));
    }

    /** The device a request speaks for: the UUID, else the IMEI, of the device information it carries. */
    static String deviceId(JSONObject mdrp) {
        JSONObject mdi = mdrp.optJSONObject("mdi");
        if (mdi == null) {
            return mdrp.optString("uid", "");
        }
        String id = mdi.optString("uuid", "");
        return id.isEmpty() || id.equals("null") ? mdi.optString("imei", "") : id;
    }

    /**
     * Checks the client token. V7 sends HMAC-SHA256, keyed with Fa = base64(sha256(user +
     * password)), of Fa + base64(sha256(at + name)), where name is the user name or the unique user
     * id; V5 and V8 send the auth digest of the token and the unique user id or device UUID.
     */
    static boolean clientTokenValid(Account a, String at, JSONObject mdrp) throws Exception {
        String ct = mdrp.optString("ct", null);
        if (ct == null) {
            return false;
        }
        String fa = sha256(a.user + a.password);
        for (String name : new String[] {a.user, a.uniqueUserId}) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(fa.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal((fa + sha256(at + name)).getBytes(StandardCharsets.UTF_8)));
            if (expected.equals(ct)) {
                return true;
            }
        }
        return ct.equals(CmsRest.authDigest(at, a.uniqueUserId))
                || ct.equals(CmsRest.authDigest(at, deviceId(mdrp)));
    }

    /** The auth digest the V5 and V8 clients send: base64(md5(token + salt + id)). */
    static String authDigest(String at, String id) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(at.getBytes());
            md.update("YOUR_AUTH_DIGEST_SALT".getBytes());
            md.update(id.getBytes());
            return Base64.getEncoder().encodeToString(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String sha256(String s) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** A result in both the long (integration) and short (distribution) key forms. */
    private static JSONObject result(String at, String fr) throws Exception {
        boolean ok = fr.equals("NONE");
        return new JSONObject().put("authorizationToken", at).put("operationResult", ok).put("failureReason", fr)
                .put("at", at).put("or", ok).put("fr", fr);
    }

    private static Response ok(String op, String at) throws Exception {
        return Response.json(200, result(at, "NONE"));
    }

    private static Response failure(String op, String fr, String at) throws Exception {
        return Response.json(200, result(at, fr));
    }
}
