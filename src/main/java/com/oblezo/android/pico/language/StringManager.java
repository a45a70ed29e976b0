/*
 * Keeps two-way maps between resource names and ids for the app's string, drawable, layout, array
 * and raw resources, built by reflection over the package's generated R classes the first time the
 * shared instance is requested. It also holds the current LanguageData, whose strings and arrays
 * take precedence over the app's resources in getStringByName and getOverrideArray. Language files
 * are serialized LanguageData objects stored in the app's database directory as sto_ plus the
 * lowercased language code. loadLanguageFile reads them, saveLanguageFile writes them only when
 * not older, and hasStoFile and canReadStoFile test them. resolveLanguage and getCurrentLanguage
 * choose between the user's saved choice and the device or file language.
 */
package com.oblezo.android.pico.language;

import android.content.res.Resources;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

public final class StringManager {
	/**
	 * Shared instance, created and filled on the first getInstance call under the class lock.
	 */
	private static StringManager instance;
	
	private final String storagePrefix = "sto";
	private HashMap stringNamesById;
	private HashMap stringIdsByName;
	private HashMap drawableNamesById;
	private HashMap drawableIdsByName;
	private HashMap arrayNamesById; 
	private HashMap arrayIdsByName;
	private HashMap layoutNamesById;
	private HashMap layoutIdsByName;
	private HashMap rawNamesById;
	private HashMap rawIdsByName;

	private LanguageData languageFile = new LanguageData();
	
