/*
 * Static front end for the speech engine behind the AcNlpServiceConnection singleton. It
 * configures and starts the engine service, copies bundled assets into the engine folder,
 * downloads language or enterprise packs, issues recognition requests and pushes device contacts.
 * Restarts and contact pushes are deferred through the flags engineRestartNeeded and
 * profileUpdateNeeded: downloadForDialect, InitTask and ChangeTask set them, and onUpdateChanges
 * reads and clears them. startInitThread's task waits for a connection before the first
 * onUpdateChanges, and each later contact sync reaches onUpdateChanges again through
 * VocanomChangeListener and ChangeTask.
 */
package com.oblezo.android.voice;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.RemoteException;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.URLUtil;

import com.ixlator.android.media.acnlp.EngineConfiguration;
import com.ixlator.android.media.acnlp.EngineDownloadResult;
import com.ixlator.android.media.acnlp.EngineResource;
import com.ixlator.android.media.acnlp.data.AcNlpRecParamList;
import com.ixlator.android.media.interfaces.IAcnlpGeneralCallback;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.ixlator.android.media.service.AcnlpServiceConnectionSettings;
import com.ixlator.android.media.vreModels.VREBaseContactObject;
import com.oblezo.android.contacts.Contact;
import com.oblezo.android.contacts.ContactReader;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.SyncDoneListener;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;


public final class VocanomManager {
	/**
	 * Set by InitTask, ChangeTask and downloadForDialect; onUpdateChanges resets it and restarts
	 * the engine.
	 */
	static boolean engineRestartNeeded = false;
	/**
	 * Set when contacts must be sent again; onUpdateChanges resets it and calls pushContacts.
	 */
	static boolean profileUpdateNeeded = false;

	/**
	 * False between ListSetCallback.listSetStarted and listSetFinished, that is, while the engine
	 * is loading a list.
	 */
	public static boolean listSetIdle = true;
    /**
     * Refreshed from the engine at the end of each onUpdateChanges; InitTask and each restart set
     * it false first.
     */
    public static boolean engineInitialized = false;
    public static UpdateListener updateListener = null;
    public static InitListener initListener = null;

    /**
     * Registered with BaseSyncContacts in startEngine, so each completed contact sync starts a
     * ChangeTask.
     */
    private static SyncDoneListener changeListener = new VocanomChangeListener();

    /**
     * Registered with the engine in pushContacts just before the contact upload, so listSetIdle
     * follows that upload.
     */
    private static IAcnlpGeneralCallback generalCallback = new ListSetCallback();


	/**
	 * Scans the engine's available dialects for the first one whose language string equals
	 * language exactly, case-sensitive. Returns null when language is null or nothing matches. The
	 * candidate strings are the same ones getAvailableDialectNames returns.
	 */
	public static String dialectForLanguage(String language){
		if(language != null){
			List<String> dialects = AcNlpServiceConnection.getInstance().getAvailableDialects();
			for(String dialect:dialects){
				String langs = EngineResource.getLanguageAsString(dialect);
				if(language.equals(langs))
					return dialect;
			}
		}
		return null;
	}

    public static void clearUpdateListener()
    {
        updateListener = null;
    }

    /**
     * Only one update listener is held, and setting a new one replaces the old.
     */
    public static void setUpdateListener(UpdateListener listener)
    {
        updateListener = listener;
    }

    public static void setInitListener(InitListener listener)
    {
        initListener = listener;
    }

    /**
     * Copies 1 KB at a time until read returns -1, writing only the bytesRead part of the buffer.
     * Neither stream is closed here, so the caller must close both.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException
    {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
	/**
	 * Builds the comma-separated list of resource file names the engine may use. privateResources
	 * is appended only when supportedResources is non-null, so a null supportedResources yields an
	 * empty string. Example: "a" and "b" give "a,b"; null and "b" give "".
	 */
	public static void setSupportedResourceFileNames(String supportedResources,
                                               String privateResources) {
		if (supportedResources == null)
			supportedResources = "";
		else if (privateResources != null) {
			supportedResources += ("," + privateResources);
		}
		AcNlpServiceConnection.getInstance().getAcnlpSettings()
				.setSupportedResourcesFileNames(supportedResources);
	}
	
