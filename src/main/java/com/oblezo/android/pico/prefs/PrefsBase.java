/*
 * Stores app values in a private SharedPreferences data file, passing each key, and each string
 * value, through Aes before writing and reading them back the same way. Lookups depend on
 * encodeKey giving the same output for the same key on every call. migrateSettings copies every
 * entry of the old plain-text settings file into the data file through the typed setters, then
 * empties the old file. The legacy getters read that old file directly. All setters share one
 * static editor per file and commit at once.
 */
package com.oblezo.android.pico.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.crypto.Aes;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class PrefsBase {

    /**
     * Both files and their editors are created when the class loads, so AppContext.getContext()
     * must already return a context by first use.
     */
    public static final String settingsFileName = AppContext.getContext().getString(StringIds.settingsPrefsName);
    public static final String dataFileName = AppContext.getContext().getString(StringIds.dataPrefsName);
    private static SharedPreferences settingsPrefs = AppContext.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
    private static SharedPreferences dataPrefs = AppContext.getContext().getSharedPreferences(dataFileName, Context.MODE_PRIVATE);
    private static Editor settingsEditor = settingsPrefs.edit();
    private static Editor dataEditor = dataPrefs.edit();
    private static String classNameKey = "class_name";
    private static String classTypeKey = "class_type";
    private static String fieldNameKey = "field_name";
    private static String fieldTypeKey = "field_type";
    private static String fieldValueKey = "field_value";

    /**
     * An unset key reads as -1, as it does in getLong.
     */
    public static int getInt(String key) {
        return getIntOrDefault(key, -1);
    }

    /**
     * Boxed and primitive int, long and boolean map to the same kind, List subtypes to
     * STRING_ARRAY and enums to ENUM. Anything else, a Float for example, gives NONE, and
     * CLASS_JSON is never returned.
     */
    private static PrefType typeOf(Class t) {
        return t.isAssignableFrom(String.class) ? PrefType.STRING : t.isAssignableFrom(Integer.TYPE) ?
                PrefType.INT : t.isAssignableFrom(Integer.class) ? PrefType.INT :
                        t.isAssignableFrom(Long.TYPE) ? PrefType.LONG : t.isAssignableFrom(Long.class) ? PrefType.LONG :
                        t.isAssignableFrom(Boolean.TYPE) ? PrefType.BOOLEAN :
                        t.isAssignableFrom(Boolean.class) ? PrefType.BOOLEAN :
                                List.class.isAssignableFrom(t) ? PrefType.STRING_ARRAY :
                                    Enum.class.isAssignableFrom(t) ? PrefType.ENUM : PrefType.NONE;
    }

    /**
     * The enum is stored as its ordinal. When nothing is stored, the default's ordinal is used, or
     * 0 when def is null. For example, a stored 2 with PrefType gives INT. Any failure, such as an
     * out-of-range ordinal or a class that isn't an enum, returns null.
     */
    public static Enum getEnum(String key, Class clazz, Enum def) {
        Enum val = null;
        try {
            Enum[] enumValues = (Enum[]) clazz.getEnumConstants();
            val = enumValues[getIntOrDefault(key, def == null ? enumValues[0].ordinal() : def.ordinal())];
        } catch (Exception e) {

        }
        return val;
    }

    /**
     * Each old entry is copied under the same key text, so later reads through the typed getters
     * find it in the data file.
     */
    @SuppressWarnings("unchecked")
	public static void migrateSettings() {
        Map<String, ?> prefsMap = settingsPrefs.getAll();
        Set prefsSet = prefsMap.entrySet();
        for (Iterator it = prefsSet.iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            String key = e.getKey().toString();
            Object keyValue = e.getValue();
            if (keyValue == null) {
                keyValue = "";
            }
            Class keyClass = keyValue.getClass();

            switch (typeOf(keyClass)) {
                case STRING:
                    setString(key, keyValue.toString());
                    break;

                case INT:
                    setInt(key, (Integer) keyValue);
                    break;

                case LONG:
                	setLong(key, (Long) keyValue);
                    break;

                case BOOLEAN:
                	setBoolean(key, (Boolean) keyValue);
                    break;

                case STRING_ARRAY:
                    setStringList(key, (List)keyValue);
                    break;

                case ENUM:
                	setEnum(key, (Enum)keyValue);
                    break;

               
				// For any other value class, the class name goes under key + "class_name". For
				// each declared field, its PrefType ordinal goes under key + field name +
				// "field_type", and its value, when of a supported kind, under key + field name +
				// "field_value". A field that fails to read is skipped.
				default:
					Class classType = keyValue.getClass();
					String className = classType.getName();
					Field fieldList[] = classType.getDeclaredFields();

					setString(key + classNameKey, className);

					for (Field f : fieldList) {
						f.setAccessible(true);
						String fieldName = f.getName();
						Class fieldClass = f.getType();
						try {
							Object fieldValue = f.get(keyValue);
							new StringBuilder("field name: ").append(fieldName).append(" type: ").append(fieldClass).append(" value: ").append(f.get(keyValue));
							setEnum(key + fieldName + fieldTypeKey, typeOf(fieldClass));

							switch (typeOf(fieldClass)) {
								case STRING:
									setString(key + fieldName + fieldValueKey, (String) fieldValue);
									break;

								case INT:
									setInt(key + fieldName + fieldValueKey, (Integer) fieldValue);
									break;

								case LONG:
									setLong(key + fieldName + fieldValueKey, (Long) fieldValue);
									break;

								case BOOLEAN:
									setBoolean(key + fieldName + fieldValueKey, (Boolean) fieldValue);
									break;

								case STRING_ARRAY:
									setStringList(key + fieldName + fieldValueKey, (List) fieldValue);
									break;

								case ENUM:
									setEnum(key + fieldName + fieldValueKey, (Enum) fieldValue);
									break;

								  case NONE:
					            case CLASS_JSON:
					              
					              break;
					          
								default:
									break;
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					break;
            }

        }
        // Runs only after the loop ends, so the old file is emptied once every entry has been
        // copied.
        settingsEditor.clear();
        settingsEditor.commit();
    }
    
    public static void setInt(String key, int val) {
    	String encKey = encodeKey(key, 1);
        dataEditor.putInt(encKey, val);
        dataEditor.commit();
    }

    public static void setLong(String key, long val) {
    	String encKey = encodeKey(key, 1);
        dataEditor.putLong(encKey, val);
        dataEditor.commit();
    }

    public static void setEnum(String key, Enum val) {
    	setInt(key, val.ordinal());
    }

    public static void setString(String key, String val) {
    	String encKey = encodeKey(key, 1);
    	// Keys are encoded with argument 1 and values with argument 0 of Aes.encryptWithKey.
    	String encVal = encodeKey(val, 0);
        dataEditor.putString(encKey, encVal);
        dataEditor.commit();
    }

    /**
     * The count is kept under the encoded key, and each element under that key with a decimal
     * index appended, stored as given without encoding. Old elements are removed and the count set
     * to -1 first, so a shorter new list leaves no stale tail; for example, three old and two new
     * leave indexes 0 and 1 with count 2.
     */
    private static void setStringList(String key, List<String> val) {
        String encKey = encodeKey(key, 1);
        
        int prevEntries = dataPrefs.getInt(encKey, -1);
        for(int i = 0; i < prevEntries ; ++i) {
            dataEditor.remove(encKey + String.valueOf(i));
        }
        dataEditor.putInt(encKey, -1);
        dataEditor.commit();

        int index = 0;
        for (String s : val) {
            dataEditor.putString(encKey + String.valueOf(index), s);
            index++;
        }

        dataEditor.putInt(encKey, index);
        dataEditor.commit();
    }

    public static void setBoolean(String key, boolean val) {
    	String encKey = encodeKey(key, 1);
        dataEditor.putBoolean(encKey, val);
        dataEditor.commit();
    }

    public static int getIntOrDefault(String key, int defaultVal) {
    	String encKey = encodeKey(key, 1);
        return dataPrefs.getInt(encKey, defaultVal);
    }

    public static long getLong(String key) {
        return getLongOrDefault(key, -1);
    }

    public static long getLongOrDefault(String key, long defaultVal) {
    	String encKey = encodeKey(key, 1);
        return dataPrefs.getLong(encKey, defaultVal);
    }

    public static String getString(String key,
    		@SuppressWarnings("ParameterHidesMemberVariable") String defaultVal) {       
     
    	String encKey = encodeKey(key, 1);
    	String val = dataPrefs.getString(encKey, defaultVal);    	
        // The stored value is decoded, while a missing key with a null default returns null.
        return val!=null?decodeValue(val):val;
    }

    public static void clearData() {
        dataEditor.clear();
        dataEditor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
    	String encKey = encodeKey(key, 1);
        return dataPrefs.getBoolean(encKey, defaultVal);
    }

    public static String getString(String key) {
        return getString(key, null);
    }
    
    /**
     * On any exception the input is returned unchanged, and null stays null.
     */
    private static String encodeKey(String obj, int encryptionAlgorithm) {    	
    	try {
    		if( obj != null ) {
    			obj=Aes.encryptWithKey(obj, encryptionAlgorithm);
    		}    		    		    	
    	}
    	catch(Exception e) {
    	}
    	return obj;   	
    }
    
    /**
     * As in encodeKey, a failed decrypt returns the stored text unchanged.
     */
    private static String decodeValue(String value) {    	
    	try {
    		if( value != null ) {
    			value = Aes.decrypt(value);
    		}    		    		    	
    	}
    	catch(Exception e) {
    	}
    	return value;   	
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Reads of the old settings file, whose keys and values are stored in plain text. A value
     * stored under another type makes the typed reads throw ClassCastException.
     */
    public static String getLegacyString(String key) {
        return settingsPrefs.getString(key, null);
    }

    public static boolean getLegacyBoolean(String key) {
        return getLegacyBooleanOrDefault(key, false);
    }

    public static boolean getLegacyBooleanOrDefault(String key, boolean defaultVal) {
        return settingsPrefs.getBoolean(key, defaultVal);
    }

    /**
     * Legacy int and long reads default to -1, and legacy booleans to false.
     */
    public static long getLegacyLong(String key) {
        return settingsPrefs.getLong(key, -1);
    }

    public static int getLegacyInt(String key) {
        return settingsPrefs.getInt(key, -1);
    }
}
