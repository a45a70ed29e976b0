package com.ixlator.android.media.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ixlator.android.media.R;
import com.ixlator.android.media.acnlp.AcNlpEngine;
import com.ixlator.android.media.acnlp.EngineConfiguration;
import com.ixlator.android.media.acnlp.EngineDownloadResult;
import com.ixlator.android.media.acnlp.EngineResource;
import com.ixlator.android.media.acnlp.EngineResource.ResourceType;
import com.ixlator.android.media.acnlp.data.AcNlpContactList;
import com.ixlator.android.media.acnlp.data.AcNlpContactLists;
import com.ixlator.android.media.acnlp.data.AcNlpInitParams;
import com.ixlator.android.media.acnlp.data.AcNlpListSetResult;
import com.ixlator.android.media.acnlp.data.AcNlpRawList;
import com.ixlator.android.media.acnlp.data.AcNlpRecAndPrepParamList;
import com.ixlator.android.media.acnlp.data.AcNlpRecEndParamList;
import com.ixlator.android.media.acnlp.data.AcNlpRecParamList;
import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;
import com.ixlator.android.media.acnlp.data.AcNlpUserResult;
import com.ixlator.android.media.auxiliary.AcmveApi;
import com.ixlator.android.media.auxiliary.EndOfFileWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.EngineConfigurationParamsAC;
import com.ixlator.android.media.auxiliary.EnumsAC;
import com.ixlator.android.media.countries.Countries;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback.UICallbackError;
import com.ixlator.android.media.interfaces.IAcnlpGeneralCallback;
import com.ixlator.android.media.interfaces.IAcnlpGeneralCallback.LIST_SET_TYPE;
import com.ixlator.android.media.mccUtils.MccTable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;

/***
 * This class responsible for connection
 *         to AcNlpService by using {@link AcNlpService}
 *         
 *         The engine callbacks are received through {@link IAcNlpUICallback}
 * 
 */
public class AcNlpServiceConnection {

	private AcnlpServiceConnectionSettings acnlpSettings;

	private static AcNlpServiceConnection s_instance = new AcNlpServiceConnection();

	private Context appContext;

	final static String TAG = AcNlpServiceConnection.class.getSimpleName();

	private AcNlpListener listener = null;
	private Countries countries = null;
	private File acnlpExternalFolder = null;

	IAcNlpService service;
	IAcnlpGeneralCallback generalCallbackListener;
	boolean recognizePrepare = false;
	private boolean isEngineInitialized = false;
	private boolean isPABChangedSinceLastSave = false;

	boolean isPrivateInitializationInProgress = false;
	private boolean isPabListSetInProgress = false;
	boolean isEngineConnected = false;
	boolean userCanceledRecognition = false;

	
	private List lastFilesToDownloadList = null; //list of file that should be downloaded (after getFilesToDownloadBySupportedDialects() is called)
	
	
	//This is a copy of the private address book (PAB). It's kept so that developer can add/remove contacts from this PAB
	//copy instead of directly from the engine.
	private Map privateAddressBookCopy = null; 

	//Checksum of the last PAB that was checked, saved to the settings once the list set succeeds
	String pabCheckSum = null;

	
	//This object holds AcNlp call back, so user can use it to get events on it
	IAcNlpRecognitionCallback recognitionCallback = null;

	/**
	 * This method check if the given {@link IAcnlpGeneralCallback} instance is
	 * equals to the currently set instance
	 * 
	 * @param acnlpCallbackListener
	 *            - The listener to check if equal to the current one.
	 * @return True if the given instance is the same as the current one, false
	 *         otherwise or if acnlpCallbackListener==null
	 */
	private boolean isGeneralCallBackListenerEquals(IAcnlpGeneralCallback acnlpCallbackListener) {
		return generalCallbackListener != null && acnlpCallbackListener != null ? generalCallbackListener
		        .equals(acnlpCallbackListener) : false;
	}

	/**
	 * @param acnlpCallbackListener
	 * @return True if the given instance is the same as the current one, false
	 *         otherwise or if acnlpCallbackListener==null
	 */
	private boolean isRecognitionCallBackEquals(IAcNlpRecognitionCallback acnlpCallbackListener) {
		return recognitionCallback != null && acnlpCallbackListener != null ? recognitionCallback
		        .equals(acnlpCallbackListener) : false;
	}

	
	/**
	 * Get the state of the NLP engine
	 * @return The engine state, IDLE if the service is not connected
	 * @throws RemoteException
	 */
	private AcNlpEngine.AcNlpEngineState getEngineState() throws RemoteException {
		AcNlpEngine.AcNlpEngineState engineState = AcNlpEngine.AcNlpEngineState.IDLE;
		if (service != null) {
			String state = service.getEngineState();
			try {
				engineState = AcNlpEngine.AcNlpEngineState.valueOf(state);
			} catch (Exception e) {
			}
		}
		return engineState;
	}

	/**
	 * Get enterprise contact list object
	 * 
	 * @param er
	 *            - The engine resource to get enterprise list
	 * @return The enterprise contact list
	 */
	private AcNlpContactLists getEnterpriseList(EngineResource er) {
		AcNlpContactLists list = new AcNlpContactLists();
		AcNlpContactList ecl = new AcNlpContactList();
		ecl.setType(AcNlpContactList.ASR_TYPE_ENTERPRISE);
		ecl.path = er.getEnterpriseListPath();
		list.grammars.add(ecl);
		return list;
	}

	/**
	 * Returns the single instance of {@link AcNlpServiceConnection}
	 * 
	 * @return The single instance of this class.
	 */
	public static AcNlpServiceConnection getInstance() {
		return s_instance;
	}

