package stub.provisioning;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.oblezo.transport.TransportProtocol;
import com.oblezo.ws.cms.client.IntegrationService;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageDescription;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageUpdate;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAdditionalClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryRequest;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceRequestParamsWithUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BNativeAddressBookEntry;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSipConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfoUpdate;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.UninstallServiceResultWrapper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.provisioning.ProvisioningServer.Account;
import stub.provisioning.ProvisioningServer.Device;
import stub.provisioning.ProvisioningServer.Request;
import stub.provisioning.ProvisioningServer.Response;

/**
 * The CMS Hessian services beside the REST ones: the distribution and token services V4 and V5
 * (WsManager, CmsManagerBase) and the integration service V2 (CmsManager), plus the client language
 * files. A distribution call names its account by the unique user id (or user name) it carries and
 * proves it with the client token, the auth digest of the authorization token and that id.
 */
final class CmsHessian implements ProvisioningServer.Handler {
    private final ProvisioningServer s;
    /** The device the integration calls act on: the last one that logged in over Hessian. */
    private static String lastDevice;
    private static Account lastAccount;

    CmsHessian(ProvisioningServer s) {
        this.s = s;
    }

    @Override
    public Response handle(Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.equals("ClientLanguageResourceServlet")) {
            return Cmms.languageFile(s, r.query.get("languageCode"), r.query.get("version"));
        }
        Class<?> api;
        switch (name) {
            case "DistributionHessianClientServiceV4":
                api = com.oblezo.ws.hostlynx.services.distribution.client.v4.DistributionHessianClientService.class;
                break;
            case "DistributionHessianClientServiceV5":
                api = com.oblezo.ws.hostlynx.services.distribution.client.v5.DistributionHessianClientService.class;
                break;
            case "DistributionHessianClientTokenServiceV4":
                api = com.oblezo.ws.hostlynx.services.distribution.client.v4.token.DistributionHessianClientTokenService.class;
                break;
            case "DistributionHessianClientTokenServiceV5":
                api = com.oblezo.ws.hostlynx.services.distribution.client.v5.token.DistributionHessianClientTokenService.class;
                break;
            case "IntegrationHessianClientServiceV2":
                api = IntegrationService.class;
                break;
            default:
                return null;
        }
        Object service = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (proxy, m, args) -> call(m, args));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HessianSkeleton skeleton = new HessianSkeleton(service, api);
        // The token result is not Serializable on the client's side, which only reads it.
        SerializerFactory factory = new SerializerFactory(ProvisioningServer.class.getClassLoader());
        factory.setAllowNonSerializable(true);
        skeleton.invoke(new ByteArrayInputStream(r.body), out, factory);
        return new Response(200, "x-application/hessian", out.toByteArray());
    }

    private Object call(Method m, Object[] args) throws Exception {
        Class<?> type = m.getReturnType();
        switch (m.getName()) {
            case "getToken": {
                BTokenResultWrapper t = new BTokenResultWrapper();
                t.setAt(s.newToken(null));
                t.setAf(0);
                t.setOr(true);
                t.setFr(OperationFailureReasons.NONE);
                return t;
            }
            case "combinedLogin":
            case "combinedLoginWithUiInfo": {
                BMobileDeviceRequestParams p = args[0] instanceof BMobileDeviceRequestParamsWithUiInfo
                        ? ((BMobileDeviceRequestParamsWithUiInfo) args[0]).getMdrp() : (BMobileDeviceRequestParams) args[0];
                BUiInfo ui = args[0] instanceof BMobileDeviceRequestParamsWithUiInfo ? ((BMobileDeviceRequestParamsWithUiInfo) args[0]).getUi()
                        : args.length > 1 ? (BUiInfo) args[1] : null;
                BCombinedLoginResultWrapper w = (BCombinedLoginResultWrapper) type.getDeclaredConstructor().newInstance();
                Account a = authorize(p);
                w.setAt(p.getAt());
                if (a == null) {
                    w.setAt(s.newToken(s.tokens.containsKey(p.getAt()) ? account(p.getUid()) : null));
                    w.setFr(account(p.getUid()) == null ? OperationFailureReasons.USER_DOES_NOT_EXIST : OperationFailureReasons.AUTHORIZATION_REQUIRED);
                    return w;
                }
                Device d = register(a, p);
                if (!a.serviceActive || !d.active) {
                    w.setFr(OperationFailureReasons.SERVICE_IS_DISABLED);
                    return w;
                }
                d.loggedIn = true;
                fill(w, a, ui);
                return w;
            }
            case "keepAlive": {
                BMobileDeviceRequestParams p = (BMobileDeviceRequestParams) args[0];
                BKeepAliveResultWrapper k = (BKeepAliveResultWrapper) type.getDeclaredConstructor().newInstance();
                Account a = authorize(p);
                k.setAt(p.getAt());
                Device d = a == null ? null : a.devices.get(deviceId(p));
                k.setFr(a == null ? OperationFailureReasons.AUTHORIZATION_REQUIRED : d == null || !d.loggedIn ? OperationFailureReasons.LOGIN_REQUIRED : OperationFailureReasons.NONE);
                k.setOr(k.getFr() == OperationFailureReasons.NONE);
                return k;
            }
            case "sendSms": {
                BMobileDeviceRequestParams p = (BMobileDeviceRequestParams) args[0];
                BSmsResultWrapper w = (BSmsResultWrapper) type.getDeclaredConstructor().newInstance();
                Account a = authorize(p);
                w.setAt(p.getAt());
                w.setFr(a == null ? OperationFailureReasons.AUTHORIZATION_REQUIRED : OperationFailureReasons.NONE);
                w.setOr(a != null);
                if (a != null) {
                    a.sentSms.add(new String[] {(String) args[1], (String) args[2]});
                }
                return w;
            }
            case "queryApplicationUsers": {
                BMobileDeviceRequestParams p = (BMobileDeviceRequestParams) args[0];
                BApplicationUsersQueryResultWrapper w = (BApplicationUsersQueryResultWrapper) type.getDeclaredConstructor().newInstance();
                Account a = authorize(p);
                w.setAuthorizationToken(p.getAt());
                w.setFailureReason(a == null ? OperationFailureReasons.AUTHORIZATION_REQUIRED : OperationFailureReasons.NONE);
                w.setOperationResult(a != null);
                List<BNativeAddressBookEntry> users = new ArrayList<BNativeAddressBookEntry>();
                if (a != null && args[1] != null) {
                    for (JSONObject e : Cmms.objects(((BApplicationUsersQueryRequest) args[1]).toJsonObject().opt("entries"))) {
                        Account u = s.accountByPhone(e.optString("phoneNumber", e.optString("nationalPhoneNumber")));
                        if (u != null && u != a) {
                            BNativeAddressBookEntry n = new BNativeAddressBookEntry();
                            n.setPhoneNumber(u.phone);
                            n.setUsername(u.user);
                            n.setUserId(u.userId);
                            n.setUid(u.uniqueUserId);
                            n.setHasApp(true);
                            users.add(n);
                        }
                    }
                }
                w.setApplicationUsers(users);
                return w;
            }
            case "buildGet":
            case "uninstallService": {
                // integration calls for the device that logged in last
                Account a = lastAccount;
                Device d = a == null ? null : a.devices.get(lastDevice);
                JSONObject j = new JSONObject().put("operationResult", d != null).put("failureReason", d == null ? "WRONG_DEVICE" : "NONE");
                if (d != null && m.getName().equals("buildGet")) {
                    d.active = true;
                } else if (d != null) {
                    a.devices.remove(d.id);
                }
                return m.getName().equals("buildGet") ? new ReactivateServiceResultWrapper(j) : new UninstallServiceResultWrapper(j);
            }
            default:
                if (type == boolean.class) {
                    return false;
                }
                return type.isPrimitive() ? 0 : null;
        }
    }

    /** The account a request speaks for, when its authorization token is one this server issued and its client token checks. */
    private Account authorize(BMobileDeviceRequestParams p) {
        Account a = account(p.getUid());
        if (a == null || p.getAt() == null || !s.tokens.containsKey(p.getAt())) {
            return null;
        }
        String expected = CmsRest.authDigest(p.getAt(), p.getUid());
        return expected != null && expected.equals(p.getCt()) ? a : null;
    }

    private Account account(String uid) {
        Account a = s.accountByUid(uid);
        return a != null ? a : s.account(uid);
    }

    private static String deviceId(BMobileDeviceRequestParams p) {
        BMobileDeviceInfo mdi = p.getMdi();
        if (mdi == null) {
            return p.getUid();
        }
        return mdi.getUuid() != null && !mdi.getUuid().isEmpty() ? mdi.getUuid() : mdi.getImei();
    }

    /** Registers the device with the parameters it sent, or updates them. */
    private static Device register(Account a, BMobileDeviceRequestParams p) throws Exception {
        String id = deviceId(p);
        Device d = a.devices.get(id);
        if (d == null) {
            d = new Device(id);
            a.devices.put(id, d);
        }
        JSONObject mdi = p.getMdi() == null ? new JSONObject() : p.getMdi().toJsonObject();
        for (java.util.Iterator<String> i = mdi.keys(); i.hasNext(); ) {
            String k = i.next();
            d.params.put(k, String.valueOf(mdi.get(k)));
        }
        d.params.put("mcc", p.getMcc());
        d.params.put("mnc", p.getMnc());
        lastAccount = a;
        lastDevice = id;
        return d;
    }

    /** A codec list as the client reads it. */
    private static List<BCodec> codecs(List<String[]> list) {
        List<BCodec> codecs = new ArrayList<BCodec>();
        for (String[] c : list) {
            BCodec codec = new BCodec();
            codec.setCdc(c[0]);
            codec.setPt(Integer.parseInt(c[1]));
            codec.setPtm(Integer.parseInt(c[2]));
            codecs.add(codec);
        }
        return codecs;
    }

    /** The combined login answer: SIP settings, class of service, the content pages the client lacks, chat settings. */
    private void fill(BCombinedLoginResultWrapper w, Account a, BUiInfo ui) {
        w.setFr(OperationFailureReasons.NONE);
        w.setOr(true);
        w.setUn(a.user);
        w.setEka(true);
        w.setKasi(300);
        BSipConfiguration sc = new BSipConfiguration();
        sc.setUn(a.user);
        sc.setAn(a.user);
        sc.setAp(a.sipPassword);
        sc.setDn(a.domain);
        sc.setSsa(s.sipHost);
        sc.setSsp(s.sipPort);
        sc.setSst(TransportProtocol.UDP);
        sc.setRe(3600);
        BAdditionalClientConfiguration acc = new BAdditionalClientConfiguration();
        acc.setSc(sc);
        w.setAcc(acc);
        BSimplifiedBasicClientConfiguration cc = new BSimplifiedBasicClientConfiguration();
        cc.setDsm(DistributionEnums.DtmfSendMode.RTP_OUTOFBAND);
        cc.setEci(true);
        cc.setCp(codecs(a.codecs));
        cc.setCpWifi(codecs(a.wifiCodecs));
        cc.setCp3G(codecs(a.codecs3G));
        w.setCc(cc);
        List<ContentPageUpdate> pages = new ArrayList<ContentPageUpdate>();
        for (Map.Entry<String, Object[]> e : s.contentPages.entrySet()) {
            long known = -1;
            if (ui != null && ui.getCp() != null) {
                for (Object o : ui.getCp()) {
                    ContentPageDescription c = (ContentPageDescription) o;
                    if (c.getType() != null && c.getType().name().equals(e.getKey()) && c.getVersion() != null) {
                        known = c.getVersion();
                    }
                }
            }
            if (known != (Long) e.getValue()[0]) {
                ContentPageUpdate u = new ContentPageUpdate();
                u.setType(DistributionEnums.ContentPageType.valueOf(e.getKey()));
                u.setVersion((Long) e.getValue()[0]);
                u.setContent((String) e.getValue()[1]);
                pages.add(u);
            }
        }
        BUiInfoUpdate uiu = new BUiInfoUpdate();
        uiu.setCp(pages);
        w.setUiu(uiu);
        w.setAttribute("com.oblezo.xmpp.jid", a.user);
        w.setAttribute("com.oblezo.xmpp.domain", a.domain);
        w.setAttribute("com.oblezo.xmpp.password", a.sipPassword);
        w.setAttribute("com.oblezo.xmpp.host", s.xmppHost);
        w.setAttribute("com.oblezo.xmpp.port", String.valueOf(s.xmppPort));
    }
}
