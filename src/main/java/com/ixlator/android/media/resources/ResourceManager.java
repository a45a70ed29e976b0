/*
 * Resolves the app's strings, string arrays, drawables and layouts. It combines a per-language
 * override object kept on disk with the app's generated R classes. The single synchronized
 * instance builds, on first use, name-to-id and id-to-name maps for four R inner classes by
 * reflection, using the package name of the app context held by AcNlpServiceConnection, so that
 * context must be ready before the first getInstance call. Name lookups check the current override
 * object first and fall back to the bundled resource. readSto swaps the override object by
 * language, and saveSto writes it back unless the stored copy has a higher version.
 */
package com.ixlator.android.media.resources;

import android.content.res.Resources;

import com.ixlator.android.media.service.AcNlpServiceConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ResourceManager {

	private static final String R_DRAWABLE_ENTITY = "drawable";

	private static final String R_LAYOUT_ENTITY = "layout";

	private static final String R_STRING_ARREY_ENTITY = "array";

	private static final String R_STRING_ENTITY = "string";

	@SuppressWarnings("unused")
	private static final String TAG = "MVStringManager";
	/**
	 * Created lazily and filled once inside getInstance; later calls reuse it, so the R maps are
	 * never rebuilt.
	 */
	private static ResourceManager instance = null;
	private final String BASE_FILE_NAME = "sto";
	/**
	 * Active override data; it starts empty, with an empty language ID and version -1, until a
	 * language is loaded or set.
	 */
	private StringManagerObject currentSto = new StringManagerObject();
	/**
	 * Each R entity has a pair of maps, id to field name and field name to id, with ids stored as
	 * boxed Integers; if two fields share an id, the one processed later wins in the id map.
	 */
	private HashMap rStringByInt = new HashMap();
	private HashMap rStringByString = new HashMap();
	private HashMap rDrawableByInt = new HashMap();
	private HashMap rDrawableByString = new HashMap();
	private HashMap rStringArrayByInt = new HashMap();
	private HashMap rStringArrayByString = new HashMap();
	private HashMap rLaoyoutByInt = new HashMap();
	private HashMap rLaoyoutByString = new HashMap();

	private ResourceManager()
	{
		currentSto = new StringManagerObject();
	}

	/**
	 * Replaces both drawable maps, loads the R$drawable class of the app's package and records
	 * each public field's name and int value. The object passed to getInt is ignored for static
	 * fields, which R constants are. A field that cannot be read as an int is printed and skipped,
	 * and the rest are still recorded.
	 */
	private void createDrawableRLists()
	{
		rDrawableByInt = new HashMap();
		rDrawableByString = new HashMap();
		Class rr = null;
		try
		{
			rr = Class.forName(AcNlpServiceConnection.getInstance().getAppContext().getPackageName() + ".R$" + R_DRAWABLE_ENTITY);
		} catch (ClassNotFoundException e)
		{
		}
		Class[] rArray = { rr };
		for (int i = 0, len = rArray.length; i <= len - 1; ++i)
		{
			if (rArray[i].getName().endsWith(R_DRAWABLE_ENTITY))
			{
				for (Field f : rArray[i].getFields())
				{
					try
					{
						String key = f.getName();
						int value = f.getInt(f);
						rDrawableByInt.put(value, key);
						rDrawableByString.put(key, value);
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same steps as createDrawableRLists, applied to R$layout.
	 */
	private void createLayoutRLists()
	{
		rLaoyoutByInt = new HashMap();
		rLaoyoutByString = new HashMap();
		Class rr = null;
		try
		{
			rr = Class.forName(AcNlpServiceConnection.getInstance().getAppContext().getPackageName() + ".R$" + R_LAYOUT_ENTITY);
		} catch (ClassNotFoundException e)
		{
		}
		Class[] rArray = { rr };

		for (int i = 0, len = rArray.length; i <= len - 1; ++i)
		{
			if (rArray[i].getName().endsWith(R_LAYOUT_ENTITY))
			{
				for (Field f : rArray[i].getFields())
				{
					try
					{
						String key = f.getName();
						int value = f.getInt(f);
						rLaoyoutByInt.put(value, key);
						rLaoyoutByString.put(key, value);
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same steps for R$array; only the ids are stored here, and the arrays themselves are read on
	 * demand by getRStringArrayValue.
	 */
	private void createStringArrayRLists()
	{
		rStringArrayByInt = new HashMap();
		rStringArrayByString = new HashMap();
		Class rr = null;
		try
		{
			rr = Class.forName(AcNlpServiceConnection.getInstance().getAppContext().getPackageName() + ".R$" + R_STRING_ARREY_ENTITY);
		} catch (ClassNotFoundException e)
		{
		}
		Class[] rArray = { rr };
		for (int i = 0, len = rArray.length; i <= len - 1; ++i)
		{
			if (rArray[i].getName().endsWith(R_STRING_ARREY_ENTITY))
			{
				for (Field f : rArray[i].getFields())
				{
					try
					{
						String key = f.getName();
						int value = f.getInt(f);
						rStringArrayByInt.put(value, key);
						rStringArrayByString.put(key, value);
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same steps for R$string; the text is fetched later through getRStringValue.
	 */
	private void createStringRLists()
	{
		rStringByInt = new HashMap();
		rStringByString = new HashMap();
		Class rr = null;
		try
		{
			rr = Class.forName(AcNlpServiceConnection.getInstance().getAppContext().getPackageName() + ".R$" + R_STRING_ENTITY);
		} catch (ClassNotFoundException e)
		{
		}
		Class[] rArray = { rr };

		for (int i = 0, len = rArray.length; i <= len - 1; ++i)
		{
			if (rArray[i].getName().endsWith(R_STRING_ENTITY))
			{
				for (Field f : rArray[i].getFields())
				{
					try
					{
						String key = f.getName();
						int value = f.getInt(f);
						rStringByInt.put(value, key);
						rStringByString.put(key, value);
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static Locale getDeviceLocale()
	{
		// Uses the system Resources rather than the app's, so it gives the device's configured
		// locale.
		return Resources.getSystem().getConfiguration().locale;
	}

	/**
	 * Synchronized so that concurrent first calls still build one instance; the four map builders
	 * run only on that first call.
	 */
	public synchronized static ResourceManager getInstance()
	{
		if (instance == null)
		{
			instance = new ResourceManager();
			instance.createStringRLists();
			instance.createDrawableRLists();
			instance.createLayoutRLists();
			instance.createStringArrayRLists();
		}
		return instance;
	}
	
	public static String getLocalLanguage()
	{
		String language = getDeviceLocale().getLanguage();

		// Locale can report Hebrew with the old code "iw", and this maps it to "he": device
		// language "iw" or "IW" gives "he", while "en" passes through unchanged.
		if((language!=null) && language.equalsIgnoreCase("iw"))
		{			
			return "he";
		}
		else
		{
			return language;
		}
	}

	public StringManagerObject getCurrentSto()
	{
		return currentSto;
	}

	public StringManagerObject getCurrentStoByLanguage(String languageID)
	{


		// The comparison ignores case. Current "EN" with request "en" keeps the loaded object,
		// while "fr" replaces it with whatever readSto returns for "fr", including its empty
		// fallback.
		if (!currentSto.getLanguageID().toLowerCase().equals(languageID.toLowerCase()))
		{
			currentSto = readSto(languageID);
		}
		return currentSto;
	}

	public String getLanguageID()
	{
		return currentSto.getLanguageID();
	}

	public String getLanguageName()
	{
		return currentSto.getLanguageName();
	}

	/**
	 * Returns null when no drawable has that id.
	 */
	public String getRDrawableKey(int value)
	{
		return (String) rDrawableByInt.get(value);
	}

	/**
	 * Returns 0 for an unknown name: the map gives null, unboxing it throws, and the empty catch
	 * keeps the initial 0.
	 */
	public int getRDrawableValue(String key)
	{
		int value = 0;
		try
		{
			value = (Integer) rDrawableByString.get(key);
		} catch (Exception e)
		{
		}
		return value;
	}

	public String getRLayoutKey(int value)
	{
		return (String) rLaoyoutByInt.get(value);
	}

	/**
	 * Same rule as for drawables: an unknown layout name yields 0.
	 */
	public int getRLayoutValue(String key)
	{
		int value = 0;
		try
		{
			value = (Integer) rLaoyoutByString.get(key);
		} catch (Exception e)
		{
		}
		return value;
	}

	public String getRStringArrayKey(int value)
	{
		return (String) rStringArrayByInt.get(value);
	}

	/**
	 * Returns null for a name that is not found, and for a null key.
	 */
	public String[] getRStringArrayValue(String key)
	{
		String[] value = null;

		if (rStringArrayByString.get(key) != null)
		{

			int resId = (Integer) rStringArrayByString.get(key);
			value =  AcNlpServiceConnection.getInstance().getAppContext().getResources().getStringArray(resId);
		}
		return value;
	}

	public String getRStringKey(int value)
	{
		return (String) rStringByInt.get(value);
	}

	/**
	 * Same rule as for arrays: a name that is not found, or a null key, gives null.
	 */
	public String getRStringValue(String key)
	{
		String value = null;

		if (rStringByString.get(key) != null)
		{

			int resId = (Integer) rStringByString.get(key);
			value = AcNlpServiceConnection.getInstance().getAppContext().getResources().getString(resId);
		}

		return value;
	}

	public String[] getStringArrayValue(String key)
	{
		@SuppressWarnings("unchecked")
		List<String> value = (List<String>) currentSto.getStringArrayList().get(key);

		if (value == null)
		{
			// fall back to the bundled array resource
			return getRStringArrayValue(key);
		}
		return value.toArray(new String[value.size()]);
	}

	/**
	 * Looks in the sto first, then in the bundled string. It never returns null; for a name found
	 * in neither it returns "".
	 */
	public String getStringValue(String key)
	{
		// An override mapped to "" is returned as is, because only null triggers the fallback to
		// the bundled string.
		String value = (String) currentSto.getStringList().get(key);
		if (value == null)
		{
			value = getRStringValue(key);

			if (value == null)
			{
				value = "";
			}
		}
		return value;
	}

	public int getVersion()
	{
		return currentSto.getVersion();
	}

	public void printCurrentVersionInfo()
	{
		StringBuilder infoStringBuilder = new StringBuilder();
		infoStringBuilder.append("language file info language: ").append(getInstance().getLanguageID()).append(" version: ").append(getInstance().getVersion());
	}

	public StringManagerObject readSto(String language) {
		StringManagerObject sto;
		StringBuilder logStringBuilder = new StringBuilder();

		logStringBuilder.append("read ").append(language).append(" sto file");


		// The name is "sto_" plus the lowercased language, inside the app's database directory, so
		// "EN" and "en" share the file "sto_en".
		String fileName = "sto_" + language.toLowerCase();
		String filePath = AcNlpServiceConnection.getInstance().getAppContext().getDatabasePath(fileName).getPath();

		File file = new File(filePath) ;

		// A missing file, or any failure while reading, yields a fresh object with the language as
		// both ID and name, version -1 and empty maps, so callers always get an object.
		if(file.exists() == false)
		{
		    sto = new StringManagerObject(language, language, -1);
		}
		else
		{
			try {
		        FileInputStream fis = new FileInputStream(filePath);
		        ObjectInputStream ois = new ObjectInputStream(fis);
		        sto = (StringManagerObject) ois.readObject();
		        ois.close();
		    	} catch (Exception e)
		        {
		    	    sto = new StringManagerObject(language, language, -1);
		    	    logStringBuilder.append("file not loaded correctly :").append(e);
		        }

		}

		return sto;
	}

	public void saveSto() {
		StringBuilder logStringBuilder = new StringBuilder();
		// Loads the stored copy to compare versions; readSto gives version -1 when no file exists,
		// so a first save writes. Example: current version 3 over a stored 5 skips the write,
		// while 5 over 5 rewrites the file.
		StringManagerObject stoData = readSto(currentSto.getLanguageID());
		if ((stoData == null)
				|| (currentSto.getVersion() >= stoData.getVersion()))
		{
			logStringBuilder.append("save ").append(currentSto.getLanguageID()).append(" sto file");

			String fileName = "sto_" + currentSto.getLanguageID().toLowerCase();
			String filePath = AcNlpServiceConnection.getInstance().getAppContext().getDatabasePath(fileName).getPath();

			FileOutputStream outputStream;
			try
			{
				File file = new File(filePath) ;
				// mkdirs creates the whole path, the file name included, as directories, and
				// delete then removes only that last directory, leaving the parent folders for the
				// output stream.
				if(file.exists() == false)
				{
					file.mkdirs() ;
					file.delete() ;
				}

				outputStream = new FileOutputStream(filePath);
			}
			catch (FileNotFoundException e)
			{
				logStringBuilder.append("file not found :").append(e);
				return;
			}

		    try
			{
		    	// Writes the whole current object, both maps included, with Java serialization;
		    	// readSto reads it back with the matching object stream.
		    	ObjectOutputStream os = new ObjectOutputStream(outputStream);
		    	os.writeObject(currentSto);
		    	os.close();
			}
			catch (IOException e)
			{
			    logStringBuilder.append("file not saved :").append(e);
			}
		}

	}

	public void setCurrentSto(StringManagerObject currentSto) {
		this.currentSto = currentSto;
	}

	/**
	 * Renames the current object's language in place without loading another file, so a later
	 * saveSto writes to the file for the new ID.
	 */
	public void setLanguageID(String languageID) {
		currentSto.setLanguageID(languageID);
	}

	public void setLanguageName(String languageName) {
		currentSto.setLanguageName(languageName);
	}

	/**
	 * Changes only the in-memory override for the current language. It takes precedence in
	 * getStringValue and reaches disk only when saveSto runs.
	 */
	@SuppressWarnings("unchecked")
	public void setStringValue(String key, String values) {
		HashMap<String, String> stringList = currentSto.getStringList();
		stringList.put(key, values);
		currentSto.setStringList(stringList);
	}

	/**
	 * This version decides in saveSto whether the object may replace the stored file.
	 */
	public void setVersion(int version) {
		currentSto.setVersion(version);
	}
}
