/*
 * Implements the CMMS client as a singleton that builds REST URLs by hand and sends them through
 * the inherited JsonHttpClient helpers. Most URLs follow
 * serverUrl/apiVersion/operator/userName/deviceId/action and get an optional domainName parameter
 * from appendDomainName. setServerUrl, setDomain, createPost and createPut change shared state
 * (server, domain, API version, operator) that every later request reads. The validate and domain
 * calls copy validationCookie into sessionCookie, which signup2 then sends, so validation must
 * come before signup. Most failures are wrapped in JsonManagerException and rethrown unchecked
 * through sneakyThrow. getClientLanguageResource instead swallows errors and returns a partly
 * filled result.
 */
package com.ixlator.android.cmms;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.ixlator.android.cmms.api.CallResult;
import com.ixlator.android.cmms.api.ResponseStatus;
import com.ixlator.android.logging.Logger;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared by all callers through getInstance, so field changes made by one caller (timeouts,
 * operator, server URL) are seen by every other.
 */
final class CmmsManager extends JsonHttpClient implements CmmsService {

	private static final String TAG = "CmmsManager";

	/**
	 * Path segment placed after apiVersion in every URL; createPut replaces this default.
	 */
	private String operator = "Paltel";
	/**
	 * Fixed at construction and placed in the path of all per-user calls; it never changes after
	 * that.
	 */
	private final String deviceId;
	private static CmmsService instance;
	/**
	 * Raw JSON text of the most recent login2 response body, set before LoginResponse parsing, so
	 * it is updated even if parsing fails.
	 */
	public String lastResponse;
	/**
	 * Timeout passed to put, get, putRaw and delete by the quick calls; getHttpClient overwrites
	 * it.
	 */
	public int shortTimeout = 5000;
	/**
	 * Timeout used by the heavier calls (signup, address book, social, call info, popups);
	 * setLongTimeout overwrites it.
	 */
	public int longTimeout = 20000;
	private String[] urls;

	/**
	 * -1 means no server has been chosen from urls yet; otherwise it is the index last passed to
	 * super.setServerUrl.
	 */
	public int urlPosition = -1;

	private Random random = new Random();

	private CmmsManager(Context context, boolean ignoreSubscriberId) {
		super(context);

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Read only once, at construction, so a SIM change later does not alter deviceId.
		String subscriberId = tm.getSubscriberId();
		if (ignoreSubscriberId || (subscriberId == null)) {
			subscriberId = "";
		}

		// The subscriber ID is appended directly with no separator. For example, device "A1" with
		// subscriber "S9" gives "A1S9". With ignoreSubscriberId set or no subscriber ID, the
		// result is just "A1".
		deviceId = tm.getDeviceId() + subscriberId;

	}

	/**
	 * Lazy singleton: the first call's Context and ignoreSubscriberId decide deviceId. Later calls
	 * return the same object and ignore both arguments, apart from the null check on context.
	 */
	static CmmsService getInstance(Context context, boolean ignoreSubscriberId) {
		if (context == null)
			throw new IllegalArgumentException(
					"Must specify a not-null Android Context!");

		if (instance == null)
			instance = new CmmsManager(context, ignoreSubscriberId);

		return instance;
	}

	/**
	 * The name match is case-sensitive and returns the first header that matches. A missing header
	 * yields "" rather than null, so callers can store the value without a null check.
	 */
	private static String getHeaderValue(HttpResponse res, String key) {
		Header[] headers = res.getAllHeaders();

		for (Header header : headers)
			if (key.equals(header.getName()))
				return header.getValue();

		return "";
	}

	/**
	 * Returns null if there is no entity or if reading or parsing throws, because all exceptions
	 * are swallowed here. Callers must therefore handle a null object.
	 */
	private static JSONObject parseJsonResponse(HttpResponse res) {
		HttpEntity entity = res.getEntity();
		JSONObject obj = null;
		if (entity != null) {

			try {
				InputStream instream = entity.getContent();
				String jsonString = readStream(instream);
				Logger.info(TAG, "POST response was:\n" + jsonString);

				obj = new JSONObject(jsonString);

				instream.close();
			} catch (Exception e) {
			}
		}
		return obj;
	}

