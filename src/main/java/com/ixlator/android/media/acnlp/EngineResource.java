/*
 * Plain public fields filled by EngineConfiguration.parseEngineResource, plus helpers that turn
 * the dialect into a display name and the file name into a path. A resource's identity is its file
 * name alone.
 */
package com.ixlator.android.media.acnlp;

import com.ixlator.android.media.R;
import com.ixlator.android.media.service.AcNlpServiceConnection;

import java.io.File;
import java.util.Locale;

/**
 * One downloadable file of the recognition engine, named TYPE_DIALECT_ID.tar.gz: a language pack
 * (lp) or an enterprise directory (ep), e.g. "lp_en-US_3.tar.gz". An enterprise archive holds the
 * directory file under the resource's name without the archive extension.
 */
public class EngineResource {

	public enum ResourceType {
		lp, ep, any
	}

	public ResourceType resourceType;
	public String fileName;
	public String resrouceId;
	/** The dialect as the file name gives it, e.g. "en-US". */
	public String resourceDialect;

	/** The dialect with an underscore, e.g. "en_US". */
	public String getDialect() {
		return resourceDialect.replace('-', '_');
	}

	public String getUnformatedDialect() {
		return resourceDialect;
	}

	public String getLanguageAsString() {
		return getLanguageAsString(getDialect());
	}

	/**
	 * The display name of a dialect, from the map_xx_yy string of the dialect "xx_yy" or "xx-YY";
	 * the dialect itself when there is none.
	 */
	public static String getLanguageAsString(String dialect) {
		try {
			// Reflection on the generated string class: "en-US" looks for a field named map_en_us,
			// and a missing field returns the dialect unchanged.
			int id = R.string.class.getField("map_" + dialect.toLowerCase(Locale.US).replace('-', '_')).getInt(null);
			return AcNlpServiceConnection.getInstance().getAppContext().getString(id);
		} catch (NoSuchFieldException e) {
			return dialect;
		} catch (IllegalAccessException e) {
			return dialect;
		}
	}

	public String getFullLanguageString() {
		// The display name followed by the dialect as written, e.g. "<name> (en-US)".
		return getLanguageAsString() + " (" + resourceDialect + ")";
	}

	public String getEnterpriseListPath() {
		// Everything from the first dot on is dropped, so "ep_en-US_1.tar.gz" gives the folder
		// plus "ep_en-US_1".
		return EngineConfiguration.getFolderName() + File.separator + fileName.split("\\.")[0];
	}

	@Override
	public boolean equals(Object o) {
		// equals and hashCode both use fileName only, which keeps them consistent in sets and
		// maps; two resources parsed from the same trimmed name are equal.
		return o instanceof EngineResource && fileName.equals(((EngineResource) o).fileName);
	}

	@Override
	public int hashCode() {
		return fileName.hashCode();
	}

	@Override
	public String toString() {
		return fileName;
	}
}
