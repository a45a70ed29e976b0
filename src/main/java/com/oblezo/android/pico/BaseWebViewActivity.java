/*
 * Base for screens that show a content page in a web view, with a page type and a fallback
 * string-array id supplied by the subclass. onCreate looks up the page by the enum constant's
 * name. When found, its text (without span styling) is split into lines for
 * GeneralUtils.buildHtml; otherwise the string array supplies the lines. The resulting HTML is
 * loaded as text/html in UTF-8.
 */
package com.oblezo.android.pico;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Xml;
import android.webkit.WebView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.log.GeneralUtils;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

/**
 * Base class for activities that display a content page in a web view.
 */
public class BaseWebViewActivity extends BaseToolbarActivity {

	protected final DistributionEnums.ContentPageType	contentPageType;
	protected final int contentArrayId;
	
	protected BaseWebViewActivity(DistributionEnums.ContentPageType contentPageType, int contentArrayId) {
		this.contentPageType = contentPageType;
		this.contentArrayId = contentArrayId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.N);
		
		String key = contentPageType.name();
		
		String content = null;
		
		WebView webView = (WebView)findViewById(ViewIds.iI);
		Spanned spanned = PicoUtils.getContentPageAsHtml(key);
		if (spanned != null) {
			content = spanned.toString();
			content = GeneralUtils.buildHtml(this, content.split("\n"));
		} else {
			Context ctx = AppContext.getContext();
			String[] string_array = ctx.getResources().getStringArray(contentArrayId);
			content = GeneralUtils.buildHtml(this, string_array);
		}
		webView.loadData(content, "text/html", Xml.Encoding.UTF_8.toString());
	}
}
