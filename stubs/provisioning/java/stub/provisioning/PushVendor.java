package stub.provisioning;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import stub.provisioning.ProvisioningServer.Account;
import stub.provisioning.ProvisioningServer.Request;
import stub.provisioning.ProvisioningServer.Response;

/**
 * The carrier's push vendor service under /push, as BezeqServerManager calls it: General/VendorCommon
 * hands out an AuthToken, BPN/SubcriberRegistration records the device token of the customer (the
 * account's display name, its user name) when the request carries a token that was handed out.
 */
final class PushVendor implements ProvisioningServer.Handler {
    private final ProvisioningServer s;
    private final Set<String> authTokens = new LinkedHashSet<String>();

    PushVendor(ProvisioningServer s) {
        this.s = s;
    }

    @Override
    public Response handle(Request r) throws Exception {
        JSONObject body = new JSONObject(r.text());
        if (r.path.endsWith("/General/VendorCommon")) {
            String token = UUID.randomUUID().toString();
            authTokens.add(token);
            return Response.json(200, new JSONObject().put("AuthToken", token));
        }
        if (!authTokens.contains(body.optString("AuthToken"))) {
            return Response.json(401, new JSONObject().put("Status", "NotAuthorized"));
        }
        if (r.path.endsWith("/BPN/SubcriberRegistration")) {
            Account a = s.account(body.optString("CustomerId"));
            if (a == null) {
                return Response.json(404, new JSONObject().put("Status", "UnknownCustomer"));
            }
            a.pushToken = body.optString("DeviceToken");
            return Response.json(200, new JSONObject().put("Status", "OK"));
        }
        if (r.path.endsWith("/BPN/VendorMessageActivation")) {
            return Response.json(200, new JSONObject().put("Status", "OK"));
        }
        return null;
    }
}
