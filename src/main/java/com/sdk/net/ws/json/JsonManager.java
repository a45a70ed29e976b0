/*
 * Base for web-service clients that exchange JSON over the Apache HTTP client. Subclasses fill the
 * connection fields and call doGet or the postObject methods; each request gets a client from
 * createClient, a Basic Authorization header and JSON headers, and its response goes through
 * checkResponse, which turns any status of 400 or above into a JsonManagerException carrying the
 * server's parsed error body when it has one. doGet parses the body itself and records any
 * validationRequest cookie, while the POST methods return the raw response, whose body
 * parseJsonResponse can read. TLS trust is either the library's strict default or TlsSocketFactory
 * with the issuer list.
 */
package com.sdk.net.ws.json;

import android.content.Context;

import com.ixlator.android.cmms.ErrorCodes;
import com.ixlator.android.cmms.ErrorResponse;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.log.AppLogger;
import com.oblezo.crypto.Base64EncoderStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonManager {
   protected Context context;
   protected String baseUrl;
   protected String username;
   protected String password;
   protected String host;
   protected List extraIssuers;
   /**
    * Read only when a new client is built: true uses the library's default SSL factory with strict
    * hostname checks, false uses TlsSocketFactory with trustedIssuers.
    */
   protected boolean strictSsl;
   protected String token;
   private DefaultHttpClient client;
   Cookie sessionCookie = null;
   Cookie validationCookie = null;
   /**
    * Passed as the same list object to each TlsSocketFactory built while strictSsl is false; null
    * or empty leaves trust to the platform default.
    */
   private List trustedIssuers = null;

   protected JsonManager() {
   }

   public final void setTrustedIssuers(List trustedIssuers) {
      this.trustedIssuers = trustedIssuers;
   }

   /**
    * Reads the whole body and parses it as a JSON object. It returns null when there is no entity
    * or the text is not a JSON object, such as an array or an empty body, because the parse error
    * is swallowed and result is assigned only on success.
    */
   public static JSONObject parseJsonResponse(HttpResponse response) {
      HttpEntity entity = response.getEntity();
      JSONObject result = null;
      if(entity != null) {
         try {
            InputStream is = entity.getContent();
            String value = convertStreamToString(is);
            AppLogger.info("JsonManager", "POST response was:\n" + value);
            result = new JSONObject(value);
            is.close();
         } catch (Exception e) {
            // an unreadable or non-JSON body yields whatever was parsed so far
         }
      }

      return result;
   }

   /**
    * The outer catch passes every throwable through sneakyThrow, so the JsonManagerException
    * raised inside leaves this method without a throws clause.
    */
   protected final Object doGet(String url, int timeout) {
      try {
         DefaultHttpClient httpClient = this.createClient(timeout);
         HttpGet httpGet = this.buildGet(url);

         try {
            HttpResponse response = httpClient.execute(httpGet);
            CookieStore cookieStore = httpClient.getCookieStore();
            // Cleared before each scan, so the field reflects only the latest GET response, or
            // null when that response had no such cookie.
            this.validationCookie = null;
            if(cookieStore != null) {
               Iterator cookies = cookieStore.getCookies().iterator();

               while(cookies.hasNext()) {
                  Cookie cookie = (Cookie)cookies.next();
                  if("validationRequest".equals(cookie.getName())) {
                     this.validationCookie = cookie;
                  }
               }
            }

            // Runs after the cookie scan, so a validationRequest cookie is recorded even when the
            // status is an error.
            checkResponse("GET", response);
            AppLogger.info("JsonManager", response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            if(entity == null) {
               // A missing entity gives null, the same result as a body that is neither an array
               // nor an object.
               return null;
            }

            AppLogger.debug("JsonManager", "Entity is " + (entity.isChunked()?"":"not") + " chunked");
            Header[] headers = response.getAllHeaders();
            int count = headers.length;

            for(int index = 0; index < count; ++index) {
               Header header = headers[index];
               AppLogger.debug("JsonManager", header.getName() + " --> " + header.getValue());
            }

            InputStream content = entity.getContent();
            String body = convertStreamToString(content);
            AppLogger.info("JsonManager", "Result of GET:\n" + body);
            Object result = null;
            // Only the first character decides the type; a body with leading whitespace or a bare
            // scalar yields null. The newline convertStreamToString adds after each line is
            // accepted by the parsers as trailing whitespace.
            if(body.startsWith("[")) {
               result = new JSONArray(body);
            } else if(body.startsWith("{")) {
               result = new JSONObject(body);
            }

            content.close();
            return result;
         } catch (SocketTimeoutException e) {
            throw new JsonManagerException("SocketTimeoutException", ErrorCodes.TIMEOUT);
         } catch (ConnectTimeoutException e) {
            throw new JsonManagerException("ConnectTimeoutException", ErrorCodes.TIMEOUT);
         } catch (JsonManagerException e) {
            // Rethrown unchanged so the status and error details set by checkResponse are not
            // wrapped in the generic GET error below.
            throw e;
         } catch (Throwable e) {
            throw new JsonManagerException("HTTP GET Oops", e);
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   protected final HttpResponse postObject(JsonSerializable po, String url, int timeout) throws JsonManagerException {
      if(po == null) {
         throw new JsonManagerException("Can\'t POST a null object");
      } else {
         try {
            // Null headers make doPost send only the default headers from buildPost.
            return this.doPost(po.toJsonString(), url, timeout, (HashMap)null);
         } catch (JSONException e) {
            throw new JsonManagerException("Bad JSON", e);
         }
      }
   }

   protected final HttpResponse postObjectWithHeaders(JsonSerializable po, String url, int timeout, HashMap headers) throws JsonManagerException {
      if(po == null) {
         throw new JsonManagerException("Can\'t POST a null object");
      } else {
         try {
            return this.doPost(po.toJsonString(), url, timeout, headers);
         } catch (JSONException e) {
            throw new JsonManagerException("Bad JSON", e);
         }
      }
   }

   private HttpResponse doPost(String jsonText, String url, int timeout, HashMap headers) throws JsonManagerException {
      DefaultHttpClient httpClient = this.createClient(timeout);
      HttpPost httpPost = this.buildPost(url);
      // Extra headers are applied after buildPost, so a key such as Content-Type or Authorization
      // replaces the default value.
      if(headers != null) {
         Iterator entries = headers.entrySet().iterator();

         while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            httpPost.setHeader((String)entry.getKey(), (String)entry.getValue());
         }
      }

      HttpResponse response;
      try {
         // With null text the POST is sent without a body.
         if(jsonText != null) {
            AppLogger.debug("JsonManager", "Body of POST request to perform is:\n" + jsonText);
            // Encoded as UTF-8 to match the charset declared in the Content-Type header set by
            // buildPost.
            httpPost.setEntity(new StringEntity(jsonText, "UTF-8"));
         }

         response = httpClient.execute(httpPost);
      } catch (SocketTimeoutException e) {
         throw new JsonManagerException("SocketTimeoutException", ErrorCodes.TIMEOUT);
      } catch (ConnectTimeoutException e) {
         throw new JsonManagerException("ConnectTimeoutException", ErrorCodes.TIMEOUT);
      } catch (Throwable e) {
         throw new JsonManagerException("HTTP POST Oops", e);
      }

      // Called outside the try so its JsonManagerException is not rewrapped as a generic POST
      // error; the caller receives the unread response and its entity.
      checkResponse("POST", response);
      return response;
   }

   private DefaultHttpClient createClient(int timeout) {
      DefaultHttpClient hc;
      if(this.client != null && this.client != null) {
         // A held client is reused with its timeouts reset to the given value, so each call's
         // timeout applies to that client.
         HttpParams params = this.client.getParams();
         params.setParameter("http.protocol.content-charset", "UTF-8");
         HttpConnectionParams.setConnectionTimeout(params, timeout);
         HttpConnectionParams.setSoTimeout(params, timeout);
         hc = this.client;
      } else {
         try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null stream and password makes an empty key store, which the superclass
            // SSL factories receive.
            keyStore.load((InputStream)null, (char[])null);
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            if(this.strictSsl) {
               SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
               sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
               schemeRegistry.register(new Scheme("https", sf, 443));
            } else {
               TlsSocketFactory tlsSf = new TlsSocketFactory(keyStore, this.trustedIssuers);
               // TlsSocketFactory calls this verifier on every layered socket it creates.
               tlsSf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
               schemeRegistry.register(new Scheme("https", tlsSf, 443));
            }

            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            hc = new DefaultHttpClient(cm, params);
            // Redirects are never followed, so a 3xx response comes back as is; being below 400 it
            // passes checkResponse and doGet parses its body.
            hc.setRedirectHandler(new NoRedirectHandler(this));
            // Digest is tried before Basic when the server offers both authentication schemes.
            List authPreferences = new ArrayList();
            authPreferences.add("Digest");
            authPreferences.add("Basic");
            hc.getParams().setParameter("http.auth.target-scheme-pref", authPreferences);
         } catch (Exception e) {
            // Any setup failure falls back to a client with library defaults: the timeouts, scheme
            // registry and redirect handler above are then not applied.
            hc = new DefaultHttpClient();
         }

         // Applies only to a newly built client and only when both fields are non-null. The
         // provider set first is then replaced, so only the credentials scoped to host on port 443
         // remain.
         if(this.username != null && this.password != null) {
            hc.getCredentialsProvider().setCredentials(new AuthScope((String)null, -1), new UsernamePasswordCredentials(this.username, this.password));
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(new AuthScope(this.host, 443), new UsernamePasswordCredentials(this.username, this.password));
            hc.setCredentialsProvider(credentialsProvider);
         }
      }

      return hc;
   }

   private static void checkResponse(String type, HttpResponse response) throws JsonManagerException {
      StatusLine statusLine = response.getStatusLine();
      int status = statusLine.getStatusCode();
      // Every status below 400, including redirects, is accepted without reading the body.
      if(status < 400) {
         return;
      } else {
         AppLogger.error("JsonManager", type + " error: " + status + " " + statusLine.getReasonPhrase());
         HttpEntity entity = response.getEntity();
         if(entity == null) {
            throw new JsonManagerException("No entity in " + type + " response");
         } else {
            try {
               InputStream content = entity.getContent();
               String responseText = convertStreamToString(content);
               AppLogger.error("JsonManager", type + " response was:\n" + responseText);

               try {
                  // Example: a 404 whose body is a JSON object throws JsonManagerException(404,
                  // ErrorResponse); a 404 with an HTML body falls to the catch and throws "http
                  // error 404".
                  JSONObject json = new JSONObject(responseText);
                  content.close();
                  ErrorResponse jer = new ErrorResponse(json);
                  throw new JsonManagerException(status, jer);
               } catch (JSONException e) {
                  String msg = "http error " + status;
                  throw new JsonManagerException(msg, status, (byte)0);
               }
            } catch (IOException e) {
               throw new JsonManagerException(type + ": response error", e);
            }
         }
      }
   }

   private static String convertStreamToString(InputStream is) {
      // InputStreamReader uses the platform default charset; each line gets a trailing "\n", so
      // "a\r\nb" becomes "a\nb\n".
      BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
      StringBuilder sb = new StringBuilder();

      try {
         String line;
         try {
            while((line = reader.readLine()) != null) {
               sb.append(line).append("\n");
            }
         } catch (IOException e) {
            // A read error is only logged, so the caller receives the text read up to that point.
            AppLogger.errorWithThrowable("JsonManager", "Exception in convertStreamToString", e);
         }
      } finally {
         try {
            // The stream is always closed here, so the caller's own close afterwards runs on a
            // stream already closed.
            is.close();
         } catch (IOException e) {
            AppLogger.errorWithThrowable("JsonManager", "Exception in closing the input stream", e);
         }

      }

      return sb.toString();
   }

   private HttpGet buildGet(String url) throws JsonManagerException {
      HttpGet get = new HttpGet(url);
      // The Authorization header is sent with every request, before any challenge from the server.
      this.addAuthHeader(get);
      get.setHeader("Accept", "application/json");
      get.setHeader("Content-Type", "application/json");
      AppLogger.debug("JsonManager", "--->>> GET URL " + url);
      return get;
   }

   private HttpPost buildPost(String url) throws JsonManagerException {
      HttpPost post = new HttpPost(url);
      this.addAuthHeader(post);
      post.setHeader("Accept", "application/json");
      post.setHeader("Content-Type", "application/json;charset=UTF-8");
      AppLogger.debug("JsonManager", "--->>> POST URL " + url);
      return post;
   }

   private void addAuthHeader(HttpRequestBase method) throws JsonManagerException {
      try {
         // Null credentials are joined as the text "null", giving "null:null" when neither is set;
         // getBytes uses the platform default charset.
         String value = this.username + ":" + this.password;
         byte[] bytes = value.getBytes();
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         Base64EncoderStream bout = new Base64EncoderStream(bos);
         bout.write(bytes, 0, bytes.length);
         bout.flush();
         bos.flush();
         value = "Basic " + new String(bos.toByteArray());
         method.setHeader(new BasicHeader("Authorization", value));
      } catch (IOException e) {
         throw new JsonManagerException("Can\'t add Authorization header", e);
      }
   }

   /**
    * The request methods here take full URLs and never read baseUrl; it is only stored and logged.
    */
   public final void setBaseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      AppLogger.debug("JsonManager", "Setting Json server base URL to " + this.baseUrl);
   }

   // rethrows a checked exception from a method that does not declare it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
      // declared return type only lets callers write "throw sneakyThrow(t)".
      throw (T) thrown;
   }
}