	private static void saveStreamToFile(InputStream is, String filePath) {
		try {
			// creates the missing parent directories
			File f = new File(filePath);
			// The existence check is skipped for an existing file, which is then overwritten by
			// the FileOutputStream.
			if (!f.exists()) {
				f.mkdirs();
				// mkdirs also created a directory at the target path itself; deleting it leaves
				// only the parent directories, so the FileOutputStream can create a regular file
				// there.
				f.delete();
			}

			OutputStream os = new FileOutputStream(new File(filePath));

			int read = 0;
			byte[] bytes = new byte[1024];

			// Copies in 1024-byte chunks until read returns -1 at end of stream. Only the first
			// read bytes of each chunk are written, so a short last chunk is not padded.
			while ((read = is.read(bytes)) != -1) {
				os.write(bytes, 0, read);
			}

			is.close();

			os.flush();
			os.close();

			Logger.debug(TAG, "file saved successfully");
		} catch (IOException e) {
			e.printStackTrace();
			// IOException is turned into an unchecked exception; getClientLanguageResource catches
			// it with its general catch block.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Appends "&domainName=" even right after the delimiter. For example, ".../login" with "?"
	 * gives ".../login?&domainName=d". With a null delimiter, the URL must already contain a
	 * query. When domain is null the URL is returned unchanged.
	 */
	private String appendDomainName(String url, String delimiter) {
		if (domain != null) {
			if (delimiter != null)
				url += delimiter;

			url += "&domainName=" + domain;
		}
		return url;
	}

	private static void logLongMessage(String message) {
		// Splits the message into 4000-character log lines. For example, 9000 characters log as
		// 4000, 4000 and then 1000. A message of exactly 4000 characters is logged once, by the
		// final call.
		while (message.length() > 4000) {
			Logger.debug(TAG, message.substring(0, 4000));
			message = message.substring(4000);
		}
		Logger.debug(TAG, message);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The declared return type lets callers write "throw sneakyThrow(t)", so the compiler sees
		// the branch end. The method itself always throws and never returns.
		throw (T) thrown;
	}

	@Override
	public final ClientLanguageResourceResult getClientLanguageResource(
			String domainName, String languageCode, String platform,
			String languageVersion, String filePath) {
		// A non-null domainName argument overrides the configured domain for this request only;
		// the domain field is left unchanged.
		String newDomainName = domain;
		if (domainName != null)
			newDomainName = domainName;

		String methodPath = "/ClientLanguageResourceServlet?domain="
				+ newDomainName + "&languageCode=" + languageCode
				+ "&platform=" + platform + "&version=" + languageVersion;

		if (languageCode != null && languageCode.equalsIgnoreCase("iw")) {

		}

		// Uses serverUrl directly, without apiVersion or operator, unlike the other calls.
		String url = serverUrl + methodPath;

		BasicHttpParams params = new BasicHttpParams();
		// Applies a fixed 10000 connect timeout. Neither shortTimeout nor longTimeout is used
		// here.
		HttpConnectionParams.setConnectionTimeout(params, 10000);

		ClientLanguageResourceResult result = new ClientLanguageResourceResult();

		try {
			// Builds a new client for each call, with plain HTTP on port 80 and HTTPS on 443 using
			// the browser-compatible hostname verifier, instead of the inherited client.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					params, registry);

			HttpClient httpClient = new DefaultHttpClient(cm, params);

			Logger.debug(TAG, "--->>> GET URL " + url);
			HttpResponse resp = httpClient.execute(new HttpGet(url));

			// The body is saved and the language headers are read only on status 200 with an
			// entity. Other statuses leave the file untouched and the version and code fields
			// unset.
			if (resp.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = resp.getEntity();
				if (entity != null) {
					saveStreamToFile(entity.getContent(), filePath);

					result.setLanguageVersion(getHeaderValue(resp,
							"X-language-version"));
					result.setLanguageCode(getHeaderValue(resp,
							"X-language-code"));
				}
			}

			ResponseStatus status = ResponseStatus.fromCode(resp
					.getStatusLine().getStatusCode());
			
			// Success is decided from the mapped status, not from the 200 check above.
			if (status == ResponseStatus.NONE || status == ResponseStatus.NOT_MODIFIED)
				result.markSucceeded();

			// Set whatever the outcome, so a succeeded result still carries its status value.
			result.setFailureReason(status);

			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			// Any failure, including a RuntimeException from saveStreamToFile, is logged and
			// swallowed. The caller gets the result as filled in so far, which is unsucceeded if
			// the failure came before markSucceeded.
			Logger.error(TAG, "ClientLanguageResourceResultWrapper", e);
		}

		return result;
	}
	
	@Override
	public final KeepAliveResponse keepAlive(String userName,
			MobileDeviceParams deviceParams, String clientConfigurationVersion)
	{
	  try
	  {
        HttpEntity entity = null;
        KeepAliveResponse response = null;
        
        Logger.debug(TAG, "--->>> Performing login() CMMS API");

        String url = serverUrl + "/" + apiVersion + "/" + operator + "/"
                + userName + "/" + deviceId + "/keepAlive";

        url += "?clientConfigurationVersion=" + clientConfigurationVersion;
        // A null delimiter is used because the URL already has a query from
        // clientConfigurationVersion.
        url = appendDomainName(url, null);

        // Sends deviceParams with put on the short timeout.
        HttpResponse resp = put(deviceParams, url, shortTimeout);
        entity = resp.getEntity();

        // With no entity, the method returns null instead of throwing.
        if (entity != null)
        {
                JSONObject loginObject = null;
                try
                {
                        InputStream instream = entity.getContent();
                        String jsonString = JsonHttpClient.readStream(instream);
                        Logger.info(TAG, "PUT response was:\n" + jsonString);

                        loginObject = new JSONObject(jsonString);
                        instream.close();

                        try
                        {
                                response = new KeepAliveResponse(loginObject);
                        }
                        catch (JSONException e)
                        {
                                // This JsonManagerException is caught by the catch block just
                                // below and wrapped again, so a parse failure reaches the caller
                                // nested two levels deep.
                                throw new JsonManagerException(
                                                "Exception in LoginResponse parsing", e);
                        }
                }
                catch (Throwable e)
                {
                        throw new JsonManagerException("login response error",
                                        e);
                }
        }

        return response;
	  }
	  catch (Throwable t)
	  {
		// Passes the JsonManagerException, or any exception from put, to the caller unchecked,
		// because the interface method declares none.
		throw sneakyThrow(t);
	  }
	}
	
	@Override
    public final LoginResponse login2(String userName,
                    MobileDeviceParams deviceParams) {
        try {
            HttpEntity entity = null;
            LoginResponse response = null;

            Logger.debug(TAG, "--->>> Performing login() CMMS API");

            String url = serverUrl + "/" + apiVersion + "/" + operator + "/"
                            + userName + "/" + deviceId + "/login";
            // "?" starts the query because the login path has none; with a null domain no "?" is
            // added.
            url = appendDomainName(url, "?");

            HttpResponse resp = put(deviceParams, url, shortTimeout);
            entity = resp.getEntity();

            if (entity != null) {
                    JSONObject loginObject = null;
                    try {
                            InputStream instream = entity.getContent();
                            String jsonString = JsonHttpClient.readStream(instream);
                            // The body is logged on its own through logLongMessage, so a long
                            // response is split across log lines.
                            Logger.info(TAG, "PUT response was:\n");
                            logLongMessage(jsonString);
                            loginObject = new JSONObject(jsonString);
                            // Set before LoginResponse is built, so lastResponse holds the latest
                            // parseable login body even when LoginResponse construction fails.
                            lastResponse = jsonString;
                            instream.close();

                            try {
                                    response = new LoginResponse(loginObject);
                            } catch (JSONException e) {
                                    throw new JsonManagerException(
                                                    "Exception in LoginResponse parsing", e);
                            }
                    } catch (Throwable e) {
                            throw new JsonManagerException("login response error", e);
                    }
            }

            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final PhoneValidationResponse validateMobileNumberSbb(String userName,
                    String phoneNumber, String countryCode, String language,
                    boolean allowLandlines, String validationMethod,
                    String registrField3) throws JsonManagerException {
            Logger.debug(TAG,
                            "--->>> Performing validateMobileNumber() CMMS API");

            String url = domain == null ? serverUrl : serverUrl;
            url += "/" + apiVersion + "/" + operator;
            url += "/" + userName + "/" + deviceId
                            + "/validateMobileNumberSbb?phoneNumber=" + phoneNumber
                            + "&country=" + countryCode + "&language=" + language
                            + "&passiveValidation=" + allowLandlines;

            if (validationMethod != null) {
                    url += "&validationMethod=" + validationMethod;
            }
            
            try
			{
            	// The password is URL-encoded as UTF-8. If encoding throws for any reason, the raw
            	// value is appended unencoded instead.
            	url += "&password=" + URLEncoder.encode(registrField3, "UTF-8");
			}
            catch (Exception e)
            {
            	Logger.debug(TAG, "oops; " + e.getMessage());
            	url += "&password=" + registrField3;
            }

            url = appendDomainName(url, null);

            // get is called with no extra map; its result is cast to JSONObject.
            JSONObject ans = (JSONObject) get(url, (HashMap<String, String>) null,
                            shortTimeout);

            try {
                    PhoneValidationResponse response = new PhoneValidationResponse(ans);
                    // Copies the cookie captured during validation into sessionCookie, which
                    // signup2 sends. The copy happens only when the response parses into a
                    // PhoneValidationResponse.
                    sessionCookie = validationCookie;
                    return response;
            } catch (JSONException e) {
                    throw new JsonManagerException(
                                    "Exception in validateMobileNumber execution", e);
            }

    }

    @Override
    public final PhoneValidationResponse validateMobileNumber2(String userName,
                    String phoneNumber, String countryCode, String language,
                    boolean allowLandlines, String validationMethod,
                    String registrField1, String registrField2, String registrField3)
                    throws JsonManagerException {
            Logger.debug(TAG,
                            "--->>> Performing validateMobileNumber() CMMS API");

            String url = domain == null ? serverUrl : serverUrl;
            url += "/" + apiVersion + "/" + operator;
            url += "/" + userName + "/" + deviceId
                            + "/validateMobileNumber?phoneNumber=" + phoneNumber
                            + "&country=" + countryCode + "&language=" + language
                            + "&passiveValidation=" + allowLandlines;

            if (validationMethod != null) {
                    url += "&validationMethod=" + validationMethod;
            }

            try
            {
                    // All three values are encoded inside one expression, so if any encode throws,
                    // url is left unchanged and the fallback appends all three raw. This avoids
                    // duplicated parameters.
                    url += "&mobilePhoneNumber=" + URLEncoder.encode(registrField1, "UTF-8")
                                    + "&emailAddress=" + URLEncoder.encode(registrField2, "UTF-8")
                                    + "&passKey=" + URLEncoder.encode(registrField3, "UTF-8");
            }
            catch (Exception e)
            {
                    Logger.debug(TAG, "oops; " + e.getMessage());
                    url += "&mobilePhoneNumber=" + registrField1 + "&emailAddress="
                                    + registrField2 + "&passKey=" + registrField3;
            }

            url = appendDomainName(url, null);

            JSONObject ans = (JSONObject) get(url, (HashMap<String, String>) null,
                            shortTimeout);

            try {
                    PhoneValidationResponse response = new PhoneValidationResponse(ans);
                    // Same cookie hand-off as in validateMobileNumberSbb; signup2 depends on it.
                    sessionCookie = validationCookie;
                    return response;
            } catch (JSONException e) {
                    throw new JsonManagerException(
                                    "Exception in validateMobileNumber execution", e);
            }

	}
	
	@Override
    public final SignupResponse signup2(String registrCode,
                                                                                                                                                                                                                                            String passkey, MobileDeviceParams deviceParams) {
        try {
            HttpEntity entity = null;
            SignupResponse response = null;

            Logger.debug(TAG, "--->>> Performing signup() CMMS API");

            // Uses "-" where the user name normally goes and has no action segment. The validation
            // request ID and code go in the query.
            String url = serverUrl + "/" + apiVersion + "/" + operator + "/-/"
                            + deviceId + "/?validationRequestId=" + registrCode
                            + "&validationCode=" + passkey;
            url = appendDomainName(url, null);

            // Uses the long timeout and sends sessionCookie, which is set by an earlier validate
            // or domain call. Without one of those calls, it sends whatever sessionCookie held
            // before.
            HttpResponse resp = postWithCookie(deviceParams, url, longTimeout,
                            sessionCookie);
            entity = resp.getEntity();

            if (entity != null) {
                    JSONObject signupObject = null;
                    try {
                            InputStream instream = entity.getContent();
                            String jsonString = JsonHttpClient.readStream(instream);
                            Logger.info(TAG, "POST response was:\n" + jsonString);
                            signupObject = new JSONObject(jsonString);
                            instream.close();

                            try {
                                    response = new SignupResponse(signupObject);
                            } catch (JSONException e) {
                                    throw new JsonManagerException(
                                                    "Exception in SignupResponse parsing", e);
                            }
                    } catch (Throwable e) {
                            throw new JsonManagerException("signup response error", e);
                    }
            }

            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
	}

    @Override
    public final SocialContactsResponse getSocialContactsPage(
                    String userName, String socialNetwork, String pagingToken,
                    int pageIndex) throws JsonManagerException {
            Logger.debug(TAG,
                            "--->>> Performing getSocialContactsPaging() CMMS API");
            // pagingToken is sent as queryType. The page size is fixed at 100 items, and pageIndex
            // is sent unchanged as pageNumber.
            String url = serverUrl + "/" + apiVersion + "/" + operator + "/"
                            + userName + "/" + deviceId + "/social/" + socialNetwork
                            + "/contactsPages?queryType=" + pagingToken
                            + "&pageNumber=" + pageIndex + "&numberOfItemsPerPage=100";
            url = appendDomainName(url, null);

            JSONObject ans = (JSONObject) get(url, (HashMap<String, String>) null,
                            longTimeout);

            try {
                    return new SocialContactsResponse(ans);
            } catch (JSONException e) {
                    throw new JsonManagerException(
                                    "Exception in validateMobileNumber execution", e);
            }
	}

    @Override
    public final AddressBookSyncResponse checkAddressBookRecords2(
                    String userName, boolean truncate,
                    AddressBookSyncRequest contacts) {
        try {
            HttpEntity entity = null;
            AddressBookSyncResponse response = null;
            Logger.debug(TAG,
                            "--->>> Performing checkAddressBookRecords() CMMS API");

            // truncate is sent as clearPreviousValues; the contacts object is the POST body.
            String url = serverUrl + "/" + apiVersion + "/" + operator + "/"
                            + userName + "/" + deviceId
                            + "/addressBook?clearPreviousValues=" + truncate;
            url = appendDomainName(url, null);

            HttpResponse resp = post(contacts, url, longTimeout);
            entity = resp.getEntity();

            if (entity != null) {
                    JSONObject addressBookObject = null;
                    try {
                            InputStream instream = entity.getContent();
                            String jsonString = JsonHttpClient.readStream(instream);
                            Logger.info(TAG, "POST response was:\n" + jsonString);
                            addressBookObject = new JSONObject(jsonString);
                            instream.close();

                            try {
                                    response = new AddressBookSyncResponse(addressBookObject);
                            } catch (JSONException e) {
                                    throw new JsonManagerException(
                                                    "Exception in AddressBookSyncResponse parsing",
                                                    e);
                            }
                    } catch (Throwable e) {
                            throw new JsonManagerException(
                                            "AddressBookSync response error", e);
                    }
            }

            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        }

    @Override
    public final DomainLanguagesResponse getDomainLanguages2(
                    String domainName, String platform) throws JsonManagerException {
            Logger.debug(TAG,
                            "--->>> Performing getDomainLanguages() CMMS API");

            // No user, device or domainName parameter is added; the domain is passed explicitly as
            // domainName.
            String url = serverUrl + "/" + apiVersion + "/" + operator
                            + "/getDomainLanguages?domainName=" + domainName
                            + "&platform=" + platform;

            JSONObject ans = (JSONObject) get(url, (HashMap<String, String>) null,
                            shortTimeout);

            try {
                    DomainLanguagesResponse response = new DomainLanguagesResponse(ans);
                    // Also copies validationCookie into sessionCookie, so fetching domain
                    // languages updates the cookie that signup2 will send.
                    sessionCookie = validationCookie;
                    return response;
            } catch (JSONException e) {
                    throw new JsonManagerException(
                                    "Exception in getDomainLanguages execution", e);
            }
	}

    @Override
    public final DomainListResponse getDomains2()
                    throws JsonManagerException {
            Logger.debug(TAG, "--->>> Performing getDomains() CMMS API");

            // The trailing "?" has no parameters after it, and appendDomainName is not applied.
            String url = serverUrl + "/" + apiVersion + "/" + operator
                            + "/getDomains?";

            JSONObject ans = (JSONObject) get(url, (HashMap<String, String>) null,
                            shortTimeout);

            try {
                    DomainListResponse response = new DomainListResponse(ans);
                    sessionCookie = validationCookie;
                    return response;
            } catch (JSONException e) {
                    throw new JsonManagerException(
                                    "Exception in getDomains execution", e);
            }
	}

    @Override
    public final CallInfoResultWrapper getCallInfo2(
                    MobileDeviceParams deviceParams, String ani, String uuid)
                    throws JsonManagerException {
            Logger.debug(TAG, "--->>> Performing getCallInfo() CMMS API");

            String url = serverUrl + "/" + apiVersion + "/" + operator
                            + "/getCallInfo?token=" + uuid;
            url = appendDomainName(url, null);

            // The caller's ani travels as a userName header rather than in the path.
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("userName", ani);
            // parseJsonResponse yields null when the body is missing or does not parse, and that
            // null is passed on to CallInfoResultWrapper.
            JSONObject ans = parseJsonResponse(postRaw(
                            deviceParams.toJsonString(), url, longTimeout, headers));

            try {
                    return new CallInfoResultWrapper(ans);
            } catch (JSONException e) {
                    throw new JsonManagerException(
                                    "Exception in getCallInfo execution", e);
            }

	}

	@Override
	public final void getHttpClient(int timeout) {
		// Despite its name, this only changes shortTimeout; no client is created or returned.
		shortTimeout = timeout;
	}

	@Override
	public final void setServerUrl(String serverUrl) {
		// A null argument picks a server from urls, so setUrls must have supplied a non-null,
		// non-empty array first. The first pick is a random index, and each later null call moves
		// to the next index, wrapping around. For example, with three URLs starting at 1, the
		// order is 1, 2, 0, 1.
		if (serverUrl == null) {
			Logger.debug(TAG, "urls length: " + urls.length);

			if (urlPosition == -1)// first time running
				urlPosition = random.nextInt(urls.length);
			else
				urlPosition = (urlPosition + 1) % urls.length;

			Logger.debug(TAG, "urlPosition: " + urlPosition);

			super.setServerUrl(urls[urlPosition]);
		} else
			super.setServerUrl(serverUrl);
	}

	@Override
	public final void connectSocialNetwork2(String userName,
			String socialNetwork, String accessToken) {
		try {
			HttpEntity entity = null;

			Logger.debug(TAG, "--->>> Performing connectSocialNetwork() CMMS API");

			String url = serverUrl + "/" + apiVersion + "/" + operator
					+ "/" + userName + "/" + deviceId + "/social/"
					+ socialNetwork + "?accessToken=" + accessToken;
			url = appendDomainName(url, null);

			HttpResponse resp = postRaw((String) null, url, longTimeout, null);

			entity = resp.getEntity();

			if (entity != null) {
				try {
					InputStream instream = entity.getContent();
					// The response body is read and logged but not returned; only a read failure
					// is reported, as a JsonManagerException.
					String jsonString = JsonHttpClient.readStream(instream);
					Logger.info(TAG, "POST response was:\n" + jsonString);
					instream.close();
				} catch (Throwable e) {
					throw new JsonManagerException(
							"connectSocialNetwork response error", e);
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final void setUrls(String[] urls) {
		this.urls = urls;
	}

	@Override
	public final void setLongTimeout(int timeout) {
		longTimeout = timeout;
	}

	@Override
	public final void setDomain(String domainName) {
		domain = domainName;
		Logger.debug(TAG, "domainName " + domain);
	}

	@Override
	public final void updatePushToken2(String userName, String token) {
		try {
			HttpEntity entity = null;

			Logger.debug(TAG, "--->>> Performing updatePushToken() CMMS API");

			String url = serverUrl + "/" + apiVersion + "/" + operator
					+ "/" + userName + "/" + deviceId + "/push?token=" + token;
			url = appendDomainName(url, null);

			// PUT with no body on the short timeout; the response is only logged.
			HttpResponse resp = putRaw((String) null, url, shortTimeout);

			entity = resp.getEntity();

			if (entity != null) {
				try {
					InputStream instream = entity.getContent();
					String jsonString = JsonHttpClient.readStream(instream);
					Logger.info(TAG, "PUT response was:\n" + jsonString);
					instream.close();
				} catch (Throwable e) {
					throw new JsonManagerException("updatePushToken error", e);
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final boolean updateClientStatus2(String ani, int status) {
		Logger.debug(TAG, "--->>> Performing updateClientStatus() CMMS API");

		// status is placed in the path as a number, with ani in a userName header.
		String url = serverUrl + "/" + apiVersion + "/" + operator + "/"
				+ status + "/updateClientStatus";
		url = appendDomainName(url, "?");

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("userName", ani);
		HttpResponse resp;
		try {
			resp = postRaw((String) null, url, longTimeout, headers);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

		// true means postRaw returned a response; the HTTP status code is not checked.
		return resp != null;
	}

	@Override
	public final boolean sendSms2(String ani, String replyTo, String text) {
		try {
			Logger.debug(TAG, "--->>> Performing sendSms() CMMS API");

			// replyTo forms the path segment, and text is sent as the raw POST body.
			String url = serverUrl + "/" + apiVersion + "/" + operator + "/"
					+ replyTo + "/sendSMS";
			url = appendDomainName(url, "?");
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("userName", ani);
			HttpResponse resp = postRaw(text, url, longTimeout, headers);

			// The status code is read but never compared, so the method returns true whenever
			// postRaw completes without throwing.
			resp.getStatusLine().getStatusCode();

			try {
				resp.getStatusLine().getStatusCode();
			} catch (Throwable e) {
				throw new JsonManagerException("Exception in sendSms execution", e);
			}
			return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final void disconnectSocialNetwork2(String userName,
			String socialNetwork) {
		Logger.debug(TAG,
				"--->>> Performing disconnectSocialNetwork() CMMS API");

		String url = serverUrl + "/" + apiVersion + "/" + operator
				+ "/" + userName + "/" + deviceId + "/social/"
				+ socialNetwork;
		url = appendDomainName(url, "?");

		try {
			// Uses delete on the short timeout and discards its result.
			delete(url, shortTimeout);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final void createPost(String baseUrlVersion) {
		// Sets the API version segment used by every URL built after this call.
		apiVersion = baseUrlVersion;
		Logger.debug(TAG, "setbaseUrlVersion " + apiVersion);

	}

	@Override
	public final void createPut(String operatorName) {
		// Replaces the operator path segment for all later requests.
		operator = operatorName;
	}

	@Override
	public final DomainByMdnResponse createDelete(String mdn)
			throws JsonManagerException {
		Logger.debug(TAG, "--->>> Performing getDomainByMDN() CMMS API");

		String url = serverUrl + "/" + apiVersion + "/" + operator
				+ "/getDomainByMDN";

		// mdn is passed to get in its map argument, and no domainName parameter is appended.
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("mdn", mdn);

		JSONObject ans = (JSONObject) get(url, parameters, longTimeout);

		try {
			return new DomainByMdnResponse(ans);
		} catch (JSONException e) {
			throw new JsonManagerException(
					"Exception in getDomainByMDN execution", e);
		}
	}

    @Override
    public final BalanceInformation getBalance2(String userName)
                    throws JsonManagerException {
            Logger.debug(TAG, "--->>> Performing getBalance() CMMS API");

            String url = serverUrl + "/" + apiVersion + "/" + operator + "/"
                            + userName + "/" + deviceId + "/balance";
            url = appendDomainName(url, "?");

            // Long timeout; the balance path includes the user and deviceId.
            JSONObject ans = (JSONObject) get(url, (HashMap<String, String>) null,
                            longTimeout);

            try {
                    return new BalanceInformation(ans);
            } catch (JSONException e) {
                    throw new JsonManagerException(
                                    "Exception in getBalance execution", e);
            }
	}

	@Override
	public final CallResult getPopup2(String ani) {
		Logger.debug(TAG, "--->>> Performing getPopup() CMMS API");

		String url = serverUrl + "/" + apiVersion + "/" + operator
				+ "/getPopup";
		url = appendDomainName(url, "?");

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("userName", ani);
		JSONObject ans;
		try {
			// ani is sent in the map given to get. A JSON failure in the CallResult constructor is
			// not caught here.
			ans = (JSONObject) get(url, headers, longTimeout);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

		return new CallResult(ans);
	}

	@Override
	public final boolean signPopup2(String ani) {
		Logger.debug(TAG, "--->>> Performing signPopup() CMMS API");

		String url = serverUrl + "/" + apiVersion + "/" + operator
				+ "/signPopup";
		url = appendDomainName(url, "?");

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("userName", ani);

		try {
			return postRaw((String) null, url, longTimeout, headers) != null;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final int getClientStatus2(String ani) {
		Logger.debug(TAG, "--->>> Performing getClientStatus() CMMS API");

		String url = serverUrl + "/" + apiVersion + "/" + operator
				+ "/getClientStatus";
		url = appendDomainName(url, "?");

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("userName", ani);

		JSONObject obj;
		try {
			obj = (JSONObject) get(url, headers, longTimeout);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

		// -1 is returned when the response has no integer "status" or obj is null, because the
		// catch below swallows every Throwable.
		int status = -1;
		try {
			status = obj.getInt("status");
		} catch (Throwable e) {
		}

		return status;
	}

	@Override
	public final Credentials getUserCredentials2(String imei) {
		Logger.debug(TAG, "--->>> Performing getUserCredentials() CMMS API");

		String url = serverUrl + "/" + apiVersion + "/" + operator
				+ "/getUserByImei";

		// Looks up by the imei argument, not by deviceId, and appends no domainName.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("imei", imei);
		JSONObject ans;
		try {
			ans = (JSONObject) get(url, parameters, longTimeout);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
		return new Credentials(ans);
	}

}
