/*
 * Resources subclass that answers string and string-array lookups from StringManager before using
 * the packaged resources. Each id is mapped to a resource name. A server override by that name
 * wins, then StringManager's own copy by that name. Only when both are empty does the platform
 * lookup run.
 */
package com.oblezo.android.pico.language;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Overrides getString and getStringArray so that the program retrieves the user facing strings
 * from the loaded language data, falling back to the packaged resources.
 */
public final class LocalizedResources extends Resources {

    public LocalizedResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);

    }

    @Override
    public String getString(int id) {
        String result = "";
        String name = StringManager.getInstance().getStringName(id);

        if (name != null) {
            result = StringManager.getInstance().getStringByName(name);

            if (result == null || result.equals("")) {
                result = StringManager.getInstance().getResourceString(name);
            }
        }

        // Negative ids take this branch even when nothing was found, so they are never passed to
        // super.getString.
        if ((result != null && !result.equals("")) || id < 0) {
            // turn escaped sequences into the actual characters
            result = result.replace("\\n", "\n");
            result = result.replace("\\u2022", "\u2022");
            result = result.replace("\\u00A9", "\u00A9");
        } else {

            // The platform lookup is the last resort, used when the id has no name or both named
            // sources are empty.
            result = super.getString(id);

        }
        return result;
    }

    @Override
    public String[] getStringArray(int id) {
        String[] result = null;
        String name = StringManager.getInstance().getArrayName(id);


        if (name != null) {
            // The override array is tried first, then StringManager's copy under the same name.
            result = StringManager.getInstance().getOverrideArray(name);
            if (result == null || result.equals("")) {
                result = StringManager.getInstance().getStringArray(name);
            }
        }

        // The platform array is used only for non-negative ids that no named source answered; a
        // negative id with no match returns null.
        if ((result == null || result.equals("")) && id >= 0) {
            result = super.getStringArray(id);
        }
        return result;
    }

}
