package stub.provisioning;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.provisioning.ProvisioningServer.Account;
import stub.provisioning.ProvisioningServer.Contact;
import stub.provisioning.ProvisioningServer.Device;
import stub.provisioning.ProvisioningServer.Language;
import stub.provisioning.ProvisioningServer.Request;
import stub.provisioning.ProvisioningServer.Response;
import stub.provisioning.ProvisioningServer.Validation;

/**
 * The CMMS JSON service: /cmms/{version}/{operator}/... as CmmsManager calls it, and the client
 * language files at /cmms/ClientLanguageResourceServlet. Calls for a user carry HTTP Basic
 * credentials that must match the account.
 */
final class Cmms implements ProvisioningServer.Handler {
    private final ProvisioningServer s;

    Cmms(ProvisioningServer s) {
        this.s = s;
    }

    /** A CMMS error reply, as ErrorResponse reads it. */
    static Response error(int status, int code, String description) throws Exception {
        return Response.json(status, new JSONObject().put("errorCode", code).put("errorType", "CMMS").put("errorDescription", description));
    }

    @Override
    public Response handle(Request r) throws Exception {
        String rest = r.path.substring("/cmms/".length());
        if (rest.startsWith("ClientLanguageResourceServlet")) {
            return languageFile(s, r.query.get("languageCode"), r.query.get("version"));
        }
        String[] seg = rest.split("/");
        if (seg.length < 3) {
            return null;
        }
        if (seg.length == 3) {
            return operatorCall(r, seg[2]);
        }
        if (seg.length == 4 && seg[2].equals("-") && r.method.equals("POST")) {
            return signup(r, seg[3]);
        }
        if (seg.length == 4) {
            Account a = auth(r, r.header("userName"));
            if (a == null) {
                return error(401, 5, "Request should be authenticated");
            }
            if (seg[3].equals("updateClientStatus")) {
                a.clientStatus = Integer.parseInt(seg[2]);
                return Response.json(200, new JSONObject().put("status", a.clientStatus));
            }
            if (seg[3].equals("sendSMS")) {
                a.sentSms.add(new String[] {seg[2], r.text()});
                return Response.json(200, new JSONObject());
            }
            return null;
        }
        String user = seg[2];
        String device = seg[3];
        String action = seg[4];
        if (action.startsWith("validateMobileNumber")) {
            return validate(r, device, action.equals("validateMobileNumberSbb"));
        }
        Account a = auth(r, user);
        if (a == null) {
            return error(401, 5, "Request should be authenticated");
        }
        switch (action) {
            case "login":
                return login(a, device, new JSONObject(r.text()));
            case "keepAlive":
                return keepAlive(a, device, r.query.get("clientConfigurationVersion"));
            case "addressBook":
                return addressBook(a, Boolean.parseBoolean(r.query.get("clearPreviousValues")), new JSONObject(r.text()));
            case "balance":
                return Response.json(200, balance(a));
            case "push":
                a.pushToken = r.query.get("token");
                return Response.json(200, new JSONObject());
            case "social":
                return social(r, a, seg);
            default:
                return null;
        }
    }

    /** The account the request's Basic credentials name, if the password is right and it is the given user. */
    private Account auth(Request r, String user) throws Exception {
        String[] c = r.basic();
        if (c == null) {
            return null;
        }
        Account a = s.account(c[0]);
        return a != null && a.password.equals(c[1]) && (user == null || user.equals(a.user)) ? a : null;
    }