	/**
	 * A private constructor, called only once for the single instance.
	 */
	private AcNlpServiceConnection() {
	};

	/**
	 * Get recognition mode
	 * @return The contacts recognition flags
	 */
	private int getRecognitionContactsFlag() {
		int res = 0;

		if (getAcnlpSettings().isEnterpriseEnabled() && getAcnlpSettings().isUserEnterpriseEnabled()) { // is
			                                                                                           // both
			                                                                                           // CMS
			                                                                                           // and
			                                                                                           // user
			                                                                                           // enabled
			                                                                                           // ENTERPRISE
			                                                                                           // mode
			res = res | 4;
		}
		if (getAcnlpSettings().isPrivateEnabled() && getAcnlpSettings().isUserPrivateEnabled()) { // is
			                                                                                      // both
			                                                                                      // CMS
			                                                                                      // and
			                                                                                      // user
			                                                                                      // enabled
			                                                                                      // PRIVATE
			                                                                                      // mode
			res = res | 2;
		}

		return res;

	}

	/**
	 * Initializes the engine with the given parameters.
	 *
	 *@return int - the result code of the init process (0 for success) 
	 */
	private int init(AcNlpInitParams params) throws RemoteException {
		int rc;
		if (service == null) {
			rc = -1;
		} else {
			Gson gson = new Gson();
			String json = gson.toJson(params);
			rc = service.init(json, acNlpUICallback);
		}
		return rc;
	}

	/**
	 * Use this method instead of calling {@link #listSet} directly, since it creates the
	 * {list of type=ENTERPRISE} which is needed to load enterprise dictionary into the engine.
	 * @param er
	 * @return the result code of the list set (0 for success, -1 on a remote error)
	 */
	private int initEnterpriseContacts(EngineResource er) {
		AcNlpContactLists ecl = getEnterpriseList(er);
		ecl.user = "";
		int rc = 0;
		try {
			rc = listSet(ecl);
		} catch (RemoteException e) {
			String message = "oops: " + e.getMessage();
			rc = -1;
		}
		return rc;
	}

	private boolean isPABCHangedSinceLastSave(List list) {
		String msg = "isPABCHangedSinceLastSave(): ";
		Gson gson = new Gson();
		long startTime = System.currentTimeMillis();
		String json = gson.toJson(list, list.getClass());

		if (json == null || json.isEmpty()) {
			isPABChangedSinceLastSave = true;

		} else {
			try {
				byte[] buffer = json.getBytes("UTF-8");
				byte[] digest = DigestUtils.getMd5Digest().digest(buffer);

				pabCheckSum = new String(org.apache.commons.codec.binary.Hex.encodeHex(digest));

				//now check with the last saved on the settings object
				String savedMD5 = getAcnlpSettings().getLastPrivateContactsCheckSumMD5();

				isPABChangedSinceLastSave = savedMD5 == null || pabCheckSum == null
				        || !pabCheckSum.equals(savedMD5);

				long timeToRunIsPABHangedSinceLastSave = System.currentTimeMillis() - startTime;
				String timeMessage = msg + "Contact list checksum : " + pabCheckSum
				        + " ; Time to run isPABCHangedSinceLastSave: " + timeToRunIsPABHangedSinceLastSave;
			} catch (UnsupportedEncodingException e) {
				isPABChangedSinceLastSave = true;
			}
		}

		String endMessage = msg + "Ended (Something changed - " + isPABChangedSinceLastSave + " )";
		return isPABChangedSinceLastSave;
	}

	private int listSet(AcNlpContactLists contacts) throws RemoteException {
		if (service == null) {
			return -1;
		}
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return listSet(gson.toJson(contacts, AcNlpContactLists.class));
	}

	private int listSet(String contactListsString) throws RemoteException {
		if (service == null) {
			return -1;
		}
		return service.listSet(contactListsString);
	}


	private int listSetInfo() throws RemoteException {
		return listSet("{\"grammars\": [{\"type\": 2,\"info\": \"status\"}]}");
	}

	/**
	 * 
	 * @param acNlpType
	 * @param params
	 * @return the result code of the recognition (0 for success)
	 * @throws RemoteException
	 */
	private int recognize(int acNlpType, AcNlpRecParamList params) throws RemoteException {
		String message = "recognize() : Calling recognizePrepare & Recognize : lNLPType-" + acNlpType
		        + " ; AcNlpRecParamList-" + params;
		int rc;
		if (service == null) {
			rc = -1;
		} else {
			if (recognizePrepare == false) {
				rc = recognizePrepare(acNlpType, new AcNlpRecAndPrepParamList());
				recognizePrepare = false; // prepare state is valid only for one
				                          // recognize
				if (rc != 0) {
					return rc;
				}
			}
			Gson gson = new Gson();
			String json = gson.toJson(params);
			rc = service.recognize(json);
			recognizePrepare = false; // prepare state is valid only for one
			                          // recognize
		}
		return rc;

	}

	/**
	 * Fire end of recognition process
	 */
	final int recognizeEnd() throws RemoteException {
		AcNlpRecEndParamList params = new AcNlpRecEndParamList();
		params.results = "false"; // return json raw results?
		int rc;
		if (service == null) {
			rc = -1;
		} else {
			Gson gson = new Gson();
			String json = gson.toJson(params);
			rc = service.recognizeEnd(json);
		}
		return rc;
	}

