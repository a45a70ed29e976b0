/*
 * Sends authenticated HTTP requests to one of a list of service addresses and moves to the next
 * address when a request gets no status or a 5xx while the device is online. configure must run
 * first to set the path segment, credentials and address list. Each request then opens a new
 * connection to the current address, sends the user name and password as headers and returns the
 * raw HTTP status, or 0 when no response came. uploadContent posts a file, polls getStatus with
 * the returned token until the reply is no longer 202, and records the token in the caller's
 * OobData; getThumbnail and getContent fetch bytes into memory or into a file.
 */
package com.oblezo.android.pico.contentsharing;

import android.content.Context;
import android.net.ConnectivityManager;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.support.NameCount;
import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

// Client for the content sharing service: uploads content and fetches status, thumbnails and content over HTTP

public final class ContentSharingClient {

    /**
     * Lazily created singleton with no synchronization, so the first getInstance calls should come
     * from one thread.
     */
    private static ContentSharingClient instance;

    /**
     * Becomes the second path segment, so "media" would give paths such as /v1.0/media/getContent.
     */
    private String serviceName;
    /**
     * Sent as a userName header on every request; when it is null or empty, every createConnection
     * call also opens the recipient picker.
     */
    private String userName;
    private String password;
    /**
     * Entries are NameCount values: label is used as the host and count as the port of each
     * connection.
     */
    private List addresses;
    /**
     * Index of the address in use; switchAddress moves it round-robin and it stays within
     * addresses.size().
     */
    private int addressIndex;


    /**
     * All fields stay null until configure runs; addressIndex starts at 0, which is the first
     * address.
     */
    private ContentSharingClient() {
    }

    /**
     * Returns the one shared instance, so a configuration set by one caller applies to all of
     * them.
     */
    public static ContentSharingClient getInstance() {
        if (instance == null) {
            instance = new ContentSharingClient();
        }
        return instance;
    }

    // GET /v1.0/<service>/getStatus

    private int getStatus(String accessToken, String fileName){
        // Stays 0 when no response arrives, and switchAddress treats 0 like a server error.
        int status = 0;
        try {
            AppLogger.debug("CSManager", "getStatus: "+fileName);

            // Uses the address at addressIndex as it is at call time, so a switch made by an
            // earlier call already takes effect here.
            HttpConnection httpclient = createConnection();
            // open connects before the method runs; if it throws, status is still 0.
            httpclient.open();
            // A new HttpState for each request, so no cookies or credentials carry over between
            // calls.
            HttpState rh = new HttpState();
            GetMethod httpget = new GetMethod();
            String command =  "/v1.0/"+serviceName+"/getStatus";
            httpget.setPath(command);
            // The token and the file name travel as request headers, not as query parameters.
            httpget.addRequestHeader("accessToken", accessToken);
            httpget.addRequestHeader("fileName", fileName);

            httpget.addRequestHeader("userName", userName);
            httpget.addRequestHeader("password", password);

            status = httpget.execute(rh, httpclient);

            AppLogger.debug("CSManager", "status: "+status);

            // A 0 or 5xx status moves later calls to the next address; this call's status is
            // returned unchanged.
            switchAddress(status);
            httpclient.close();
        } catch(Exception e) {
            // status is still 0 if the request threw before a response, so any exception while
            // connected counts as a failure and rotates the address.
            switchAddress(status);
            AppLogger.errorWithThrowable("CSManager", "ERROR", e);
        }

        return status;
    }


    // POST /v1.0/<service>/uploadContent

