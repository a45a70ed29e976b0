/*
 * Routes setContentView through a right-to-left check. When the loaded language file's code is iw,
 * he or ar (compared in lower case), the layout is swapped for a resource named like the original
 * plus "_rtl", if one exists. The chosen layout is inflated, set as the content view, and then
 * passed with the inflated tree to LayoutLoader so its XML attributes are applied.
 */
package com.oblezo.android.pico;

import android.content.res.Resources;
import android.view.View;

import com.oblezo.android.pico.language.LayoutLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.log.AppLogger;

public class BaseLangFileActivity extends BaseActionBarActivity {
	
	private int layoutResId = -1;
	
	private static String[]	rtlLanguages	= { "iw", "he", "ar" };
	
	/**
	 * Falls back to the given id when the name is null or empty, when no _rtl layout exists (id
	 * 0), or when a lookup throws; for example, a layout named main becomes main_rtl only if that
	 * resource is found.
	 */
	private static int toRtlLayout(int layout) {
		int result = layout;
		try {
			
			// This is implemented by convention. We convert current layout name by adding '_rtl' suffix.
			
			String layoutName = StringManager.getInstance().getLayoutName(layout);
			if (layoutName != null && (!layoutName.equals(""))) {
				layoutName += "_rtl";
				layout = StringManager.getInstance().getLayoutId(layoutName);
				if (layout != 0) {
					result = layout;
					AppLogger.debug("BaseLangFileActivity", "changed layout to rtl layout");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Any failure, such as no language file being loaded, counts as a left-to-right language.
	 */
	private static boolean isRtlLanguage() {
		boolean result = false;
		try {
			String lang = StringManager.getInstance().getLanguageFile().getLanguage();
			
			for (String r : rtlLanguages) {
				if (r.equals(lang.toLowerCase())) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return result;
		
	}
	
	@Override
	public Resources getResources() {
		return PhApp.customResource;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void setContentView(int layoutId) {
		if (isRtlLanguage()) {
			AppLogger.debug("BaseLangFileActivity", "change layout to rtl layout if posible");
			layoutId = toRtlLayout(layoutId);
		}
		
		// Keeps the id that was actually inflated, which is the _rtl variant when the swap
		// succeeded.
		layoutResId = layoutId;
		View inflate = View.inflate(this, layoutResId, null);
		setContentView(inflate);
		LayoutLoader.applyXmlAttributes(inflate, layoutResId);
	}
}