    private Response operatorCall(Request r, String call) throws Exception {
        switch (call) {
            case "getDomains": {
                JSONArray domains = new JSONArray();
                List<String> seen = new ArrayList<String>();
                for (Account a : s.accounts.values()) {
                    if (!seen.contains(a.domain)) {
                        seen.add(a.domain);
                        domains.put(new JSONObject().put("domainName", a.domain).put("domainId", String.valueOf(seen.size())).put("priority", "1"));
                    }
                }
                return Response.json(200, new JSONObject().put("requestId", java.util.UUID.randomUUID().toString()).put("domains", domains));
            }
            case "getDomainLanguages": {
                JSONArray codes = new JSONArray();
                JSONArray entries = new JSONArray();
                boolean first = true;
                for (Language l : s.languages.values()) {
                    codes.put(l.code);
                    entries.put(new JSONObject().put("code", l.code).put("name", l.code).put("defaultLang", first));
                    first = false;
                }
                return Response.json(200, new JSONObject().put("domainLanguages", codes).put("languages", entries));
            }
            case "getDomainByMDN": {
                Account a = s.accountByPhone(r.header("mdn"));
                return a == null ? error(404, 13, "Target user was not located") : Response.json(200, new JSONObject().put("domainName", a.domain));
            }
            case "getUserByImei": {
                String imei = r.header("imei");
                for (Account a : s.accounts.values()) {
                    if (imei != null && a.devices.containsKey(imei)) {
                        return Response.json(200, new JSONObject().put("user", a.user).put("password", a.password).put("domain", a.domain));
                    }
                }
                return error(404, 13, "Target user was not located");
            }
            default:
                break;
        }
        Account a = auth(r, r.header("userName"));
        if (a == null) {
            return error(401, 5, "Request should be authenticated");
        }
        switch (call) {
            case "getPopup":
                return Response.json(200, new JSONObject().put("popupText", a.popupText).put("popupSigned", a.popupSigned).put("mandatoryApproval", !a.popupSigned));
            case "signPopup":
                a.popupSigned = true;
                return Response.json(200, new JSONObject());
            case "getClientStatus":
                return Response.json(200, new JSONObject().put("status", a.clientStatus));
            case "getCallInfo": {
                String token = r.query.get("token");
                for (String[] m : a.missedCalls) {
                    if (m[0].equals(token)) {
                        a.missedCalls.remove(m);
                        return Response.json(200, new JSONObject().put("or", true).put("fr", "NONE")
                                .put("ci", new JSONObject().put("caller", m[1]).put("callId", m[2]).put("gmtTime", String.valueOf(System.currentTimeMillis()))));
                    }
                }
                return Response.json(200, new JSONObject().put("or", false).put("fr", "USER_DOES_NOT_EXIST"));
            }
            default:
                return null;
        }
    }

    private Response validate(Request r, String device, boolean sbb) throws Exception {
        String phone = r.query.get("phoneNumber");
        Account existing = s.accountByPhone(phone);
        if (sbb && existing != null && r.query.get("password") != null && !existing.password.equals(r.query.get("password"))) {
            return error(401, 5, "Request should be authenticated");
        }
        Validation v = new Validation(phone, device);
        s.validations.put(v.requestId, v);
        JSONArray attrs = new JSONArray()
                .put(attr("com.ixlator.cmms.application.validation.type", r.query.containsKey("validationMethod") ? r.query.get("validationMethod") : "SMS"))
                .put(attr("com.ixlator.cmms.application.other.device.installed", String.valueOf(existing != null && !existing.devices.isEmpty() && !existing.devices.containsKey(device))));
        return Response.json(200, new JSONObject().put("requestId", v.requestId).put("attributes", attrs))
                .header("Set-Cookie", "validationRequest=" + v.requestId + "; Path=/");
    }

    private Response signup(Request r, String device) throws Exception {
        Validation v = s.validations.get(r.query.get("validationRequestId"));
        if (v == null) {
            return error(400, 7, "Request ID is invalid, phone number should be validated again");
        }
        if (!v.code.equals(r.query.get("validationCode"))) {
            return error(400, 6, "Validation code provided by the user is incorrect");
        }
        s.validations.remove(v.requestId);
        Account a = s.accountByPhone(v.phone);
        if (a == null) {
            a = s.addAccount(ProvisioningServer.digits(v.phone), java.util.UUID.randomUUID().toString().substring(0, 12), "default");
            a.phone = v.phone;
        }
        JSONObject login = loginResponse(a, register(a, device, new JSONObject(r.text())));
        return Response.json(200, new JSONObject().put("phoneNumber", a.phone).put("username", a.user).put("password", a.password)
                .put("knownAdditionalIdentities", new JSONArray().put(new JSONObject().put("id", a.userId).put("phoneNumber", a.phone)))
                .put("loginResponse", login).put("preferences", new JSONArray()));
    }

