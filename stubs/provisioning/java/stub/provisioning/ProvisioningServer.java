package stub.provisioning;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the carrier's provisioning servers, on the JDK's HttpServer at 127.0.0.1: the CMMS
 * JSON service under /cmms, the CMS distribution and integration services under /cms (REST/JSON
 * under /cms/rest, Hessian beside it), the carrier's push vendor service under /push. It keeps
 * accounts, their devices, address books, balances, push tokens and sessions in memory, checks the
 * credentials each request carries, and answers from that state.
 *
 * By hand: mvn -q test-compile, then
 *   java -cp target/test-classes:target/classes:$(cat target/part-errors.cp) stub.provisioning.ProvisioningServer [port] [accounts file]
 * (default port 8480, the one the app's settings name; the accounts file holds "user password
 * domain phone" lines, default stubs/provisioning/accounts.txt).
 * In a test: ProvisioningServer.shared() (once per JVM, on 8480) or start(0) with cmmsUrl() and
 * cmsUrl(); then addAccount(user, password, domain) and read back the Account (devices, addressBook,
 * ...). A test that calls a Hessian client runs with HessianTestRunner.
 */
public final class ProvisioningServer {
    public static final int DEFAULT_PORT = 8480;

    private static ProvisioningServer shared;

    private final HttpServer http;
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** Authorization tokens handed out by the CMS token service, with the account they now belong to (or null). */
    final Map<String, Account> tokens = new LinkedHashMap<String, Account>();
    /** Pending phone validations by request id. */
    final Map<String, Validation> validations = new LinkedHashMap<String, Validation>();
    /** Client language files by language code. */
    final Map<String, Language> languages = new LinkedHashMap<String, Language>();
    /** Content pages (HELP, ABOUT) by type: version and text. */
    final Map<String, Object[]> contentPages = new LinkedHashMap<String, Object[]>();

    /** kamailio and prosody as the README and the tests start them (stubs/kamailio, stubs/prosody). */
    public String sipHost = "127.0.0.1";
    public int sipPort = 5162;
    public String xmppHost = "127.0.0.1";
    public int xmppPort = 5322;
    public String stunHost = "127.0.0.1";
    public int stunPort = 3478;
    /** A newer client the CMS offers at combined login (its version text and download URL); null offers none. */
    public String updateVersion;
    public String updateUrl;
    private long nextUserId = 1000;

    private ProvisioningServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Any base path works for the CMS services (the app may name them /cms, /distribution,
        // /token): REST calls are told by their "/rest/" part, Hessian ones by their last segment.
        Cmms cmms = new Cmms(this);
        CmsRest rest = new CmsRest(this);
        CmsHessian hessian = new CmsHessian(this);
        PushVendor push = new PushVendor(this);
        http.createContext("/", ex -> serve(ex, r -> r.path.startsWith("/cmms/") ? cmms.handle(r)
                : r.path.startsWith("/push/") ? push.handle(r)
                : r.path.contains("/rest/") ? rest.handle(r) : hessian.handle(r)));
        // Hessian reads the request's objects through the context class loader: the one that
        // loaded this server (under Robolectric, the sandbox's, where the app's classes are).
        ClassLoader loader = ProvisioningServer.class.getClassLoader();
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "provisioning-stand-in");
            t.setContextClassLoader(loader);
            t.setDaemon(true);
            return t;
        }));
        addLanguage("en", "1", "# strings\n");
        contentPages.put("HELP", new Object[] {1L, "Help: dial a number and press call."});
        contentPages.put("ABOUT", new Object[] {1L, "About: pico softphone."});
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static ProvisioningServer start(int port) throws IOException {
        return new ProvisioningServer(port);
    }

    /**
     * The server on the default port that the app's settings name, started on first use. When that
     * port is taken (a stand-in started by hand, another test run), it starts on a free port: use
     * cmmsUrl() and cmsUrl() then, and seed the one started by hand through its accounts file.
     */
    public static synchronized ProvisioningServer shared() throws IOException {
        if (shared == null) {
            try {
                shared = start(DEFAULT_PORT);
            } catch (java.net.BindException e) {
                System.err.println("provisioning stand-in: port " + DEFAULT_PORT + " is taken, using a free one");
                shared = start(0);
            }
        }
        return shared;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL of the CMMS service (CmmsApi.init's URL list). */
    public String cmmsUrl() {
        return "http://127.0.0.1:" + port() + "/cmms";
    }

    /** Base URL of the CMS distribution and integration services (CmsWrapper.init's URL). */
    public String cmsUrl() {
        return "http://127.0.0.1:" + port() + "/cms";
    }

    public synchronized Account addAccount(String user, String password, String domain) {
        Account a = new Account(user, password, domain, nextUserId++);
        accounts.put(user, a);
        return a;
    }

    public synchronized Account account(String user) {
        return user == null ? null : accounts.get(user);
    }

    synchronized Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && samePhone(phone, a.phone)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountByUid(String uid) {
        for (Account a : accounts.values()) {
            if (uid != null && uid.equals(a.uniqueUserId)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void addLanguage(String code, String version, String content) {
        languages.put(code, new Language(code, version, content));
    }

    /** The code of the last validation request for a phone number: what the SMS would have carried. */
    public synchronized String validationCode(String phone) {
        String code = null;
        for (Validation v : validations.values()) {
            if (samePhone(phone, v.phone)) {
                code = v.code;
            }
        }
        return code;
    }

    synchronized String newToken(Account owner) {
        String at = UUID.randomUUID().toString();
        tokens.put(at, owner);
        return at;
    }

    /** Two numbers are the same line when their last nine (or fewer) digits agree. */
    static boolean samePhone(String a, String b) {
        String x = digits(a);
        String y = digits(b);
        if (x.isEmpty() || y.isEmpty()) {
            return false;
        }
        int n = Math.min(9, Math.min(x.length(), y.length()));
        return x.substring(x.length() - n).equals(y.substring(y.length() - n));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // ---- state ----

    /** One subscriber account. */
    public static final class Account {
        public final String user;
        public String password;
        public final String domain;
        public final long userId;
        public String phone;
        public String customerId;
        public String sipPassword;
        public double balance = 10.0;
        public String currency = "USD";
        public String uniqueUserId;
        public String encryptionKey;
        /** What the V8 (GVT) validate call must present for this account. */
        public String accessToken = UUID.randomUUID().toString();
        public boolean serviceActive = true;
        public String pushToken;
        public int clientStatus = -1;
        public String popupText = "Terms of service";
        public boolean popupSigned;
        public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
        /** The address book the client synced, by native entry id. */
        public final Map<String, Contact> addressBook = new LinkedHashMap<String, Contact>();
        public final Map<String, String> socialNetworks = new LinkedHashMap<String, String>();
        public final List<String[]> sentSms = new ArrayList<String[]>();
        /** Missed calls waiting to be fetched by push token: {token, caller, callId}. */
        public final List<String[]> missedCalls = new ArrayList<String[]>();
        /** The codec lists the combined login hands on, general, Wi-Fi and 3G: {codec, payload type, ptime} each. */
        public final List<String[]> codecs = new ArrayList<String[]>(java.util.Arrays.asList(
                new String[] {"PCMU/8000", "0", "20"}, new String[] {"PCMA/8000", "8", "20"}));
        public final List<String[]> wifiCodecs = new ArrayList<String[]>(codecs);
        public final List<String[]> codecs3G = new ArrayList<String[]>(codecs);

        Account(String user, String password, String domain, long userId) {
            this.user = user;
            this.password = password;
            this.domain = domain;
            this.userId = userId;
            this.phone = user;
            this.customerId = "C" + userId;
            // the SIP and XMPP password: kamailio's and prosody's accounts are alice/alicepw and bob/bobpw
            this.sipPassword = password;
            this.uniqueUserId = "U" + userId;
            this.encryptionKey = UUID.randomUUID().toString();
        }
    }

    /** A device registered to an account, with the parameters it registered with. */
    public static final class Device {
        public final String id;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public boolean active = true;
        public boolean loggedIn;

        public Device(String id) {
            this.id = id;
        }
    }

    /** One address-book entry as the client sent it. */
    public static final class Contact {
        public final String id;
        public final String firstName;
        public final List<String> phones;
        public final List<String> emails;

        Contact(String id, String firstName, List<String> phones, List<String> emails) {
            this.id = id;
            this.firstName = firstName;
            this.phones = phones;
            this.emails = emails;
        }
    }

    static final class Validation {
        final String requestId = UUID.randomUUID().toString();
        final String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        final String phone;
        final String deviceId;

        Validation(String phone, String deviceId) {
            this.phone = phone;
            this.deviceId = deviceId;
        }
    }

    static final class Language {
        final String code;
        final String version;
        final String content;

        Language(String code, String version, String content) {
            this.code = code;
            this.version = version;
            this.content = content;
        }
    }

    // ---- HTTP plumbing ----

    /** One request as the handlers see it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<String, String>();
        final HttpExchange exchange;
        final byte[] body;

        Request(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                    }
                }
            }
            body = readAll(ex.getRequestBody());
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** user and password of a Basic Authorization header, or null. */
        String[] basic() {
            String h = header("Authorization");
            if (h == null || !h.startsWith("Basic ")) {
                return null;
            }
            String s = new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[] {s.substring(0, i), s.substring(i + 1)};
        }

        String cookie(String name) {
            String h = header("Cookie");
            if (h != null) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }
    }

    /** An answer: status, content type, body and extra headers. */
    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(int status, Object json) {
            return new Response(status, "application/json", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    interface Handler {
        Response handle(Request r) throws Exception;
    }

    private void serve(HttpExchange ex, Handler h) throws IOException {
        Response res;
        try {
            Request r = new Request(ex);
            synchronized (this) {
                res = h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (res == null) {
            res = new Response(404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        for (Map.Entry<String, String> e : res.headers.entrySet()) {
            ex.getResponseHeaders().add(e.getKey(), e.getValue());
        }
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(res.body);
        }
        ex.close();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String file = args.length > 1 ? args[1] : "stubs/provisioning/accounts.txt";
        ProvisioningServer s = start(port);
        if (Files.exists(Paths.get(file))) {
            for (String line : Files.readAllLines(Paths.get(file))) {
                String[] f = line.trim().split("\\s+");
                if (f.length >= 3 && !line.startsWith("#")) {
                    Account a = s.addAccount(f[0], f[1], f[2]);
                    if (f.length > 3) {
                        a.phone = f[3];
                    }
                }
            }
        }
        System.out.println("provisioning stand-in on " + s.cmmsUrl() + " and " + s.cmsUrl() + ", " + s.accounts.size() + " accounts");
    }
}