    public final int uploadContent(String localPath, String description, OobData resultOob, final ProgressListener listener) {
        int status = 0;
        try {
            AppLogger.debug("CSManager", "uploadContent: "+localPath);

            HttpConnection httpclient = createConnection();
            httpclient.open();
            PostMethod httppost = new PostMethod();

            // If the file is missing, FilePart throws FileNotFoundException before any request is
            // sent. The method then returns 0, and the address still rotates when the device is
            // online.
            File file = new File(localPath);
            // getName keeps only the last path element, so /sdcard/a/b.jpg gives b.jpg; this names
            // the part and is later stored as the content id.
            String fileName = file.getName();

            Part[] parts = {
                    new FilePart(fileName, file)
            };

            // The multipart entity wraps a single file part; ProgressBody reports upload progress
            // to the listener as it is written.
            MultipartRequestEntity broadcastEntity = new MultipartRequestEntity(parts, httppost.getParams());

            AppLogger.debug("CSManager", "file.length() "+file.length());

            ProgressBody progressBody = new ProgressBody(broadcastEntity, listener);

            httppost.setRequestEntity(progressBody);
            httppost.addRequestHeader("userName", userName);
            httppost.addRequestHeader("password", password);
            // description is sent as the type header and is later stored as the OobData
            // description.
            if (description != null) {
                httppost.addRequestHeader(new Header("type", description));
            }

            String command =  "/v1.0/"+serviceName+"/uploadContent";
            httppost.setPath(command);
            HttpState responseHandler = new HttpState();
            status = httppost.execute(responseHandler, httpclient);
            // The access token comes back in a response header and is needed to poll getStatus and
            // to fetch the content later.
            Header accessTokenPart = httppost.getResponseHeader("accessToken");
            // A missing header gives a null token, so polling is skipped and status keeps the
            // upload's own code.
            String accessToken = accessTokenPart != null ? accessTokenPart.getValue() : null;

            AppLogger.debug("CSManager", "receieved status:"+status+" , accessToken:"+accessToken);
            // When the address was switched, the upload counts as failed and resultOob is left
            // untouched.
            if (!switchAddress(status)) {
                httpclient.close();
                if (accessToken != null) {
                    // From here on, status is the poll result in place of the upload status. A
                    // poll that returns 0 or a 5xx ends the loop and rotates the address for later
                    // calls.
                    status = getStatus(accessToken, fileName);
                    AppLogger.debug("CSManager", "getStatus status  "+status);

                    // counter only numbers the log lines; polling has no upper bound and runs
                    // while getStatus keeps answering 202.
                    int counter = 2;
                    // Example: upload 200, then polls returning 202, 202 and 200 give two
                    // one-second waits and a return value of 200.
                    while(status == 202) {
                        // Blocks the calling thread for one second per poll, so this must not run
                        // on the UI thread.
                        Thread.sleep(1000);
                        status = getStatus(accessToken, fileName);

                        AppLogger.debug("CSManager", counter+": getStatus status  ="+status);

                        counter++;
                    }
                }

                // resultOob is filled whenever the address was not switched, including when the
                // token is null or the final status is not 200.
                resultOob.setContentId(fileName);
                resultOob.setAccessToken(accessToken);
                resultOob.setDescription(description);
            } else {
                httpclient.close();
            }
        } catch(Exception e){
            // addresses must already be set by configure, or this logging line throws in the
            // handler.
            AppLogger.debug("aaa", "Exception "+((NameCount) addresses.get(addressIndex)).toString());
            // The rotation after an exception uses whatever status was reached by then: 0 before a
            // response, otherwise the upload or poll code.
            switchAddress(status);
            AppLogger.debug("CSManager", "ERROR: "+e);
        }

        // Returns the last code seen: the final poll when a token came back, otherwise the
        // upload's own code.
        return status;
    }

    /**
     * Fills contentBytes.bytes only on a 200 reply from an address that was not switched; on any
     * other code the field keeps its earlier value, so the return value tells whether it was
     * filled.
     */
    public final int getThumbnail(String accessToken, String fileName, ContentBytes contentBytes) {
        int status = 0;

        try {
            AppLogger.debug("CSManager", "getThumbnail: "+fileName);

            HttpConnection httpclient = createConnection();
            httpclient.open();
            HttpState rh = new HttpState();
            GetMethod httpget = new GetMethod();
            String command =  "/v1.0/"+serviceName+"/getThumbnail";
            httpget.setPath(command);
            httpget.addRequestHeader("accessToken", accessToken);
            httpget.addRequestHeader("fileName", fileName);

            httpget.addRequestHeader("userName", userName);
            httpget.addRequestHeader("password", password);

            status = httpget.execute(rh, httpclient);
    
            AppLogger.debug("CSManager", "status: "+status);

            // The body is only read on 200 from an address that was not just marked as failing.
            if (!switchAddress(status) && status == 200) {
                // This read must come before close, because closing the connection shuts the
                // socket that the body stream reads from.
                contentBytes.bytes = readAllBytes(httpget.getResponseBodyAsStream());
            }
            httpclient.close();
        } catch(Exception e){
            switchAddress(status);
            AppLogger.errorWithThrowable("CSManager", "ERROR", e);
        }

        return status;

    }

    /**
     * When contentBytes is non-null the body goes to memory and outputFileName and listener are
     * ignored; otherwise it is streamed to the file.
     */
    public final int getContent(String accessToken, String fileName, String outputFileName, final ProgressListener listener, ContentBytes contentBytes) {

        int status = 0;

        try {
            AppLogger.debug("CSManager", "getContent: "+fileName);

            HttpConnection httpclient = createConnection();
            httpclient.open();
            HttpState rh = new HttpState();
            GetMethod httpget = new GetMethod();
            String command =  "/v1.0/"+serviceName+"/getContent";
            httpget.setPath(command);
            httpget.addRequestHeader("accessToken", accessToken);
            httpget.addRequestHeader("fileName", fileName);

            httpget.addRequestHeader("userName", userName);
            httpget.addRequestHeader("password", password);

            status = httpget.execute(rh, httpclient);
    
            AppLogger.debug("CSManager", "status: "+status);

            // On any code other than 200 saveStream is never called, so an existing file at
            // outputFileName is left as it was.
            if (!switchAddress(status) && status == 200) {
                // getResponseContentLength, which is passed on as the listener's total, is -1 when
                // the reply has no Content-Length.
                InputStream instream = httpget.getResponseBodyAsStream();
                if (contentBytes != null) {
                    contentBytes.bytes = readAllBytes(instream);
                } else  {
                    // httpget.getResponseContentLength() is passed as the total size reported to the listener with each
                    // chunk.
                    saveStream(instream, outputFileName, listener, httpget.getResponseContentLength());
                }
            }
            httpclient.close();
        } catch(Exception e){
            switchAddress(status);
            AppLogger.errorWithThrowable("CSManager", "ERROR", e);
        }

        return status;
    }

