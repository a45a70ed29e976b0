/*
 * Builds the start screen's tab list from a resource string array and creates one fragment per tab
 * on demand. The constructor fills host.tabItems, which both getCount and getItem read, so tab
 * order follows the array. Arguments given through putArgs are held by position until getItem
 * builds that page, and are then handed over once.
 */
package com.oblezo.android.pico.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.ws.cms.CmsSettings;

import java.util.ArrayList;
import java.util.HashMap;

public final class StartTabPagerAdapter extends FragmentTrackingPagerAdapter {

	final PicoStartTabFragment host;

	private HashMap bundles;

	public StartTabPagerAdapter(PicoStartTabFragment host, FragmentManager v) {
		super(v);

		bundles = new HashMap();
		this.host = host;
		host.tabItems = new ArrayList();

		// Each entry has to be an exact StartTabType name, or valueOf throws
		// IllegalArgumentException; a repeated name gives a repeated tab.
		Object[] ay = host.getResources().getStringArray(ArrayIds.n);
		for (Object obj : ay) {
			StartTabType stt = StartTabType.valueOf((String) obj);

			switch (stt) {
				default:
					break;

				case DIALPAD:
					host.tabItems.add(new StartTabItem(host, stt));
					break;

				case RECENT_CALLS:
					host.tabItems.add(new StartTabItem(host, stt));
					break;

				case CONTACT_LIST:
					host.tabItems.add(new StartTabItem(host, stt));
					break;

				case XMPP_RECENTS:
					// Both flag resources must be true; otherwise the entry is skipped and every
					// later tab moves down one position.
					if (PicoUtils.getFlagResource(StringIds.oo) && PicoUtils.getFlagResource(StringIds.oD)) {
						host.tabItems.add(new StartTabItem(host, stt));
					}

					break;

				case SETTINGS:
					host.tabItems.add(new StartTabItem(host, stt));
					break;

				case WEBVIEW:
					if (PicoUtils.getFlagResource(StringIds.kz)) {
						host.tabItems.add(new StartTabItem(host, stt));
					}

					break;

				case SMS:
					// shown when eSMS is enabled for the account, otherwise only in SMS send mode
					if ((LoginManager.getLoginResult() == null) || (LoginManager.getLoginResult().getCc() == null)
							|| !LoginManager.getLoginResult().getCc().isEsms()) {
						CmsSettings.getInstance();

						if (!CmsSettings.isSmsSendMode()) {
							break;
						}
					}
					host.tabItems.add(new StartTabItem(host, stt));
					break;
			}
		}
	}

	@Override
	public final Fragment getItem(int pos) {
		// pos indexes host.tabItems, so it follows the filtered order the constructor built. The
		// pager calls this only when it has no fragment stored for the position, so each call
		// makes a new instance.
		StartTabItem sti = (StartTabItem) host.tabItems.get(pos);
		Fragment fragment = null;

		switch (sti.type) {
			default:
				break;

			case DIALPAD:
				fragment = new StartFragment();
				break;

			case RECENT_CALLS:
				fragment = new RecentCallsFragment();
				break;

			case CONTACT_LIST:
				fragment = new ContactListFragment();
				break;

			case XMPP_RECENTS:
				fragment = new XMPPRecentChatsFragment();
				break;

			case SETTINGS:
				fragment = new SettingsFragment();
				break;

			case WEBVIEW:
				fragment = new WebViewFragment();
				break;

			case SMS:
				fragment = new SmsFragment();
				break;
		}

		fragment.getId();
		StringBuilder sb = new StringBuilder("intentList size = ");
		sb.append(bundles.size());
		// Bundles are keyed by boxed position; when none is stored, the arguments are null.
		// Removing the bundle afterwards keeps a rebuilt page from getting the same arguments
		// again.
		fragment.setArguments((Bundle) bundles.get(pos));
		bundles.remove(pos);

		return fragment;
	}

	/**
	 * Has to be called before the pager builds that position. A bundle stored after getItem has
	 * run for it waits until that page is built again.
	 */
	public final void putArgs(int pos, Bundle b) {
		bundles.put(pos, b);
	}

	@Override
	public final int getCount() {
		return host.tabItems.size();
	}
}
