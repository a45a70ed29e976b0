/*
 * Runs the voice-dialing path from download to recognition under Robolectric. A local HTTP server
 * serves gzip tar archives of a language model and a contact directory behind basic
 * authentication. startVoiceEngine publishes a login result that points the engine at those
 * folders and binds the recognition service, and each test then drives VocanomManager to download,
 * unpack, initialize and recognize. The path-to-bytes map and the server are built again for each
 * test instance, and a test may add or replace archives before starting the engine because the
 * handler looks the map up on every request. A failure is checked both as a false return and as
 * the absence of unpacked files.
 */
package com.oblezo.android.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.ixlator.android.media.acnlp.EngineConfiguration;
import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.service.AcNlpService;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.ixlator.android.media.service.AcnlpServiceConnectionSettings;
import com.ixlator.android.media.vreModels.VREContactObject;
import com.ixlator.android.media.vreModels.VREPhoneObject;
import com.ixlator.android.media.vreModels.VREResultObject;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientAttribute;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Voice dialing: the language model and the enterprise directory of a dialect are downloaded
 * from the carrier's folders (an HTTP server on this machine that the test starts) and unpacked,
 * the recognition engine starts on them, and a spoken name comes back as the number to dial.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceDialingTest {

    /**
     * Directory text packed as the enterprise archive: a JSON array of two contacts, the first
     * with a mobile number and an extension, the second with only a mobile number; the first test
     * expects the first contact's mobile back.
     */
    private static final String DIRECTORY = "[{\"firstname\": \"Alice\", \"lastname\": \"Cooper\", \"department\": \"Sales\","
            + " \"mobile\": \"+15550101\", \"extension\": \"2101\"},"
            + " {\"firstname\": \"Bob\", \"lastname\": \"Dylan\", \"department\": \"Support\", \"mobile\": \"+15550102\"}]";

    /**
     * Maps a request path such as /voca/lp/lp_en-US_1.tar.gz to the archive bytes served for it; a
     * path with no entry is answered with 404.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private HttpServer server;

    /**
     * Builds an in-memory .tar.gz holding one entry with the given name and UTF-8 content, file
     * mode 0644 and the current time in seconds as its modification time.
     */
    private static byte[] tarGz(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(bytes));
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        // The size in the header is data.length, exactly the bytes written next, because a tar
        // header records the entry length before its data.
        tar.putNextEntry(new TarEntry(TarHeader.createHeader(name, data.length, System.currentTimeMillis() / 1000, false, 0644)));
        tar.write(data, 0, data.length);
        // The tar stream is closed before toByteArray, so that the tar and gzip data are written
        // out to the byte buffer.
        tar.close();
        return bytes.toByteArray();
    }

    /** The carrier's folders of voice resources, behind basic authentication. */
    @Before
    public void startResourceServer() throws IOException {
        // Archive names follow the prefix_dialect_number.tar.gz form that startVoiceEngine lists
        // as supported; the language archive unpacks to en-US.lm and the enterprise archive to
        // ep_en-US_1, the two files the first test looks for.
        files.put("/voca/lp/lp_en-US_1.tar.gz", tarGz("en-US.lm", "language model of en-US"));
        files.put("/voca/ep/ep_en-US_1.tar.gz", tarGz("ep_en-US_1", DIRECTORY));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voca", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The expected header is built from a fixed user and password, so a login that
                // carries any other password is answered with 401.
                String expected = "Basic " + Base64.getEncoder().encodeToString("voca:secret".getBytes(StandardCharsets.UTF_8));
                byte[] body = files.get(exchange.getRequestURI().getPath());
                // The checks run in order: a missing or wrong Authorization header gives 401
                // before the path is looked up; otherwise an unknown path gives 404 and a known
                // one 200.
                int status = !expected.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401 : body == null ? 404 : 200;
                // A response length of -1 tells HttpServer that no body follows, which is what the
                // 401 and 404 answers send; a 200 answer declares the exact archive length.
                exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
                if (status == 200) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                // The exchange is closed in every branch, including the ones without a body.
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopResourceServer() {
        // A delay of zero stops the server at once.
        server.stop(0);
    }

    /** Starts the voice engine as the application does, after a CMS login that names the folders. */
    private void startVoiceEngine(String password) {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext is configured only when no context is set yet; otherwise the one already
        // configured is reused.
        if (AppContext.getContext() == null) {
            AppContext.configure(app, false);
        }
        AcNlpServiceConnection.getInstance().setAppContext(app);
        // A new default settings object is set on each start, so the installed-resource list that
        // the last test reads belongs to the most recent start.
        AcNlpServiceConnection.getInstance().setAcnlpSettings(new AcnlpServiceConnectionSettings());
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/voca";
        BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
        // The login carries six attributes: a folder path, a user name and a password for the
        // language archives and again for the enterprise archives; the password argument decides
        // whether the server answers 200 or 401.
        login.addDa(new BClientAttribute("com.ixlator.voca.language.pack.path", base + "/lp"));
        login.addDa(new BClientAttribute("com.ixlator.voca.language.pack.download.auth.username", "voca"));
        login.addDa(new BClientAttribute("com.ixlator.voca.language.pack.download.auth.password", password));
        login.addDa(new BClientAttribute("com.ixlator.voca.enterprise.pack.path", base + "/ep"));
        login.addDa(new BClientAttribute("com.ixlator.voca.enterprise.pack.download.auth.username", "voca"));
        login.addDa(new BClientAttribute("com.ixlator.voca.enterprise.pack.download.auth.password", password));
        // Download code reads the folders and credentials from the current login result, which is
        // set here.
        LoginManager.setLoginResult(login);
        // Android creates the recognition service when the application binds it.
        AcNlpService engine = Robolectric.buildService(AcNlpService.class).create().get();
        // Registering engine's binder for this intent with the shadow application makes a
        // bindService call for AcNlpService hand back that binder.
        Intent intent = new Intent(app, AcNlpService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AcNlpService.class), engine.onBind(intent));

        VocanomManager.startEngine();
        // The archive names the engine may fetch are given as one comma-separated string.
        VocanomManager.setSupportedResourceFileNames("lp_en-US_1.tar.gz,ep_en-US_1.tar.gz", null);
        // Idling the main looper runs whatever the engine start and the settings call posted to it
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedLanguageModelRecognizesANameAsTheNumberToDial() {
        startVoiceEngine("secret");

        // Success means the en_us archives were fetched and unpacked into the engine's folder,
        // which the two file checks after it confirm.
        assertTrue(VocanomManager.downloadForDialect("en_us", null));
        assertTrue(new File(EngineConfiguration.getFolderName(), "en-US.lm").isFile());
        assertTrue(new File(EngineConfiguration.getFolderName(), "ep_en-US_1").isFile());

        // The audio engine service starts the recognition engine on what was downloaded.
        new InitTask().run();
        assertTrue(VocanomManager.engineInitialized);

        // A one-element array lets the anonymous callback store the result in a local that must be
        // effectively final.
        final AcNlpRecognitionResult[] recognized = {null};
        AcNlpServiceConnection.getInstance().setRecognitionCallback(new IAcNlpRecognitionCallback() {
            public void prepared(boolean prepared, UICallbackError error) {
            }

            public void listening() {
            }

            public void recognizedContacts(UICallbackError error, AcNlpRecognitionResult result) {
                // Any error other than NONE fails the test.
                assertEquals(UICallbackError.NONE, error);
                recognized[0] = result;
            }

            public void recognizedDynamic(UICallbackError error, AcNlpRecognitionResult result) {
            }

            public void recognizedDevices(UICallbackError error, String device) {
            }
        });
        // The phrase is given to the service before recognizeContacts, whose result is expected
        // through recognizedContacts.
        AcNlpService.hear("alice cooper");
        assertTrue(VocanomManager.recognizeContacts());

        // The first contact in the result is expected to be the one whose name was heard, and its
        // first phone number the mobile number from the directory JSON.
        VREContactObject contact = (VREContactObject) new VREResultObject(recognized[0]).getVreContactObjects().get(0);
        VREPhoneObject mobile = (VREPhoneObject) contact.getPhoneNumbers().get(0);
        assertEquals("+15550101", mobile.getNumber());
        // The directory lists this number under "mobile", so the phone object is expected to carry
        // type MOBILE.
        assertEquals(VREPhoneObject.DeviceType.MOBILE, mobile.getType());
    }

    /** The host's keyboard service: an enabled keyboard's one enabled subtype is the current one. */
    @Implements(InputMethodManager.class)
    public static class ShadowKeyboard extends ShadowInputMethodManager {
        /**
         * Ignores both arguments and reports exactly one enabled subtype for any keyboard: the
         * current subtype the test sets.
         */
        @Implementation
        protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi, boolean allowsImplicitlySelectedSubtypes) {
            return Collections.singletonList(getCurrentInputMethodSubtype());
        }
    }

    /** A phone in English on a US SIM whose only keyboard is Spanish gets the Spanish model. */
    @Test
    @Config(qualifiers = "mcc310", shadows = VoiceDialingTest.ShadowKeyboard.class)
    public void theRecommendedDialectIsTheKeyboardsWhenTheLanguageMatchesNone() throws IOException {
        // The Spanish language archive is added before the engine starts, so the server can serve
        // it once the supported list names it.
        files.put("/voca/lp/lp_es-US_1.tar.gz", tarGz("es-US.lm", "language model of es-US"));
        startVoiceEngine("secret");
        // This replaces the two-name list set by startVoiceEngine with one that also names the
        // Spanish archive.
        VocanomManager.setSupportedResourceFileNames("lp_en-US_1.tar.gz,ep_en-US_1.tar.gz,lp_es-US_1.tar.gz", null);
        InputMethodSubtype spanish = new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("es_US").setSubtypeMode("keyboard").build();
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setCurrentInputMethodSubtype(spanish);
        // One enabled keyboard is registered, and through ShadowKeyboard its only enabled subtype
        // is the es_US keyboard subtype set as current.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("com.example.keyboard", "Keyboard", "Keyboard", null)));

        // With the SIM country from the config qualifier and the keyboard set to es_US, the
        // recommended dialect is expected to be es-US, whose model file es-US.lm must then appear.
        assertTrue(VocanomManager.downloadForRecommendedDialect(null));
        assertTrue(new File(EngineConfiguration.getFolderName(), "es-US.lm").isFile());
    }

    @Test
    public void aLoginThatNamesNoResourceFolderDownloadsNothing() {
        startVoiceEngine("secret");
        // Replaces the login result with one that carries no attributes, so no resource folder is
        // known.
        LoginManager.setLoginResult(new BCombinedLoginResultWrapper());
        assertFalse(VocanomManager.downloadForDialect("en_us", null));
    }

    @Test
    public void aDownloadThatIsNotACleanArchiveInstallsNothing() throws IOException {
        // Refused credentials: the server's answer is no archive.
        startVoiceEngine("wrong");
        // The wrong password draws a 401 with no body, so nothing is unpacked.
        assertFalse(VocanomManager.downloadForDialect("en_us", null));
        assertFalse(new File(EngineConfiguration.getFolderName(), "en-US.lm").exists());

        // An entry that would land outside the folder it is unpacked to.
        files.put("/voca/lp/lp_en-US_1.tar.gz", tarGz("../en-US.lm", "language model of en-US"));
        // The engine is started again so that the login now carries the accepted password and the
        // server does return the archive.
        startVoiceEngine("secret");
        assertFalse(VocanomManager.downloadForDialect("en_us", null));
        assertFalse(new File(EngineConfiguration.getFolderName(), "en-US.lm").exists());
        // startVoiceEngine put fresh settings in place just before this download, so a null list
        // shows that no resources were recorded as installed after the refused archive.
        assertNull(AcNlpServiceConnection.getInstance().getAcnlpSettings().getInstalledResourcesFilenames());
    }
}