	/**
	 * The first call needs AppContext's context, because each R inner class is found by the
	 * context's package name; later calls return the same instance without reloading.
	 */
	public static StringManager getInstance(){
		synchronized(StringManager.class){
			if (instance == null){
				instance = new StringManager();
				
				instance.stringNamesById = new HashMap();
				instance.stringIdsByName = new HashMap();
				
				/*get the Class of the resource type*/
				Class<?> rClass = null;
				Class<?> rClzs[] = new Class[1];
				// Runs once, for index 0, and the switch yields "string".
				for (int i = 0; i <= 0; i++) {
					String clzsName;
					switch (i) {
                    case 0:
					default:
						clzsName = "string";
						break;
					}
					try {
						rClass = Class.forName(AppContext.getContext().getPackageName() + ".R$" + clzsName);
					} catch (ClassNotFoundException e) {
						rClass = null;
					}
					
					rClzs[i] = rClass;
				}
				
				/*use reflection to get each id and name*/
				for (Class<?> rClzs1 : rClzs) {
					String rClzsName = rClzs1.getName();

					if (rClzsName.endsWith("string")) {
						java.lang.reflect.Field[] fields;
						fields = rClzs1.getFields();

						for (java.lang.reflect.Field field : fields) {
							try {
								String name = field.getName();
								// The fields are static, so the argument to getInt is ignored and
								// the field's value, the resource id, is read.
								int id = field.getInt(field);
                                // Both directions are stored, keyed by boxed Integer id and by
                                // field name, so lookups work from either side.
                                instance.stringNamesById.put(id, name);
                                instance.stringIdsByName.put(name, id);

							} catch (IllegalArgumentException ex) {
								ex.printStackTrace();
							} catch (IllegalAccessException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
					// The remaining resource types are loaded the same way, each into freshly
					// created maps.
					instance.loadDrawableIds();
					instance.loadLayoutIds();
					instance.loadArrayIds();
					instance.loadRawIds();			

			}
			return instance;
		}
		
	}
	
	/**
	 * A directly constructed instance has empty maps and an empty language file; only the instance
	 * made by getInstance gets filled maps.
	 */
	public StringManager(){
		languageFile = new LanguageData();
		stringNamesById = new HashMap();
		stringIdsByName = new HashMap();
		drawableNamesById =	new HashMap();
		drawableIdsByName = new HashMap();
		arrayNamesById = new HashMap();
		arrayIdsByName = new HashMap();
		layoutNamesById = new HashMap();
		layoutIdsByName = new HashMap();
		rawNamesById = new HashMap();
		rawIdsByName = new HashMap();
		languageFile = new LanguageData();
	}

	public static void logLanguageInfo() {
	    AppLogger.debug("MVStringManager", "language file info language: " + getInstance().getCurrentLanguage() + " version: " + getInstance().getVersion());
	}
	
	/**
	 * Returns the language saved in prefs if any; otherwise the system locale's language code,
	 * e.g. en.
	 */
	public static String resolveLanguage() {
		String mv_user_language = Prefs.getString(PrefKey.USER_CHOSEN_LANGUAGE);
		String language = null;
		
		AppLogger.debug("MVStringManager", "USer language = " + mv_user_language);
		
	  //if the user did not select language
	  if (mv_user_language == null) {
	    
		  language = Resources.getSystem().getConfiguration().locale.getLanguage();
	    
	              //Android may report Hebrew with the legacy code iw; switch it to he so the lookup for language file works.
	              if (language != null && language.equalsIgnoreCase("iw")){
	            	  language = "he";
	              }
	  } else {
	    language = mv_user_language;
	  }
	  
		return language;
	}
	
	/**
	 * Builds the drawable maps behind getDrawableName and getDrawableId, which LayoutLoader uses
	 * to find state variants.
	 */
	private void loadDrawableIds() {
		drawableNamesById =	new HashMap();
		drawableIdsByName = new HashMap();

		/*get the Class of the resource type*/
		Class<?> rClass = null;
		Class<?> rClzs[] = new Class[1];
		for (int i = 0; i <= 0; i++) {
			String clzsName;
			switch (i) {
			case 0:
			default:
				clzsName = "drawable";
				break;
			}
			try {
				rClass = Class.forName(AppContext.getContext().getPackageName() + ".R$" + clzsName);
			} catch (ClassNotFoundException e) {
				rClass = null;
			}
			rClzs[i] = rClass;
		}

		/*use reflection to get each id and name*/
		for (Class<?> rClzs1 : rClzs) {
			String rClzsName = rClzs1.getName();

			if (rClzsName.endsWith("drawable")) {
				java.lang.reflect.Field[] fields;
				fields = rClzs1.getFields();

				for (java.lang.reflect.Field field : fields) {
					try {
						String name = field.getName();
						int id = field.getInt(field);
						drawableNamesById.put(id, name);
						drawableIdsByName.put(name, id);
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Only checks existence; e.g. EN and en both map to sto_en under the database directory.
	 */
	public static boolean hasStoFile(String languageCode) {
	    String filePath = AppContext.getContext().getDatabasePath("sto_"
	        + languageCode.toLowerCase()).getPath();
	    File txtFile = new File(filePath);
	    return txtFile.exists(); 
	}
	
	private void loadLayoutIds() {
		layoutNamesById = new HashMap();
		layoutIdsByName = new HashMap();

		/*get the Class of the resource type*/
		Class<?> rClass = null;
		Class<?> rClzs[] = new Class[1];
		for (int i = 0; i <= 0; i++) {
			String clzsName;
			switch (i) {
			case 0:
			default:
				clzsName = "layout";
				break;
			}
			try {
				rClass = Class.forName(AppContext.getContext().getPackageName() + ".R$" + clzsName);
			} catch (ClassNotFoundException e) {
				rClass = null;
			}
			rClzs[i] = rClass;
		}

		/*use reflection to get each id and name*/
		for (Class<?> rClzs1 : rClzs) {
			String rClzsName = rClzs1.getName();

			if (rClzsName.endsWith("layout")) {
				java.lang.reflect.Field[] fields;
				fields = rClzs1.getFields();

				for (java.lang.reflect.Field field : fields) {
					try {
						String name = field.getName();
						int id = field.getInt(field);
						layoutNamesById.put(id, name);
						layoutIdsByName.put(name, id);
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns false if the file is missing or deserializing it throws InvalidClassException, as
	 * happens when the stored class no longer matches LanguageData; any other exception is ignored
	 * and the result is still true.
	 */
	public static boolean canReadStoFile(String languageCode) {
		AppLogger.debug("MVStringManager", "canReadSto " + languageCode +  " sto file");
	    boolean result = false;
	    String filePath = AppContext.getContext().getDatabasePath("sto_" + languageCode.toLowerCase()).getPath();
	    File txtFile = new File(filePath);
	    if (txtFile.exists()) {
	      try {
	        FileInputStream fileIn = new FileInputStream(filePath);
	        ObjectInputStream in = new ObjectInputStream(fileIn);
	        @SuppressWarnings("unused") Object languageFile = in.readObject();
	        in.close();
	      } catch (InvalidClassException e) {
	        AppLogger.debug("MVStringManager", "Invalid language class");
	        return result;
	      } catch(Exception e) {}
	      result = true;
	    }
	    
	    return result;
	}
	
	@SuppressWarnings("unchecked") 
	public static LanguageData loadLanguageFile(String languageCode) {
		AppLogger.debug("MVStringManager", "read " + languageCode +  " sto file");
		LanguageData languageFile = null;
		String filePath = AppContext.getContext().getDatabasePath("sto_" + languageCode.toLowerCase()).getPath();
		File txtFile = new File(filePath);
		if (!txtFile.exists()) {
			languageFile = new LanguageData(languageCode, languageCode);
		} else {
		    try {
		        FileInputStream fileIn = new FileInputStream(filePath);
		        ObjectInputStream in = new ObjectInputStream(fileIn);
		        languageFile = (LanguageData) in.readObject();
		        in.close();
		    } catch(Exception e) {
		    	languageFile = new LanguageData(languageCode, languageCode);
		    	AppLogger.warning("MVStringManager", "file not loaded correctly :" + e);
		    }		    
		}
		
    	return languageFile;
	}
	
	/**
	 * Fills the raw resource maps used by getRawId.
	 */
	private void loadRawIds() {
		rawNamesById = new HashMap();
		rawIdsByName = new HashMap();

		/*get the Class of the resource type*/
		Class<?> rClass = null;
		Class<?> rClzs[] = new Class[1];
		for (int i = 0; i <= 0; i++) {
			String clzsName;
			switch (i) {
			case 0:
			default:
				clzsName = "raw";
				break;
			}
			try {
				rClass = Class.forName(AppContext.getContext().getPackageName() + ".R$" + clzsName);
			} catch (ClassNotFoundException e) {
				rClass = null;
			}
			rClzs[i] = rClass;
		}

		/*use reflection to get each id and name*/
		for (Class<?> rClzs1 : rClzs) {
			String rClzsName = rClzs1.getName();

			if (rClzsName.endsWith("raw")) {
				java.lang.reflect.Field[] fields;
				fields = rClzs1.getFields();

				for (java.lang.reflect.Field field : fields) {
					try {
						String name = field.getName();
						int id = field.getInt(field);
						rawNamesById.put(id, name);
						rawIdsByName.put(name, id);
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Fills the array maps; getStringArray relies on arrayIdsByName.
	 */
	private void loadArrayIds() {
		arrayNamesById = new HashMap();
		arrayIdsByName = new HashMap();

		/*get the Class of the resource type*/
		Class<?> rClass = null;
		Class<?> rClzs[] = new Class[1];
		for (int i = 0; i <= 0; i++) {
			String clzsName;
			switch (i) {
			case 0:
			default:
				clzsName = "array";
				break;
			}
			try {
				rClass = Class.forName(AppContext.getContext().getPackageName() + ".R$" + clzsName);
			} catch (ClassNotFoundException e) {
				rClass = null;
			}
			rClzs[i] = rClass;
		}

		/*use reflection to get each id and name*/
		for (Class<?> rClzs1 : rClzs) {
			String rClzsName = rClzs1.getName();

			if (rClzsName.endsWith("array")) {
				java.lang.reflect.Field[] fields;
				fields = rClzs1.getFields();

				for (java.lang.reflect.Field field : fields) {
					try {
						String name = field.getName();
						int id = field.getInt(field);
						arrayNamesById.put(id, name);
						arrayIdsByName.put(name, id);
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}	
	
	/**
	 * Returns null for an id with no array resource.
	 */
	public final String getArrayName(int pKey) {
		return (String) arrayNamesById.get(pKey);
	}
	
	
	public final String getStringByName(String pKey) {
        // Lookup order is the language file first, then the app string resource of the same name,
        // then "". A name missing from both returns "".
        String text = (String) languageFile.getStrings().get(pKey);
        if (text == null) {    // If not in the language file, try to get from resources
          text = getResourceString(pKey);
          if (text == null) { text = ""; }
        } 

        return text;
    }
	
	/**
	 * Changes only the in-memory language file; the value reaches disk only through a later
	 * saveLanguageFile.
	 */
	public final void putStringOverride(String pKey, String pValue) {
        HashMap stringsHash = languageFile.getStrings();
        stringsHash.put(pKey, pValue);
        languageFile.setStrings(stringsHash);
    }

	/**
	 * Records the file's language in prefs but does not write the file; StringsXmlHandler calls
	 * saveLanguageFile right after this.
	 */
	public final void setLanguageFile(LanguageData pLanguageFile) {
	    languageFile = pLanguageFile;
	    
	    Prefs.setString(PrefKey.LAST_LANGUAGE_FILE, languageFile.getLanguage());
	}

	public final LanguageData getLanguageFile() {
	    return languageFile;
	}
	
	public final String getStringName(int pKey) {
        return (String) stringNamesById.get(pKey);
    }
	
	/**
	 * Arrays stored in the language file are Lists and are copied into a new String[]; a name
	 * absent there falls back to the app's array resource, and the result is null if neither has
	 * it.
	 */
	public final String[] getOverrideArray(String pKey) {
        List arrayList = (List) languageFile.getStringArrays().get(pKey);
        String[] text = null;
        if (arrayList == null) {
          text = getStringArray(pKey);
          if (text == null) { text = null; }
        } else {
          text = (String[]) arrayList.toArray(new String[arrayList.size()]); 
        }

        return text;
    }
	
	/**
	 * A language saved by the user in prefs wins over the loaded file's language.
	 */
	public final String getCurrentLanguage() {
	    String mv_user_language = Prefs.getString(PrefKey.USER_CHOSEN_LANGUAGE);
	    AppLogger.debug("MVStringManager", "USer language = " + mv_user_language);
	    if (mv_user_language == null) {
	        return languageFile.getLanguage();
	    } else {
	        return mv_user_language;
	    }
	}
	
	public final String getDrawableName(int pKey) {
        return (String) drawableNamesById.get(pKey);
    }
	
	/**
	 * Resolves through arrayIdsByName, so only arrays found by reflection at startup can be read.
	 */
	public final String[] getStringArray(String pKey) {
    	if(pKey == null)
    	{
    		return null;
    	}	

    	// Returns null when the name has no array resource.
    	Integer arrayId = (Integer) arrayIdsByName.get(pKey);
    	if (arrayId == null)
    	{
    		return null;
    	}
	    String [] retValue = AppContext.resources.getStringArray(arrayId);
		return retValue;
    }
	    
	public final int getVersion() {
        return languageFile.getVersion();
    }
	    
	public final String getLayoutName(int pKey) {
		return (String) layoutNamesById.get(pKey);
	}

	/**
	 * Returns null for a null key or a name absent from R.string, which getStringByName turns into
	 * an empty string.
	 */
	public final String getResourceString(String pKey) {
    	if(pKey == null)
    	{
    		return null;
    	}
    	Integer stringId = (Integer) stringIdsByName.get(pKey);
    	if (stringId == null)
    	{
    		return null;
    	}
	    String retvalue = AppContext.resources.getString(stringId);
		return retvalue;
    }
	    
	public final void saveLanguageFile() {
		//If a language file already exists, save only if the current version is not lower than the stored one
		LanguageData existingLanguageFile = loadLanguageFile(languageFile.getLanguage());

		// Example: stored version 5 and current 4 writes nothing, while current 5 or 6 overwrites
		// it; with no stored file, loadLanguageFile returns version -1, so any current version of
		// -1 or more is written.
		if (existingLanguageFile == null || languageFile.getVersion() >= existingLanguageFile.getVersion()) {
		    AppLogger.debug("MVStringManager", "save " + languageFile.getLanguage() +  " sto file");
	        // The language code is lowercased to the same sto_ name the loaders use.
	        String filePath = AppContext.getContext().getDatabasePath("sto_" + languageFile.getLanguage().toLowerCase()).getPath();
	        FileOutputStream fileOut = null;

	        try {
	            File txtFile = new File(filePath);
	            if (!txtFile.exists()) {
	                // mkdirs creates the whole path as directories and delete removes only the
	                // last one, leaving the parent directories in place for the new file.
	                txtFile.mkdirs();
	                txtFile.delete();
	            }

	            fileOut = new FileOutputStream(filePath);
	        } catch (FileNotFoundException e) {
	        	AppLogger.warning("MVStringManager", "file not found :" + e);
	        	return;
	        }
			        
	        ObjectOutputStream out = null;
	        try {
	            // Closing out also closes fileOut; fileOut is closed on its own only when the
	            // ObjectOutputStream could not be created.
	            out = new ObjectOutputStream(fileOut);
	            out.writeObject(languageFile);
	        } catch (IOException e) {
	        	AppLogger.warning("MVStringManager", "file not saved :" + e);
	        	// The return still runs the finally block, and it skips the domain check below.
	        	return;
	        } finally {
	            try {
	                if (out != null) {
	                    out.close();
	                } else {
	                    fileOut.close();
	                }
	            } catch (IOException e) {
	                AppLogger.warning("MVStringManager", "file not closed :" + e);
	            }
	        }
	        
	        // After a successful write, a domain id that differs from the one last recorded, or
	        // any id when none is recorded, is saved to prefs and FIRST_SYNC_FLAG is set to true.
	        String lastHtsDomainID = Prefs.getString(PrefKey.LAST_DOMAIN_ID);
	        AppLogger.debug("MVStringManager", "last DomainId " + lastHtsDomainID);
	        AppLogger.debug("MVStringManager", "current DomainId " + languageFile.getDomainId());

	        if (lastHtsDomainID != null && lastHtsDomainID.equals(languageFile.getDomainId())) {
	            AppLogger.debug("MVStringManager", "DomainId not Changed");
	        } else {
	            AppLogger.debug("MVStringManager", "DomainId Changed!");
	            Prefs.setString(PrefKey.LAST_DOMAIN_ID, languageFile.getDomainId());
	            Prefs.setBoolean(PrefKey.FIRST_SYNC_FLAG, true);
	        }
		}
		
		
	}
	
	/**
	 * An unknown name makes get return null, whose unboxing throws NullPointerException; it is
	 * caught, so the result is 0.
	 */
	public final int getLayoutId(String pKey) {
		int layoutId = 0;
		try {
			 layoutId = (Integer) layoutIdsByName.get(pKey);
		}catch (Exception e){}
		return layoutId;
	}

	/**
	 * Same rule as getLayoutId: 0 for unknown names, which addStateDrawables reads as no variant.
	 */
	public final int getDrawableId(String pKey) {
		int drawableId = 0;
		try {
			 drawableId = (Integer) drawableIdsByName.get(pKey);
		}catch (Exception e){}
		return drawableId;
	}		
		
	/**
	 * Returns 0 for a name with no raw resource.
	 */
	public final int getRawId(String pKey) {
		int rawId = 0;
		try {
			 rawId = (Integer) rawIdsByName.get(pKey);
		}catch (Exception e){}

		return rawId;
	}
	
}