    private static Device register(Account a, String deviceId, JSONObject params) throws Exception {
        Device d = a.devices.get(deviceId);
        if (d == null) {
            d = new Device(deviceId);
            a.devices.put(deviceId, d);
        }
        for (java.util.Iterator<String> i = params.keys(); i.hasNext(); ) {
            String k = i.next();
            d.params.put(k, String.valueOf(params.get(k)));
        }
        return d;
    }

    private Response login(Account a, String deviceId, JSONObject params) throws Exception {
        Device d = register(a, deviceId, params);
        d.loggedIn = true;
        return Response.json(200, loginResponse(a, d));
    }

    /** What a login answers: the account's SIP, chat and video services, the servers it is given, its balance. */
    private JSONObject loginResponse(Account a, Device d) throws Exception {
        JSONArray resources = new JSONArray()
                .put(resource("com.ixlator.resource.voip.sbc", s.sipHost, s.sipPort, "UDP"))
                .put(resource("com.ixlator.resource.im", s.xmppHost, s.xmppPort, "TCP")
                        .put("attributes", new JSONArray().put(attr("com.ixlator.allocation.primary.resource", "true"))))
                .put(resource("com.ixlator.resource.voip.stun", s.stunHost, s.stunPort, "UDP")
                        .put("attributes", new JSONArray().put(attr("com.ixlator.stun.sip.enabled", "true")).put(attr("com.ixlator.stun.rtp.enabled", "true"))));
        JSONArray call = new JSONArray()
                .put(attr("com.ixlator.cmms.application.call.username", a.user))
                .put(attr("com.ixlator.cmms.application.call.authentication.username", a.user))
                .put(attr("com.ixlator.cmms.application.call.authentication.password", a.sipPassword))
                .put(attr("com.ixlator.cmms.application.call.domain.name", a.domain))
                .put(attr("dtmf.send.mode", "RTP_OUTOFBAND"))
                .put(attr("sip.register.expires", "3600"))
                .put(attr("codec.pcmu.attributes", "PCMU, 0, 20, null"))
                .put(attr("codec.pcmu.priority", "1"));
        JSONArray chat = new JSONArray()
                .put(attr("com.ixlator.cmms.application.chat.username", a.user))
                .put(attr("com.ixlator.cmms.application.chat.domain.name", a.domain))
                .put(attr("com.ixlator.cmms.application.chat.authentication.password", a.sipPassword))
                .put(attr("enable.sms", "true"));
        JSONArray services = new JSONArray()
                .put(new JSONObject().put("serviceType", "com.ixlator.cmms.service.call").put("attributes", call))
                .put(new JSONObject().put("serviceType", "com.ixlator.cmms.service.chat").put("attributes", chat));
        JSONArray attributes = new JSONArray()
                .put(attr("com.ixlator.cmms.version.update.available", "false"))
                .put(attr("com.ixlator.cmms.application.client.keep.alive.enabled", "true"))
                .put(attr("com.ixlator.cmms.application.client.keep.alive.timeout", "300"));
        return new JSONObject().put("userId", a.userId).put("resources", resources).put("services", services)
                .put("currentBalance", balance(a)).put("configurationVersion", String.valueOf(a.devices.size()))
                .put("voipPolicyRules", new JSONArray()).put("numberManipulationRules", new JSONArray())
                .put("attributes", attributes);
    }

    private static JSONObject resource(String type, String host, int port, String protocol) throws Exception {
        return new JSONObject().put("resourceType", type).put("ip", host).put("port", port).put("protocol", protocol).put("allocationExpiration", 3600);
    }

    static JSONObject attr(String type, String value) throws Exception {
        return new JSONObject().put("type", type).put("value", value);
    }

    private static JSONObject balance(Account a) throws Exception {
        return new JSONObject().put("currency", a.currency).put("value", a.balance).put("expiration", "31-12-2099");
    }