	private int recognizePrepare(int acNlpType, AcNlpRecAndPrepParamList params) throws RemoteException {
		String message = "recognizePrepare() : lNLPType-" + acNlpType + " ; AcNlpRecAndPrepParamList-"
		        + params;
		int rc;
		if (service == null) {
			rc = -1;
		} else {
			Gson gson = new Gson();
			String json = gson.toJson(params);
			rc = service.recognizePrepare(acNlpType, json);
			// Sets a flag so that recognize() does not prepare again
			if (rc == 0) {
				recognizePrepare = true;
			}
		}
		return rc;
	}

	final void stopService() {
		Log.i(TAG, "stopService()");
		try {
			if (getEngineState() == AcNlpEngine.AcNlpEngineState.RECOGNIZE) {
				recognizeEnd();
			}
			service.terminate(-1);
		} catch (Exception e) {
			String message = "oops: " + e.getMessage();
		}
		Context appContext = getAppContext();
		if (null != appContext) {
			Boolean rc = appContext.stopService(new Intent(appContext, AcNlpService.class));
			String message = "stopService rc: " + rc;
		}
	}

	private int terminate(int timeout) throws RemoteException {
		int rc;
		if (service == null) {
			rc = -1;
		} else {
			try {
				rc = service.terminate(timeout);
				isEngineInitialized = false;
			} catch (RemoteException e) {
				Log.e(TAG, "Error terminating engine service", e);
				throw e;
			}
		}
		return rc;
	}
	

	/**
	 * This is a copy of the private address book (PAB). It's kept so that developer can add/remove contacts from this PAB
	 * copy instead of directly from the engine.
	 * 
	 * @return privateAddressBookCopy
	 */
	public Map getPrivateAddressBookCopy() {
		return privateAddressBookCopy;
	}

	/**
	 * In case the user can no longer recognize, cancel the last recognition
	 * method
	 * 
	 * @return 0 if success and != 0 in any other case
	 */
	public int cancelRecognition() {
		userCanceledRecognition = true;// to distinct from a normal recognition
		                               // result
		int returnCode = -1;
		try {
			returnCode = recognizeEnd();
		} catch (RemoteException e) {
			returnCode = -1;
		}
		return returnCode;
	}