	/**
	 * Asks the engine for a recommended dialect based on the app's UI language and the locales of
	 * the enabled keyboard subtypes, then delegates the download to downloadForDialect.
	 */
	public static boolean downloadForRecommendedDialect(com.ixlator.android.download.ProgressListener listener) {
		String langInWelcome = StringManager.resolveLanguage();
		Set<String> locales = new HashSet<String>();
		InputMethodManager imm = (InputMethodManager)AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
		// Keyboard locales are gathered only when a current input-method subtype exists; otherwise
		// the set stays empty.
		if (ims != null) {
			String lang = ims.getLocale();
			List<InputMethodInfo> methodInfo = imm.getEnabledInputMethodList();
			for (InputMethodInfo inputMethodInfo : methodInfo) {
				List<InputMethodSubtype> subtypes = imm.getEnabledInputMethodSubtypeList(inputMethodInfo, true);
				for (InputMethodSubtype inputMethodSubtype : subtypes) {
					// Only keyboard-mode subtypes count. Lowercasing with Locale.US lets the set
					// merge en_US and en_us into one entry.
					if (inputMethodSubtype.getMode().equals("keyboard")) {
						String keyboardLang = inputMethodSubtype.getLocale().toLowerCase(Locale.US);
						locales.add(keyboardLang);
					}
				}
			}
		}
		
		String dialect = AcNlpServiceConnection.getInstance().getRecommendedRecognitionLanguage(langInWelcome, "", locales);
		AppLogger.debug("VocanomManager", "dialect = " + dialect);
		return downloadForDialect(dialect, listener);
	}
	