    private Response keepAlive(Account a, String device, String configVersion) throws Exception {
        if (!a.devices.containsKey(device)) {
            return error(403, 12, "Login is being performed from an unassigned device");
        }
        String current = String.valueOf(a.devices.size());
        return Response.json(200, new JSONObject().put("requestId", java.util.UUID.randomUUID().toString())
                .put("versionUpdateAvailable", false).put("criticalUpdate", false)
                .put("attributes", new JSONArray().put(attr("com.ixlator.cmms.configuration.changed", String.valueOf(!current.equals(configVersion))))));
    }

    /**
     * Applies the added, modified and deleted entries to the account's address book and answers
     * with the sent entries whose numbers belong to other users of the service.
     */
    private Response addressBook(Account a, boolean clear, JSONObject req) throws Exception {
        if (clear) {
            a.addressBook.clear();
        }
        JSONArray matched = new JSONArray();
        for (String list : new String[] {"addedEntries", "modifiedEntries"}) {
            for (JSONObject e : objects(req.opt(list))) {
                List<String> phones = strings(e.opt("phoneNumbers"));
                Contact c = new Contact(e.optString("nativeEntryId"), e.optString("firstName"), phones, strings(e.opt("emailAddresses")));
                a.addressBook.put(c.id, c);
                for (String p : phones) {
                    Account u = s.accountByPhone(p);
                    if (u != null && u != a) {
                        matched.put(new JSONObject().put("nativeEntryId", Integer.parseInt(c.id)).put("nativePhoneNumber", p)
                                .put("e164PhoneNumber", "+" + ProvisioningServer.digits(u.phone)).put("isPrimaryNumber", true)
                                .put("primaryPhoneNumber", u.phone).put("userId", u.userId).put("blockCall", false).put("blockChat", false));
                    }
                }
            }
        }
        for (JSONObject e : objects(req.opt("deletedEntries"))) {
            a.addressBook.remove(e.optString("nativeEntryId"));
        }
        return Response.json(200, new JSONObject().put("applicationUserEntries", matched));
    }

    private Response social(Request r, Account a, String[] seg) throws Exception {
        String network = seg.length > 5 ? seg[5] : null;
        if (network == null) {
            return null;
        }
        if (seg.length > 6 && seg[6].equals("contactsPages")) {
            JSONArray users = new JSONArray();
            for (Account u : s.accounts.values()) {
                if (u != a && u.socialNetworks.containsKey(network)) {
                    users.put(new JSONObject().put("userId", u.userId).put("username", u.user).put("primaryPhoneNumber", u.phone)
                            .put("sipUsername", u.user).put("xmppUsername", u.user)
                            .put("socialContact", new JSONObject().put("socialId", u.user).put("socialType", network).put("firstName", u.user)
                                    .put("middleName", "").put("lastName", "")));
                }
            }
            return Response.json(200, new JSONObject().put("applicationUsers", users).put("nonApplicationUsers", new JSONArray()));
        }
        if (r.method.equals("DELETE")) {
            a.socialNetworks.remove(network);
        } else {
            a.socialNetworks.put(network, r.query.get("accessToken"));
        }
        return Response.json(200, new JSONObject());
    }

    /** A client language file: 304 when the client has the current version, 404 for an unknown language. */
    static Response languageFile(ProvisioningServer s, String code, String version) throws Exception {
        // A client that names no language yet (a new install) gets the first, the server's default.
        Language l = code == null || code.isEmpty() ? s.languages.values().iterator().next() : s.languages.get(code);
        if (l == null) {
            return new Response(404, "text/plain", new byte[0]);
        }
        if (l.version.equals(version)) {
            return new Response(304, "text/plain", new byte[0]);
        }
        return new Response(200, "text/plain", l.content.getBytes(StandardCharsets.UTF_8))
                .header("X-language-version", l.version).header("X-language-code", l.code);
    }

    /** A JSON value that is one object or an array of them, as a list. */
    static List<JSONObject> objects(Object v) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (v instanceof JSONObject) {
            out.add((JSONObject) v);
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                out.add(((JSONArray) v).getJSONObject(i));
            }
        }
        return out;
    }

    static List<String> strings(Object v) throws Exception {
        List<String> out = new ArrayList<String>();
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                out.add(((JSONArray) v).optString(i));
            }
        } else if (v != null) {
            out.add(String.valueOf(v));
        }
        return out;
    }
}