    /**
     * Any existing file at the path is deleted and replaced; write errors are logged and leave a
     * partial file behind.
     */
    private static void saveStream(InputStream instream, String outputStream, final ProgressListener listener, long size) {
        // out stays null only when the file cannot be opened, and in that case only the input
        // stream is closed.
        OutputStream out = null;
        try {
            File outputFile = new File(outputStream);
            // The result of delete is ignored; the FileOutputStream below truncates the file
            // anyway if it still exists.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            // A missing parent folder makes this throw FileNotFoundException, which is caught by
            // the outer handler.
            out = new FileOutputStream(outputFile);
            try {
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    int offset = 0;
                    while ((len = instream.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        // Without a listener, offset never advances, because it is only used for
                        // reporting.
                        if (listener != null) {
                            // offset is cumulative bytes written; with a 1024-byte buffer and a
                            // 3000-byte body the listener sees 1024, 2048, 3000 (reads may return
                            // fewer bytes).
                            offset += len;
                            listener.onProgress(offset, size);
                        }
                    }
                    out.flush();
                } finally {
                    // The inner finally closes the file even when a read or write throws, before
                    // the middle catch logs the error.
                    out.close();
                }
            } catch (Exception ex) {
                AppLogger.errorWithThrowable("CSManager", "ERROR", ex);
            }
        } catch (FileNotFoundException e) {
            AppLogger.errorWithThrowable("CSManager", "ERROR", e);
        } finally {
            try {
                // The input stream is closed in every case, including when the output file could
                // not be opened.
                instream.close();
            } catch (IOException e) {
                AppLogger.errorWithThrowable("CSManager", "ERROR", e);
            }
        }
    
    }

    /**
     * Returns true only when the device reports a network connection and the status is 0 or 500 to
     * 599; without a connection the address is kept, since the failure is local.
     */
    private boolean switchAddress(int status) {
        boolean didSwitch = false;
        // With 4 addresses at index 3, a 503 moves the index to 0, while a 404 leaves it at 3.
        if (NetworkUtils.isNetworkConnected((ConnectivityManager)AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                && (status == 0 || (500 <= status && status <= 599))) {
            // Wraps to the first address after the last: with 3 addresses, index 2 becomes 0.
            addressIndex = (addressIndex + 1) % addresses.size();
            AppLogger.debug("CSManager", "switch adress to: "+((NameCount) addresses.get(addressIndex)).toString());
            didSwitch = true;
        }
        return didSwitch;

    }
    
    /**
     * Reads the whole stream into memory in 1024-byte chunks; the stream is left open for the
     * caller.
     */
    private static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // rd starts at 0 only so the loop is entered; the final read returns -1 and nothing is
        // written for it.
        int rd = 0;
        while (rd != -1) {
            rd = is.read(buf);
            if (rd != -1) {
                out.write(buf, 0, rd);
            }
        }
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works afterwards.
        out.close();
        AppLogger.debug("aaa", "out.size() "+out.size());
        return out.toByteArray();
    }


    private HttpConnection createConnection() {
        // An empty or null user name opens the recipient picker but the connection is still built
        // with the current credentials.
        if (userName == null || userName.equals("")){
            ContentSharingUtils.showRecipientPicker(AppContext.getContext());
        }
        AppLogger.debug("aaa", "adresses.get(addressIndex) "+((NameCount) addresses.get(addressIndex)).toString());

        // The connection is only built here; the caller opens it and closes it.
        HttpConnection httpclient = new HttpConnection(
            ((NameCount) addresses.get(addressIndex)).label, ((NameCount) addresses.get(addressIndex)).count);

        return httpclient;
    }


    /**
     * Must be called before any request; addressIndex is not reset, so a new list shorter than the
     * old one can leave it out of range.
     */
    public final void configure(String serverName, List addresses, String userName, String password) {
        this.serviceName = serverName;
        this.userName = userName;
        this.password = password;
        // The list is stored by reference, so later changes to the caller's list change which
        // addresses are used.
        this.addresses = addresses;
    }
}