	/**
	 * Downloads every engine resource the dialect still lacks. Each archive is saved in the
	 * database directory, unpacked into temp_download and then deleted, and the first failure
	 * stops the loop. When all succeed, the temp folder is moved into the engine folder and the
	 * engine's result decides which flags to set. With nothing to download, the dialect is
	 * switched in place if needed and true is returned.
	 */
	public static boolean downloadForDialect(String dialect, com.ixlator.android.download.ProgressListener listener) {
		List<EngineResource> dialectFiles = AcNlpServiceConnection
				.getInstance().getFilesToDownloadBySupportedDialects(dialect);
		for (EngineResource res: dialectFiles) {
			AppLogger.debug("VocanomManager", "resource lang: " + res.getLanguageAsString());
			AppLogger.debug("VocanomManager", "resource getUnformatedDialect: " + res.getUnformatedDialect());
			AppLogger.debug("VocanomManager", "resource getFullLanguageString: " + res.getFullLanguageString());
			AppLogger.debug("VocanomManager", "resource getEnterpriseListPath: " + res.getEnterpriseListPath());
			AppLogger.debug("VocanomManager", "resource resourceType: " + res.resourceType);
		}
		
		boolean isFileSuccesfullyDownloaded = false;
		if (dialectFiles.size() != 0) {
			final int totalFilesCount = dialectFiles.size();

			for (EngineResource eml : dialectFiles) {
				String fileName = null;
				String folderUrl;
				String username;
				String password;
				// Language packs and enterprise packs come from different CMS folders, each with
				// its own username and password.
				if (eml.resourceType == EngineResource.ResourceType.lp){
					CmsSettings.getInstance();
					folderUrl = CmsSettings.getVocaLanguagePackPath();
					CmsSettings.getInstance();
					username = CmsSettings.getVocaLanguagePackUsername();
					CmsSettings.getInstance();
					password = CmsSettings.getVocaLanguagePackPassword();
				}
				else {
					CmsSettings.getInstance();
					folderUrl = CmsSettings.getVocaEnterprisePackPath();
					CmsSettings.getInstance();
					username = CmsSettings.getVocaEnterprisePackUsername();
					CmsSettings.getInstance();
					password = CmsSettings.getVocaEnterprisePackPassword();
				}
				// The URL is the folder path joined to the resource file name with a slash; for
				// example, folder P and file F give P/F.
				final String urlReq = folderUrl + "/"
						+ eml.fileName;
				AppLogger.debug("VocanomManager", "Downloading file = " + urlReq);
				Context context = AppContext.getContext(); 
				// A file name is guessed only for a URL that Android accepts as valid.
				boolean isValidUrl = URLUtil.isValidUrl(urlReq);
				if (isValidUrl) {
					fileName = URLUtil.guessFileName(urlReq, null, null);
					if ((fileName == null) || (fileName.isEmpty()))
						;
					else {
						String[] downloadedZipFileStr = fileName.split(".");
					}
				}

				// fileName stays null when the URL is invalid or no name can be guessed, and the
				// downloads stop in that case.
				if ((fileName == null) || (fileName.isEmpty())) {
					AppLogger.error("VocanomManager", "Cannot resolve file name for : " + urlReq);
					isFileSuccesfullyDownloaded = false;
					break;
				}
				// The archive is stored under the app's database directory with the guessed file
				// name.
				String downloadedZipFileName = context.getDatabasePath(fileName).getPath(); 

				isFileSuccesfullyDownloaded = com.ixlator.android.download.DownloadUtils
						.downloadFile(urlReq, downloadedZipFileName,
								username, password, listener);
				// Unpacking runs only after a successful download, and its result replaces the
				// download result. So true here means both steps worked.
				if (isFileSuccesfullyDownloaded) {
					File zipFile = new File(downloadedZipFileName);
					File outDir = new File(context.getDatabasePath("temp_download").getPath());
					// extract files to folder
					isFileSuccesfullyDownloaded = com.ixlator.android.unpack.GzipUtils
							.unpackTarGz(context, zipFile, outDir);
				}

				// The archive is deleted whatever the outcome, so no stale archive remains for the
				// next attempt.
				File zipFile = new File(downloadedZipFileName);
				if (zipFile.exists()) {
					zipFile.delete();
				}

				// Stops at the first failure. Files unpacked so far stay in temp_download, and
				// nothing is moved into the engine folder.
				if (!isFileSuccesfullyDownloaded) {
					AppLogger.error("VocanomManager", "Error downloading / extracting file : " + urlReq);
					break;
				}
			}
		} else {
			// An empty download list means the dialect is already installed. This branch requires
			// a non-null dialect and at least one installed resource for it, because equals and
			// get(0) are called on them.
			String newDialect = dialect;
			
			// A different dialect switches the configuration to the first installed resource of
			// any type and sets both flags, so the next onUpdateChanges restarts the engine and
			// resends contacts.
			if (!newDialect.equals(AcNlpServiceConnection.getInstance().getAcnlpSettings().getCurrentRecognitionResource().getDialect())) {
				AppLogger.debug("VocanomManager", "Dialect different, need to restart engine");
				EngineConfiguration.setCurrentConfiguration(EngineConfiguration.getInstalledResourcesForTypeAndDialect(EngineResource.ResourceType.any, newDialect).get(0));
				
				profileUpdateNeeded = true;
				engineRestartNeeded = true;
			}
			else {
				AppLogger.debug("VocanomManager", "Dialect the same, no need to restart engine");
			}
			
			AppLogger.debug("VocanomManager", "No files to download for dialects " + dialect);
			
			return true;
		}

		// True here only when every file was downloaded and unpacked.
		if (isFileSuccesfullyDownloaded) {
			AppLogger.debug("VocanomManager", "All files downloaded successfully");
			
			// Moves the unpacked files from the temp folder into the engine folder. If the move
			// fails, the method returns false without notifying the engine.
			isFileSuccesfullyDownloaded = com.ixlator.android.download.DownloadUtils.moveFromTemp(AppContext.getContext(), EngineConfiguration.getFolderName());
			
			if (isFileSuccesfullyDownloaded) {
				AppLogger.debug("VocanomManager", "All files copied successfully");
				List<EngineResource> dFiles = dialectFiles;
				EngineResource[] restartFiles = new EngineResource[dFiles
				                                                   .size()];
				restartFiles = dFiles.toArray(restartFiles);
				// The engine reports, from the list of installed files, whether a contact push or
				// a restart is needed.
				EngineDownloadResult downloadResult = AcNlpServiceConnection
						.getInstance().downloadFilesFinished(restartFiles);

				if (downloadResult.shouldForcePABUpdate()) {
					profileUpdateNeeded = true;
				}

				if (downloadResult.shouldRestartEngine()) {
					engineRestartNeeded = true;
				}
			}
		}			
			
		// Flags set here take effect only at the next onUpdateChanges, which this method does not
		// call.
		return isFileSuccesfullyDownloaded;
	}