	/**
	 * Call this method when engine resource files have been downloaded. It
	 * updates the installed resource files in the settings and the current
	 * engine configuration.
	 * 
	 * @param downloadedResources
	 *            - The downloaded resource files
	 * 
	 * @return {@link EngineDownloadResult} or null if no resources were given
	 */
	public EngineDownloadResult downloadFilesFinished(EngineResource... downloadedResources) {
		EngineDownloadResult res = null;

		String msg = "downloadFilesFinished() -> ";
		if (downloadedResources != null) {
			boolean updatedInstalledFiles = false;
			boolean languageModelChanged = false;

			ArrayList<EngineResource> installedResources = EngineConfiguration.getInstalledResources(getAcnlpSettings()
			        .getInstalledResourcesFilenames());
			List<EngineResource> updatedInstalledResources = null;
			if (installedResources == null || installedResources.size() == 0) {
				updatedInstalledResources = Arrays.asList(downloadedResources);
				updatedInstalledFiles = true;
				languageModelChanged = true;
			} else {
				updatedInstalledResources = (ArrayList<EngineResource>) installedResources.clone();
				String installedMessage = msg + "Installed resource files : " + installedResources;
				String downloadedMessage = msg + "Downloaded resource files : " + downloadedResources;
				for (EngineResource er : downloadedResources) {
					if (!installedResources.contains(er)) { // Exclude the
					                                        // files with same
					                                        // resource type &
					                                        // dialect

						for (EngineResource ierToDel : installedResources) {
							if (er.resourceType == ierToDel.resourceType
							        && er.getDialect().equals(ierToDel.getDialect())) {
								updatedInstalledResources.remove(ierToDel);
							}
						}
						updatedInstalledResources.add(er);
						if (er.resourceType == ResourceType.lp) {
							updatedInstalledFiles = true;
							languageModelChanged = true;
						}
					}
				}
			}
			String updatedMessage = msg + "Updated installed resource files : " + updatedInstalledResources;
			StringBuilder sb = new StringBuilder();
			for (EngineResource er : updatedInstalledResources) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(er.fileName);
			}

			String updatedInstalledFilenames = sb.toString();
			getAcnlpSettings().setInstalledResourcesFilenames(updatedInstalledFilenames);

			EngineResource previousCfg = EngineConfiguration.getCurrentConfiguration();
			EngineResource newCfg = EngineConfiguration
			        .getInstalledResourcesForTypeAndDialect(ResourceType.any,
			                downloadedResources[0].getDialect()).get(0);
			if (previousCfg == null || !newCfg.getDialect().equals(previousCfg.getDialect())
			        || !newCfg.resrouceId.equals(previousCfg.resrouceId)) {
				EngineConfiguration.setCurrentConfiguration(newCfg);
			}
			
			res = new EngineDownloadResult(updatedInstalledFilenames,updatedInstalledFiles,languageModelChanged);
		}
		return res;
	}

	public AcnlpServiceConnectionSettings getAcnlpSettings() {

		if (acnlpSettings == null) {
			acnlpSettings = AcnlpServiceConnectionSettings.loadOldSettings();
		}
		return acnlpSettings;
	}

	public Context getAppContext() {
		return appContext;
	}

	public List getAvailableDialects() {
		List dialects = new ArrayList();
		String iso = getSimCountryIso();
		if (null == iso || iso.isEmpty()) {
			iso = "";
		}

		String[] supportedLanguages = getCountriesResource().getCountry(iso).getSupportedLanguages();
		String[] supportedResources = getAcnlpSettings().getSupportedResourcesFileNames().split(",");
		List<String> filesToDownload = new ArrayList<String>();

		for (String lang : supportedLanguages) {

			String formatedLang = lang.toLowerCase(Locale.US).replaceAll("-", "_");
			for (String supportedResource : supportedResources) {

				EngineResource e = EngineConfiguration.parseEngineResource(supportedResource);
				String findMatchFor = e.getDialect().toLowerCase(Locale.US).replaceAll("-", "_");

				if (formatedLang.equals(findMatchFor) && !dialects.contains(findMatchFor)) {
					dialects.add(findMatchFor);
					break;
				}
			}

		}

		return dialects;
	}

	/**
	 * Returns the Countries resource. When this is the first access, it
	 * utilizes GSON to parse the raw JSON file
	 * 
	 * @return The Countries resource file
	 */
	public Countries getCountriesResource() {
		if (countries == null) {
			Gson gson = new Gson();
			InputStreamReader reader = null;
			Resources resources = getAppContext().getResources();
			InputStream inputStream;
			try {
				inputStream = resources.openRawResource(R.raw.countries);
				reader = new InputStreamReader(inputStream);
				countries = gson.fromJson(reader, Countries.class);
				countries.sortCountries();
			} catch (Resources.NotFoundException e) {
				// this is critical - if we can't load the countries list we
				// can't know which resource to download.
				Log.e(TAG, "Error reading countries from resources", e);
				countries = null;
			}
		}
		return countries;
	}
	
	

	/**
	 * @param dialects
	 *            one or more dialects to find the supported resource files for
	 * @return the resources that still have to be downloaded, or null if no
	 *         supported resources are set
	 */
	public ArrayList getFilesToDownloadBySupportedDialects(String... dialects) {

		boolean downloadOnlyPrivate = false;

		if (!getAcnlpSettings().isCmsEnterpriseSupported() && getAcnlpSettings().isCmsPrivateSupported()) {
			downloadOnlyPrivate = true;
		}

		ArrayList resFilenames = null;
		String supportedRes = getAcnlpSettings().getSupportedResourcesFileNames();
		if (supportedRes != null && !supportedRes.equals("")) {
			String[] supportedResources = supportedRes.split(",");

			StringBuilder supportedInstalledResourcesStringBuilder = new StringBuilder();
			for (int i = 0; i < supportedResources.length; i++) {
				String filename = supportedResources[i];
				EngineResource er = EngineConfiguration.parseEngineResource(filename);

				if (!downloadOnlyPrivate || er.resourceType != ResourceType.ep) {
					String dialect = er.getDialect().toLowerCase(Locale.US).replace("-", "_");
					for (String supportedDialect : dialects) {
						if (dialect.equals(supportedDialect.toLowerCase(Locale.US).replaceAll("-", "_"))) {
							if (supportedInstalledResourcesStringBuilder.length() > 0) {
								supportedInstalledResourcesStringBuilder.append(",");
							}
							supportedInstalledResourcesStringBuilder.append(filename);
							break;
						}
					}
				}
			}

			if (supportedInstalledResourcesStringBuilder.length() == 0) { // Didn't
			                                                              // find
			                                                              // a
			                                                              // match
				String iso = getSimCountryIso();
				if (null == iso || iso.isEmpty()) {
					iso = "";
				}

				String[] supportedLanguages = getCountriesResource().getCountry(iso).getSupportedLanguages();

				if (supportedLanguages != null && supportedLanguages.length > 1) {
					// so find by all the other languages that are supported at
					// the country
					boolean matchFound = false;
					for (String llang : supportedLanguages) {
						String lang = llang.toLowerCase(Locale.US);
						for (String res : supportedResources) {
							EngineResource e = EngineConfiguration.parseEngineResource(res);
							final String dialect = e.getDialect().toLowerCase(Locale.US).replace("-", "_");
							if (lang.equals(dialect)) {
								matchFound = true;

								if (supportedInstalledResourcesStringBuilder.length() > 0) {
									supportedInstalledResourcesStringBuilder.append(",");
								}
								supportedInstalledResourcesStringBuilder.append(res);
							}
						}
						if (matchFound) {
							break;
						}
					}
				} else {
					for (String res : supportedResources) {
						EngineResource e = EngineConfiguration.parseEngineResource(res);
						String findMatchFor = e.getDialect().toLowerCase(Locale.US).replace("-", "_");

						if (findMatchFor.startsWith("")) {

							if (supportedInstalledResourcesStringBuilder.length() > 0) {
								supportedInstalledResourcesStringBuilder.append(",");
							}
							supportedInstalledResourcesStringBuilder.append(res);
						}
					}
				}
			}
			ArrayList<EngineResource> supportedResourcesToDownload = EngineConfiguration
			        .getInstalledResources(supportedInstalledResourcesStringBuilder.toString());
			ArrayList<EngineResource> installedResources = EngineConfiguration
			        .getInstalledResources(getAcnlpSettings().getInstalledResourcesFilenames());
			ArrayList<EngineResource> filteredResourceToDownload = (ArrayList<EngineResource>) supportedResourcesToDownload
			        .clone();
			if (installedResources != null) {
				for (EngineResource f : supportedResourcesToDownload) {
					for (EngineResource ar : installedResources) {
						if (!(f == null || ar == null)) {
							if (f.equals(ar)) {
								filteredResourceToDownload.remove(f);
							}
						}
					}
				}
				String installedMessage = "getFilesToDownloadBySupportedDialects() : Those are the installed files : "
				        + installedResources;
				String downloadMessage = "getFilesToDownloadBySupportedDialects() : The following files should be downloaded : "
				        + filteredResourceToDownload;

				lastFilesToDownloadList = filteredResourceToDownload;
			}
			resFilenames = filteredResourceToDownload;
		} else {
			Log.e(TAG,
			        "No available languages by back end (CMS) are set - will not be able to download - return null");
		}
		return resFilenames;

	}

	public IAcnlpGeneralCallback getGeneralCallbackListener() {
		return generalCallbackListener;
	}

	public AcNlpListener getListener() {
		return listener;
	}

	public IAcNlpRecognitionCallback getRecognitionCallback() {
		return recognitionCallback;
	}

	/**
	 *@param currentRecognitionLanguage
	 * 				The current recognition language  
	 * @param localesLanguageMatch
	 * 				iso from current locale
	 * @param availableDialects
	 * 				A set of available dialects
	 * 
	 * The method is trying to match a recognition language out of the supported languages of the SIM country
	 * by using following methods
	 * 
	 * 1.check that the current dialect that is set doesn't equal to defaultRecLanguage
	 * and matches one of the supported languages from the resource, if no go to 2
	 * 2.use the given locale language and if it matches one of the supported languages, if no go to 3
	 * 3.take the first supported language that is one of the given dialects, if no go to 4
	 * 4.take the first supported language
	 * @return the recommended language, or an empty string if the country has no supported languages
	 */
	public String getRecommendedRecognitionLanguage(String currentRecognitionLanguage, String localesLanguageMatch,
	        Set<String> availableDialects) {
		
		
		
		int rc = 0;

		String defaultRecLanguage = "";

		String recommendedRecLanguage = "";

		String iso = getSimCountryIso();
		String[] supportedLanguages = getCountriesResource().getCountry(iso).getSupportedLanguages();

		if (supportedLanguages != null && supportedLanguages.length > 0) {

			if (!currentRecognitionLanguage.equalsIgnoreCase(defaultRecLanguage)) {// the
				// app wants to switch to a, reset from default set from config
				for (String sl : supportedLanguages) {
					String check = sl.toLowerCase(Locale.US);
					if (currentRecognitionLanguage.startsWith(check)) {
						rc = 1;
						recommendedRecLanguage = check;
						break;
					}
				}
			}

			if (rc == 0 && localesLanguageMatch != null) {
				String languageConfigCheckedAgainstLocale = localesLanguageMatch.toLowerCase(Locale.US).replaceAll("-",
				        "_");
				if (!languageConfigCheckedAgainstLocale.equalsIgnoreCase(defaultRecLanguage)) {// in
					// this
					// case
					// we
					// have
					// to
					// find
					// a
					// match
					// between
					// locale
					// and
					// supported
					// languages
					for (String sl : supportedLanguages) {
						String check = sl.toLowerCase(Locale.US);
						if (languageConfigCheckedAgainstLocale.equals(check)) {
							rc = 2;
							recommendedRecLanguage = check;
							break;
						}
					}
				}
			}
			if (rc == 0) {
				for (String sl : supportedLanguages) {
					String check = sl.toLowerCase(Locale.US);
					if (!check.equalsIgnoreCase(defaultRecLanguage)) {
						if (availableDialects.contains(check)) {
							rc = 3;
							recommendedRecLanguage = check;
							break;
						}
					}
				}
			}

			if (rc == 0) // just take the first one
			{
				recommendedRecLanguage = supportedLanguages[0];
			}
		}
		return recommendedRecLanguage;

	}

	/**
	 * Gets the local SIM ISO 3166-1 Alpha-2 (e.g. "GB") country code, based
	 * upon the configured mobile country code.
	 * 
	 * @return The ISO country code
	 */
	public String getSimCountryIso() {
		String tmp = null;
		tmp = MccTable.countryCodeForMcc(getAppContext().getResources().getConfiguration().mcc);
		if (null == tmp || tmp.isEmpty()) {
			tmp = "";
		}
		return tmp;
	}

	public int initACMVE() {
		EngineConfigurationParamsAC params = new EngineConfigurationParamsAC();
		params.auxData = AcNlpServiceConnection.getInstance().getAppContext();
		params.date = null;
		params.license = null;
		params.logLevel = EnumsAC.LogLevel.AC_LOG_LEVEL_VERBOSE.getValue();
		params.logMethod = EnumsAC.LogMethod.AC_LOG_METHOD_CONSOLE.getValue();
		params.logFilePath = null;
		params.audiocalFilePath = acnlpExternalFolder.getAbsolutePath();

		int ret = AcmveApi.initExtended(params);
		AcmveApi.setAudioManagementMode(EnumsAC.audioManagementMode.VE_AUDIO_MASTER);
		AcmveApi.registerEndOfFileWrapperCallback(endOfFileWrapperCallbackAC);

		AcmveApi.createAudioChannel(0);

		return ret;
	}

	public int initACNLP() {
		AcNlpInitParams params = new AcNlpInitParams();
		EngineResource current = EngineConfiguration.getCurrentConfiguration();
		
		params.dialect = current.getUnformatedDialect();
		params.ro_dir = EngineConfiguration.getFolderName();
		params.rw_dir = EngineConfiguration.getFolderName();

		params.log_level = "DEBUG";

		params.ext_dir = acnlpExternalFolder != null ? acnlpExternalFolder.getAbsolutePath() : null; // folder
		                                                                                             // for
		                                                                                             // accents,
		                                                                                             // private
		                                                                                             // AB
		                                                                                             // save
		                                                                                             // etc.

		int ret_val = -1;
		try {
			ret_val = AcNlpServiceConnection.getInstance().init(params);
			if (ret_val == 0) {
				isEngineInitialized = true;
			}
		} catch (RemoteException e) {
			String message = "oops: " + e.getMessage();
		}
		return ret_val;
	}

	/**
	 *@param privateContactsList
	 *            - Private (user private contacts) to be added to the engine
	 * @param forceUpdate
	 *            - in case of true, set the PAB to the engine, even if the PAB
	 *            was not updated.
	 * 
	 * @return int - the result code of the set operation (0 for success)
	 */
	public int initPrivateContacts(List privateContactsList, boolean forceUpdate) {

		int int_ret_val = 0;
		if (!isPrivateInitializationInProgress) {
			if (getAcnlpSettings().isCmsPrivateSupported()) { // the
				                                              // CMS_PRIVATE_CONTACTS_MODE
				isPrivateInitializationInProgress = true;

				AcNlpContactList aclist = new AcNlpContactList();
				aclist.setType(AcNlpContactList.ASR_TYPE_PRIVATE);

				AcNlpRawList rawList = new AcNlpRawList();
				rawList.contacts = privateContactsList;

				if (rawList.contacts != null && !rawList.contacts.isEmpty()) {
					boolean isPABCHangedSinceLastSave = isPABCHangedSinceLastSave(privateContactsList);

					boolean containPABOnEngine = isPABExists();

					String stateMessage = "initPrivateContacts() : force update pab : " + forceUpdate
					        + " ; PAB has changed : " + isPABCHangedSinceLastSave + " ; engine has pab saved : "
					        + containPABOnEngine;

					if (forceUpdate || isPABCHangedSinceLastSave || !containPABOnEngine) {

						aclist.raw = rawList;

						AcNlpContactLists list = new AcNlpContactLists();
						list.grammars.add(aclist);

						list.user = "private";
						try {
							if (generalCallbackListener != null) {
								generalCallbackListener.listSetStarted(LIST_SET_TYPE.PRIVATE);
							}
							long startListSet = System.currentTimeMillis();
							int_ret_val = AcNlpServiceConnection.getInstance().listSet(list);

							isPabListSetInProgress = true;

							long endTimeListsSet = System.currentTimeMillis();
							long deltaListsSet = endTimeListsSet - startListSet;

							String timeMessage = "initPrivateContacts - AcNlpServiceConnection.listSet sync was ended ; Time : "
							        + deltaListsSet + " ; Err - " + int_ret_val;

							if (int_ret_val != 0) {
								getAcnlpSettings().setPrivateEnabled(false);
								// Prepare content for callback
								AcNlpListSetResult res = new AcNlpListSetResult();
								res.type = 2;
								res.result = "error";

								isPrivateInitializationInProgress = false;
								isPabListSetInProgress = false;

								if (generalCallbackListener != null) {
									generalCallbackListener.listSetFinished(LIST_SET_TYPE.PRIVATE, false, res);
								}

							}
						} catch (RemoteException e) {
							String message = "caught exception " + e.getMessage();
							getAcnlpSettings().setPrivateEnabled(false);
							// Prepare content for callback
							AcNlpListSetResult res = new AcNlpListSetResult();
							res.type = 2;
							res.result = "error";

							if (generalCallbackListener != null) {
								generalCallbackListener.listSetFinished(LIST_SET_TYPE.PRIVATE, false, res);
							}

							isPrivateInitializationInProgress = false;
							isPabListSetInProgress = false;

							int_ret_val = -1;
						}
					} else {// in case no PAB update is needed
						
						getAcnlpSettings().setPrivateEnabled(true);// since there is
						                                           // already
						                                           // a list saved
						                                           // on the engine
						isPrivateInitializationInProgress = false;
						isPabListSetInProgress = false;
					}

				} else {
					getAcnlpSettings().setPrivateEnabled(false);

					isPrivateInitializationInProgress = false;
					isPabListSetInProgress = false;

					// Prepare content for callback
					AcNlpListSetResult res = new AcNlpListSetResult();
					res.type = 2;
					res.result = "";

					if (generalCallbackListener != null) {
						generalCallbackListener.listSetFinished(LIST_SET_TYPE.PRIVATE, true, res);
					}

				}

			} else {
				getAcnlpSettings().setPrivateEnabled(false);
				isPrivateInitializationInProgress = false;
				isPabListSetInProgress = false;
			}
		}

		return int_ret_val;
	}

	public boolean isEngineConnected() {
		return isEngineConnected;
	}

	/**
	 * Check if the engine has been initialized.
	 * 
	 * @return true if the engine was initialized successfully
	 */
	public boolean isEngineInitialized() {
		return isEngineInitialized;
	}

	public boolean isInRecognizeState() {
		AcNlpEngine.AcNlpEngineState engineState = AcNlpEngine.AcNlpEngineState.IDLE;
		try {
			engineState = AcNlpServiceConnection.getInstance().getEngineState();
		} catch (RemoteException e) {
		}

		return engineState == AcNlpEngine.AcNlpEngineState.RECOGNIZE;
	}

	/**
	 * Check if the PAB exists on the engine or not.
	 * 
	 * @return boolean - true if list exists on the engine
	 */
	public boolean isPABExists() {
		boolean rc = false;
		int mask = 2097152;
		try {
			mask = listSetInfo();
		} catch (RemoteException e) {
		}
		// the engine reports mask 0x00400000 when a PAB is saved
		rc = mask == 4194304;
		return rc;
	}

	public boolean isPabListSetInProgress() {
		return isPabListSetInProgress;
	}

	
	
	
	private IAcNlpUICallback acNlpUICallback = new IAcNlpUICallback() {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void hotwordRecognized(String params) {
		}

		@Override
		public void recognized(boolean result, String errorString, String params) {
			if (!userCanceledRecognition) {
				new Thread(new Runnable() {
					public void run() {
						try {
							AcNlpServiceConnection.this.recognizeEnd();
						} catch (RemoteException e) {
						}
					}
				}).start();
			}

			if (recognitionCallback != null) {
				Gson gson = new Gson();
				AcNlpRecognitionResult recognizeResult = gson.fromJson(params, AcNlpRecognitionResult.class);
				if (null != recognizeResult) {
					int operation = recognizeResult.getOperation();
					UICallbackError error = UICallbackError.NONE;
					if (!result) {
						error = UICallbackError.RECOGNIZE_ERROR;
					}

					if (recognizeResult.getResults() == null || recognizeResult.getResults().size() == 0) {
						error = UICallbackError.RECOGNIZE_NO_RESULTS;
					}

					if (userCanceledRecognition) {
						error = UICallbackError.USER_ABORT;
						userCanceledRecognition = false;
					}

					switch (operation) {
						case 2:
						case 4:
						case 6:
							recognitionCallback.recognizedContacts(error, recognizeResult);
							break;
						case 8:
							recognitionCallback.recognizedDynamic(error, recognizeResult);
							break;
						case 16:
							AcNlpUserResult resultDev = recognizeResult.getResults() != null
							        && recognizeResult.getResults().size() > 0 ? (AcNlpUserResult) recognizeResult.getResults().get(0)
							        : null;
							recognitionCallback.recognizedDevices(error, resultDev != null ? resultDev.device : null);
							break;
						default:
							break;
					}
				}
			}
		}

		@Override
		public void prepared(boolean result, String errorString) {
			recognizePrepare = result;
			if (recognitionCallback != null) {
				recognitionCallback.prepared(result, UICallbackError.valueOf(errorString));
			}
		}

		@Override
		public void listening() {
			if (recognitionCallback != null) {
				recognitionCallback.listening();
			}
		}

		/**
		 * The list set callback, where the ACNNLP signals if the list has been
		 * updated successfully.
		 */
		@Override
		public void listSetFinished(boolean result, String jsonListSet) {
			String message = "listSet finished with results : " + jsonListSet + " ; success : " + result;
			
			Gson gson = new Gson();
			AcNlpListSetResult res = gson.fromJson(jsonListSet, AcNlpListSetResult.class);

			if (res != null) {
				LIST_SET_TYPE type = LIST_SET_TYPE.PRIVATE;
				res.result.equalsIgnoreCase("");

				if (res.type == 2) {
					if (result) {
						getAcnlpSettings().setLastPrivateListSetResult(res);
						if (pabCheckSum != null) {
							String savedMD5 = getAcnlpSettings().getLastPrivateContactsCheckSumMD5();
							String checksumMessage = "Setting new PAB checksum ; Old : " + savedMD5 + " ; New : "
							        + pabCheckSum;
							getAcnlpSettings().setLastPrivateContactsCheckSumMD5(pabCheckSum);
							pabCheckSum = null;
						}
					}
					boolean containPAB = isPABExists();

					getAcnlpSettings().setPrivateEnabled(result || containPAB);
					String modeMessage = "PRIVATE_CONTACTS_MODE : " + getAcnlpSettings().isPrivateEnabled();
					
				} else if (res.type == 4
				        || res.type == 5) {
					type = LIST_SET_TYPE.ENTERPRISE;
					getAcnlpSettings().setEnterpriseEnabled(result);
				}

				if (generalCallbackListener != null) {
					generalCallbackListener.listSetFinished(type, result, res);
				}

				if (res.type == 2) {
					isPrivateInitializationInProgress = false;
				}
			}
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "AcNlpServiceConnection service connected");
			AcNlpServiceConnection.this.service = IAcNlpService$Stub.asInterface(service);
			if (getListener() != null) {
				getListener().onServiceStart();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "AcNlpServiceConnection service disconnected");
			AcNlpServiceConnection.this.service = null;
		}
	};

	/**
	 * Remove the current {@link IAcnlpGeneralCallback} listener if it is the given one
	 * 
	 * @param acnlpCallbackListener
	 * @return true if the listener was removed
	 */
	public boolean removeGeneralCallBackListener(IAcnlpGeneralCallback acnlpCallbackListener) {
		boolean success = false;
		if (isGeneralCallBackListenerEquals(acnlpCallbackListener)) {
			setGeneralCallbackListener(null);
			success = true;
		}
		return success;
	}

	/**
	 * Remove the current {@link IAcNlpRecognitionCallback} listener if it is the given one
	 * 
	 * @param acnlpCallbackListener
	 * @return true if the listener was removed
	 */
	public boolean removeRecognitionCallbackListener(IAcNlpRecognitionCallback acnlpCallbackListener) {
		boolean success = false;
		if (isRecognitionCallBackEquals(acnlpCallbackListener)) {
			setRecognitionCallback(null);
			success = true;
		}
		return success;
	}

	public void restartEngine(boolean restartAcnlpToo) {

		try {
			if (restartAcnlpToo) {

				try {
					if (getEngineState() == AcNlpEngine.AcNlpEngineState.RECOGNIZE) {
						recognizeEnd();
					}
				} catch (Exception e) {
				}
				AcNlpServiceConnection.getInstance().terminate(0);
				initACNLP();
			}
			updateEnterpriseContacts();
		} catch (RemoteException e) {
		}
	}

	public void setAcnlpExternalFolder(File acnlpExternalFolder) {
		this.acnlpExternalFolder = acnlpExternalFolder;
	}

	public void setAcnlpSettings(AcnlpServiceConnectionSettings acnlpSettings) {
		this.acnlpSettings = acnlpSettings;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Register a listener to {@link IAcnlpGeneralCallback}
	 * 
	 * @param acnlpCallbackListener
	 */
	public void setGeneralCallbackListener(IAcnlpGeneralCallback acnlpCallbackListener) {
		this.generalCallbackListener = acnlpCallbackListener;
	}

	public void setListener(AcNlpListener listener) {
		this.listener = listener;
	}

	public void setPabListSetInProgress(boolean isPabListSetInProgress) {
		this.isPabListSetInProgress = isPabListSetInProgress;
	}

	/**
	 * Sets the local copy of the private address book, see {@link #privateAddressBookCopy}
	 * 
	 * @param privateAddressBookCopy
	 */
	public void setPrivateAddressBookCopy(Map privateAddressBookCopy) {
		this.privateAddressBookCopy = privateAddressBookCopy;
	}

	/**
	 * Register a listener to {@link IAcNlpRecognitionCallback}
	 * 
	 * @param acnlpCallbackListener
	 */
	public void setRecognitionCallback(IAcNlpRecognitionCallback acnlpCallbackListener) {
		this.recognitionCallback = acnlpCallbackListener;
	}

	public void startAudioService() {
		if (service == null) {
			handler = new Handler();
			setListener(new AcNlpListener() {
				@Override
				public void onServiceStart() {
					if (handler != null) {
						// continue on the handler's thread
						handler.post(new Runnable() {
							public void run() {
								isEngineConnected = true;
							}
						});
					}
				}
			});
			Context appContext = AcNlpServiceConnection.getInstance().getAppContext();
			Intent service = new Intent(appContext, AcNlpService.class);
			appContext.startService(service);
			appContext.bindService(service, AcNlpServiceConnection.getInstance().connection, Context.BIND_IMPORTANT);
		}
	}

	/**
	 * Stops the service after a delay of one second.
	 */
	public void stopServiceInBackground() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				stopService();
			}
		}, 1000);
	}

	static Handler handler;

	public void unbindAudioService() {
		Context appContext = AcNlpServiceConnection.getInstance().getAppContext();
		if (connection != null && service != null) {
			try {
				appContext.unbindService(connection);
			} catch (Exception e) {
				Log.e(TAG, "Unbind service exception", e);
			}
			service = null;
			isEngineConnected = false;
		}

	}

	/**
	 * Updates the current enterprise contacts
	 * 
	 * @return True if the enterprise list was set or enterprise is not
	 *         supported by the CMS, false otherwise
	 */
	public boolean updateEnterpriseContacts() {
		boolean bRet = false;

		if (getAcnlpSettings().isCmsEnterpriseSupported()) {
			EngineResource currentRecResource = getAcnlpSettings().getCurrentRecognitionResource();

			//Get all installed enterprise resource (can be more that one for enterprise)
			List<EngineResource> installedEnterprises = EngineConfiguration.getInstalledResourcesForTypeAndDialect(
			        ResourceType.ep, null);
			if (installedEnterprises != null && installedEnterprises.size() != 0) {
				// in case the recognition language changed - find ep resource
				// for the specific language if exists
				EngineResource installedEnterpriseForCurrentdialect = null;

				if (currentRecResource == null) {
					currentRecResource = installedEnterprises.get(0);
				}

				for (EngineResource ep : installedEnterprises) {
					if (currentRecResource.resourceDialect.equals(ep.resourceDialect)) {
						installedEnterpriseForCurrentdialect = ep;
						break;
					}
				}

				if (installedEnterpriseForCurrentdialect == null) {
					String message = "updateEnterpriseContacts(): No installed enterprises for dialect "
					        + currentRecResource.resourceDialect + ", cannot update enterprise contacts";
					getAcnlpSettings().setEnterpriseEnabled(false);
					bRet = false;
					return bRet;
				} else {

				currentRecResource = installedEnterpriseForCurrentdialect;
				}
				int rc = initEnterpriseContacts(currentRecResource);
				if (rc == 0) {
					bRet = true;
				}
				if (bRet) { // set only if update successfull
					String message = "Setting ep resource to: " + currentRecResource.fileName;
				}
				getAcnlpSettings().setEnterpriseEnabled(bRet);
			}
		} else {
			getAcnlpSettings().setEnterpriseEnabled(false);
			bRet = true;

		}

		return bRet;

	}

	/**
	 * Callback that releases {@link #playFile} when the played file ends.
	 */
	public EndOfFileWrapperCallbackAC endOfFileWrapperCallbackAC = new EndOfFileWrapperCallbackAC() {
		@Override
		public void EndOfFileWrapperCallback() {
			synchronized (playFileLock) {
				playFileWait = false;
				playFileLock.notify();
			}
		}
	};

	static boolean playFileWait = false;
	static Object playFileLock = new Object();

	public int playFile(String fileLocation, EnumsAC.FileType fileType, EnumsAC.MixOption mixOption, int repeat) {
		playFileWait = true;
		int rc = AcmveApi.playFile(fileLocation, fileType, mixOption, repeat);
		synchronized (playFileLock) {
			while (rc == 0 && playFileWait) {
				try {
					playFileLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					Log.i(TAG, "Waiting playFile");
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return rc;
	}

	public int recognizeContacts(AcNlpRecParamList params) throws RemoteException {
		return recognize(getRecognitionContactsFlag(), params);
	}

	public int recognizeDevices(AcNlpRecParamList params) throws RemoteException {
		return recognize(16, params);
	}

	public int recognizeDynamic(AcNlpRecParamList params) throws RemoteException {
		return recognize(8, params);
	}

	public void registerEndOfFileWrapperCallback(EndOfFileWrapperCallbackAC cb) {
		AcmveApi.registerEndOfFileWrapperCallback(cb);
	}

}