    public static void clearInitListener()
    {
        initListener = null;
    }

    /**
     * Configures the service settings, starts the audio service and registers the sync listener.
     * It then copies every file in the tmp_voca_files asset folder into the engine folder on the
     * calling thread.
     */
    public static void startEngine()
    {
        AcNlpServiceConnection.getInstance().setAppContext(AppContext.getContext());

        AcnlpServiceConnectionSettings settings = AcNlpServiceConnection.getInstance().getAcnlpSettings();
        settings.setCmsEnterpriseSupported(true);
        settings.setCmsPrivateSupported(true);
        // An unset supported-resource list becomes an empty string, so later reads see a non-null
        // value.
        if (settings.getSupportedResourcesFileNames() == null)
            settings.setSupportedResourcesFileNames("");
        settings.setPrivateEnabled(true);
        if (settings.getSupportedResourcesFileNames() == null)
            settings.setInstalledResourcesFilenames("");
        
        AcnlpServiceConnectionSettings.setSaveSettingsLocaly(true);

        AcNlpServiceConnection.getInstance().setAppContext(AppContext.getContext());
        AcNlpServiceConnection.getInstance().startAudioService();
        AcNlpServiceConnection.getInstance().setAcnlpSettings(settings);
        // From here on, each finished contact sync reaches VocanomChangeListener and, through
        // ChangeTask, triggers a restart and a contact push.
        BaseSyncContacts.setDoneListener(changeListener);

        String rootDataDir = EngineConfiguration.getFolderName();

        // Copy all asset files to the engine folder so we can use them.
        AssetManager assetManager = AppContext.getContext().getAssets();
        // If listing the assets fails, no files are copied.
        String files[] = null;
        try {
            files = assetManager.list("tmp_voca_files");
        } catch (IOException e) {
            AppLogger.errorWithThrowable("tag", "Failed to get asset file list.", e);
            files = new String[0];
        }
        int totalFilesCount = files.length;
        for (String filename : files) {
            AppLogger.debug("VocanomManager", "Copying file: " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("tmp_voca_files/" + filename);
                // Files are written flat into the engine folder under their asset names, and
                // FileOutputStream overwrites any existing file of the same name.
                File outFile = new File(rootDataDir, filename);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
                AppLogger.debug("VocanomManager", "Copied file: " + filename + " to " + rootDataDir);
            } catch(IOException e) {
                AppLogger.errorWithThrowable("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    /**
     * Returns true only when the engine answers 0.
     */
    public static boolean cancelRecognition() {
        AppLogger.debug("VocanomManager", "cancelRecognition");
        int res = AcNlpServiceConnection.getInstance().cancelRecognition();
        AppLogger.debug("VocanomManager", "Test: " + res);
        return res == 0;
    }

    public static boolean recognizeContacts() {
        AppLogger.debug("VocanomManager", "recognizeContacts");
        // Starting at -1 makes a RemoteException, which is only logged, produce false; only an
        // engine code of 0 gives true. The parameter list is sent empty.
        int res = -1;
        AcNlpRecParamList paramList = new AcNlpRecParamList();
        try {
            res = AcNlpServiceConnection.getInstance().recognizeContacts(paramList);
            AppLogger.debug("VocanomManager", "Test: " + res);
        } catch (RemoteException e) {
            AppLogger.debug("VocanomManager", "oops: " + e.getMessage());
        }

        return res == 0;
    }



    public static boolean recognizeDynamicContacts() {
        AppLogger.debug("VocanomManager", "recognizeDynamicContacts");
        AcNlpRecParamList paramList = new AcNlpRecParamList();
        // Same rule as recognizeContacts: only 0 gives true, and a failed remote call leaves -1.
        int result = -1;
        try {
            result = AcNlpServiceConnection.getInstance().recognizeDynamic(paramList);
        } catch (RemoteException e) {
            AppLogger.debug("VocanomManager", "oops: " + e.getMessage());
        }
        return result == 0;
    }

    public static boolean recognizeDevices(){
        AppLogger.debug("VocanomManager", "recognizeDevices");
        AcNlpRecParamList paramList = new AcNlpRecParamList();
        // Same result rule applied to the device recognition call.
        int res = -1;
        try {
            res = AcNlpServiceConnection.getInstance().recognizeDevices(paramList);
        } catch (RemoteException e) {
            AppLogger.debug("VocanomManager", "oops: " + e.getMessage());
        }
        return res == 0;
    }

    /**
     * Returns at once; completion is signalled through initListener when InitTask's
     * onUpdateChanges finishes.
     */
    public static void startInitThread()
    {
        Thread initThread = new Thread(new InitTask());
        initThread.start();
    }

    /**
     * Carries out pending work in a fixed order: first an engine restart, then the contact push,
     * then a refresh of engineInitialized, then a call to initListener. Each flag is cleared
     * before its action runs, so a flag set again during the action survives for the next pass.
     * Called from InitTask and ChangeTask threads.
     */
    public static void onUpdateChanges() {
        AppLogger.debug("VocanomManager", "Update changes, shouldForcePABUpdate: " + profileUpdateNeeded + " , shouldRestartEngine: " + engineRestartNeeded);
        if (engineRestartNeeded == true) {
            engineRestartNeeded = false;
            engineInitialized = false;
            AcNlpServiceConnection.getInstance().restartEngine(true);
        }

        if (profileUpdateNeeded == true) {
            profileUpdateNeeded = false;
            pushContacts();
        }

        // Takes the engine's own state after the restart and push instead of assuming success.
        engineInitialized = AcNlpServiceConnection.getInstance().isEngineInitialized();

        if (initListener != null)
            initListener.onInit();

        AppLogger.debug("VocanomManager", "Init end");
    }

    /**
     * Maps each available dialect to its language string in the engine's order. These are the
     * strings dialectForLanguage compares against.
     */
    public static String[] getAvailableDialectNames() {
        List<String> dialects = AcNlpServiceConnection.getInstance().getAvailableDialects();
        String[] names = new String[dialects.size()];
        int i = 0;
        for (String dialect : dialects) {
            names[i++] = EngineResource.getLanguageAsString(dialect);
        }
        return names;
    }

    public static EngineResource getCurrentResource() {
        return AcNlpServiceConnection.getInstance().getAcnlpSettings().getCurrentRecognitionResource();
    }

    /**
     * Reads contacts through ContactReader and removes runs of Unicode "other symbol" characters,
     * such as emoji, from the middle, given and family names. The contacts are then uploaded as
     * the engine's private contact list. Null names stay null, and each contact id is sent as a
     * decimal string.
     */
    private static void pushContacts() {
        AppLogger.debug("VocanomManager", "Start updateVocanomContacts");
        List<Contact> contactList = ContactReader.getContacts(true);

        List<VREBaseContactObject> results = new ArrayList<VREBaseContactObject>();
        for (Contact contact: contactList) {
            VREBaseContactObject vobj = new VREBaseContactObject();
            String tmp = contact.getNameMiddle();
            if (tmp != null)
                tmp = tmp.replaceAll("\\p{So}+", "");
            vobj.setMiddleName(tmp);
            tmp = contact.getNameGiven();
            if (tmp != null)
                tmp = tmp.replaceAll("\\p{So}+", "");
            vobj.setFirstName(tmp);
            tmp = contact.getNameFamily();
            if (tmp != null)
                tmp = tmp.replaceAll("\\p{So}+", "");
            vobj.setLastName(tmp);
            vobj.setContactId("" + contact.getContactId());
            results.add(vobj);
        }
        // The callback is registered before the upload, so this upload's start and finish update
        // listSetIdle and reach updateListener.
        AcNlpServiceConnection.getInstance().setGeneralCallbackListener(generalCallback);
        AcNlpServiceConnection.getInstance().initPrivateContacts(results, true);
        AppLogger.debug("VocanomManager", "End updateVocanomContacts");
    }

}
