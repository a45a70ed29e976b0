/*
 * Drives the header above a dial pad. Typed characters are spliced into the number field at the
 * cursor, and then the country flag is updated and a SmartDialTask search is started for the whole
 * text. applyMode decides which of the header, banner, result and min-button views are shown; it
 * uses the mode chosen by updateDialMode and whether results holds matches. bindCallerInfo fills
 * the result views for one contact. Subclasses must set rootView before initViews and numberInput
 * before insertText.
 */
package com.oblezo.android.pico.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.photo.ContactPhotoReader;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.BannerManager;
import com.oblezo.android.pico.support.CountryPrefix;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.sync.Transliterator;
import com.oblezo.android.pico.ui.HighlightStyle;
import com.oblezo.android.pico.ui.HighlightedText;
import com.oblezo.log.AppLogger;
import com.oblezo.device.DeviceInfo;
import com.oblezo.ui.GuiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDialPadHeaderFragment extends BaseFragment {
	/**
	 * Holds a DialMode constant; applyMode indexes its lookup table with dialMode - 1.
	 */
	protected int dialMode;
	public View rootView;
	protected int cursorPos;
	/**
	 * Reused by bindCallerInfo to hold the phone number it shows for the matched contact.
	 */
	protected String prefix;
	protected EditText numberInput;
	protected TextView countryView;
	protected LinearLayout clearLayout;
	/**
	 * Read by applyMode and bindCallerInfo; lookupNumber sets it to null when the input is
	 * cleared.
	 */
	List<Contact> results;
	protected ImageView flagView;

	private SmartDialTask lookupTask = null;
    private List countryPrefixes = new ArrayList(); // List<MVCountriesPrefix>

    /**
     * Needs rootView to be set; updateDialMode runs first so that applyMode(0) has a mode to keep.
     */
    protected final void initViews() {
		updateDialMode();

		applyMode(0);

		clearLayout = ((LinearLayout) rootView.findViewById(ViewIds.clear_layout));
		clearLayout.setOnClickListener(new DialPadHeaderClickListener(this));
		((LinearLayout) rootView.findViewById(ViewIds.min_button))
				.setOnClickListener(new MinButtonClickListener(this));
		rootView.findViewById(ViewIds.show_number_choice).setOnClickListener(
				new ShowNumberChoiceClickListener(this));

        flagView = (ImageView) rootView.findViewById(ViewIds.country_flag);
        countryView = (TextView) rootView.findViewById(ViewIds.country_code);
        String newString[] = AppContext.getContext().getResources()
                .getStringArray(ArrayIds.country_prefixes);
        List countryList = new ArrayList();
        String lines[] = newString;
        int j = lines.length;
        // Each array item must split into exactly four comma-separated fields; any other line is
        // logged and skipped.
        for (int i = 0; i < j; i++) {
            String prefixLine[] = lines[i].split(",");
            if (prefixLine.length != 4) {
                AppLogger.warning("MVCountriesPrefix",
                        "Skipped invalid country prefix line: " + prefixLine[0]);
            } else {
                countryList.add(new CountryPrefix(prefixLine));
            }
        }
        this.countryPrefixes = countryList;
    }

    protected final void bindCallerInfo(Contact contact, String numberFilter) {

		TextView cntTxt = (TextView) rootView.findViewById(ViewIds.result_count);
		String txt = "";
		// results must be non-null here; the badge shows at most 99 (150 results show as 99) and
		// stays empty when there are no results.
		if (results.size() > 0)
			txt = String.valueOf(results.size() > 99 ? 99 : results.size());
		cntTxt.setText(txt);

		ImageView photoView = (ImageView) rootView.findViewById(ViewIds.result_photo);
		// Photo data of length 0 or 1 counts as absent, and the default picture is shown instead.
		if (contact.getPhoto() != null && contact.getPhoto().length > 1) {
			byte[] rawPhoto = contact.getPhoto();
			byte[] highResPhoto;
			// On Ice Cream Sandwich and later, the photo read by contactId replaces the one on the
			// contact whenever that read returns data.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& (highResPhoto = ContactPhotoReader
							.getContactPhoto(contact.contactId)) != null) {
				rawPhoto = highResPhoto;
			}
			
			BitmapDrawable uncompressedPhoto = GuiUtils
					.decodeScaledDrawable(rawPhoto, photoView.getBackground()
							.getIntrinsicWidth(), photoView.getBackground()
							.getIntrinsicHeight());
			photoView.setBackgroundDrawable(GuiUtils.recompressDrawable(getActivity(), uncompressedPhoto));
		} else {
			photoView.setBackgroundResource(DrawableIds.default_contact_photo);
		}

		TextView nameTxt = (TextView) rootView.findViewById(ViewIds.result_number);
		List phones = contact.getPhones();
		// A contact with no phones leaves both the number view and the name view unchanged.
		if (!phones.isEmpty()) {
			// Defaults to the first phone, then switches to the first phone whose number contains
			// numberFilter.
			prefix = ((PhoneSyncRow) phones.get(0)).getPhoneNumber();
			PhoneSyncRow p;
			Iterator i = phones.iterator();
			do {
				if (!i.hasNext())
					break;
				p = (PhoneSyncRow) i.next();
				if (p.getPhoneNumber().contains(numberFilter)) {
					prefix = p.getPhoneNumber();
					break;
				}
			} while (true);
			HighlightedText hlstring = null;

			hlstring = new HighlightedText(prefix);

			hlstring.setForegroundColor(getResources().getColor(ColorIds.number_highlight_text));
			hlstring.setBackgroundColor(getResources().getColor(ColorIds.number_highlight_background));
			hlstring.setHighlightKey(numberFilter);
			hlstring.setHighlightStyle(HighlightStyle.DEFAULT);
			hlstring.applyHighlight();
			nameTxt.setText(hlstring.getSpanned());

			TextView numberTxt = (TextView) rootView
					.findViewById(ViewIds.result_name);

			String name = contact.displayName;
			Transliterator trs = Transliterator.getInstance();
			// The match position is taken in the transliterated name, not in the displayed one.
			String translitName = trs.transliterate(name);
			int start = translitName.indexOf(numberFilter);
			// Add spaces
			for (int j = 0; j < name.length(); j++) {
				// For each space at index j of the original name, a space is inserted at j in
				// translitName. When j lies strictly inside the match that began at start,
				// numberFilter gets a space at the same spot; for example, start 2, filter 5326
				// and j 3 give 5 326.
				if (String.valueOf(name.charAt(j)).equals(" ")) {
					String prefix = translitName.substring(0, j);
					String suffix = translitName.substring(j);
					translitName = prefix + " " + suffix;
					if ((j > start) && (j < (start + numberFilter.length()))) {
						prefix = numberFilter.substring(0, j - start);
						suffix = numberFilter.substring(j - start);
						numberFilter = prefix + " " + suffix;
					}
				}
			}

			hlstring = new HighlightedText(name, translitName);
			hlstring.setForegroundColor(getResources().getColor(
					ColorIds.name_highlight_text));
			hlstring.setBackgroundColor(getResources().getColor(
					ColorIds.name_highlight_background));
			hlstring.setHighlightKey(numberFilter);
			hlstring.setHighlightStyle(HighlightStyle.DEFAULT);
			hlstring.applyHighlight();
			numberTxt.setText(hlstring.getSpanned());
		}
	}

	/**
	 * An empty argument clears the field and resets the cursor. Otherwise d is spliced in at
	 * cursorPos: text 12345, cursor 2 and d 9 give 129345 with the cursor at 3. The flag and the
	 * search then run on the whole new text.
	 */
	protected final void insertText(String d) {
		String s;
		if (d.equals("")) {
			s = "";
			cursorPos = 0;
		} else {
			String p = numberInput.getText().toString();
			s = p.substring(0, cursorPos) + d + p.substring(cursorPos);
			cursorPos += d.length();
		}
		numberInput.setText(s);
        showCountryFlag(s);
		lookupNumber(s);
	}

	/**
	 * A set banner wins over smart dial; with neither set, dialMode becomes HIDDEN.
	 */
	protected final void updateDialMode() {
		boolean smartDialOn = PicoUtils
				.getFlagResource(StringIds.smart_dial_enabled);
		if (BannerManager.isBannerSet()) {
			dialMode = DialMode.BANNER;
		} else if (smartDialOn) {
			dialMode = DialMode.SMART_DIAL;
		} else {
			dialMode = DialMode.HIDDEN;
		}
	}

	/**
	 * Passing 0 keeps dialMode. A SMART_DIAL mode with no results is turned into MIN_BUTTON before
	 * the views are chosen, and that change stays in dialMode.
	 */
	protected final void applyMode(int mode) {
		// 0 keeps the current mode
		if (mode != 0) {
			dialMode = mode;
		}

		View groupA = rootView.findViewById(ViewIds.header_container);
		View groupB = rootView.findViewById(ViewIds.banner_container);
		View numberPad = rootView.findViewById(ViewIds.result_container);
		View minButton = rootView.findViewById(ViewIds.min_button);
		if (dialMode == DialMode.SMART_DIAL && (results == null || results.isEmpty())) {
			dialMode = DialMode.MIN_BUTTON;
		}

		// The case number comes from DialModeSwitchMap.cases indexed by dialMode - 1, so dialMode
		// must be at least 1.
		switch (DialModeSwitchMap.cases[dialMode - 1]) {
		default:
			break;
		case 1:
			groupA.setVisibility(View.VISIBLE);
			groupB.setVisibility(View.VISIBLE);
			numberPad.setVisibility(View.GONE);
			minButton.setVisibility(View.GONE);

			// Banner
			if (BannerManager.isBannerSet()) {
				ImageView image = (ImageView) rootView
						.findViewById(ViewIds.banner_image);
				Drawable bannerImageAB = BannerManager.getBannerDrawable();
				if (bannerImageAB != null) {
					image.setImageDrawable(bannerImageAB);
					image.setOnClickListener(new OpenUrlClickListener(this));
				} else {
					// dialMode has not changed since the outer switch, so this lookup again yields
					// case 1 and re-applies with MIN_BUTTON, replacing the visibilities set above.
					switch (DialModeSwitchMap.cases[dialMode - 1]) {
					case 1:
					case 2:
						// no banner image available: fall back to the min button
						applyMode(DialMode.MIN_BUTTON);
						break;
					default:
						break;
					}
				}
			}
			break;
		case 2:
			groupA.setVisibility(View.VISIBLE);
			groupB.setVisibility(View.GONE);
			numberPad.setVisibility(View.VISIBLE);
			minButton.setVisibility(View.GONE);
			break;
		case 3:
			groupA.setVisibility(View.VISIBLE);
			groupB.setVisibility(View.GONE);
			numberPad.setVisibility(View.GONE);
			minButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			groupA.setVisibility(View.INVISIBLE);
			groupB.setVisibility(View.GONE);
			numberPad.setVisibility(View.INVISIBLE);
			minButton.setVisibility(View.GONE);
			break;
		case 5:
			groupA.setVisibility(View.GONE);
			groupB.setVisibility(View.GONE);
			numberPad.setVisibility(View.GONE);
			minButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Does nothing on legacy SDKs. Empty or null text recomputes the mode, drops results and
	 * reapplies it, which turns smart dial into the min button.
	 */
	protected final void lookupNumber(String phoneNumberStr) {
		if ((DeviceInfo.isLegacySdk()))
			return;

		if (phoneNumberStr == null || phoneNumberStr.equals("")) {
			updateDialMode();
			results = null;
			applyMode(0);
			return;
		}

		boolean smartDialOn = PicoUtils
				.getFlagResource(StringIds.smart_dial_enabled);
		if (smartDialOn) {
			// Asks any earlier task to cancel before the new text gets its own task, so only the
			// latest search is wanted.
			if (lookupTask != null) {
				lookupTask.cancel(true);
			}
			lookupTask = new SmartDialTask(this);
			lookupTask.execute(phoneNumberStr);
		}
	}

	protected final void showCountryFlag(String textinput) {
        // A resource value of 0 turns the flag off, and the flag views then keep their current
        // visibility.
        String numberPrefix = getString(StringIds.show_country_flag);

        if ("0".equals(numberPrefix)) {
            return;
        }
        CountryPrefix countryPrefix = CountryPrefix.findByNumber(countryPrefixes, textinput);
        if (countryPrefix != null) {
            AppLogger.debug("BaseDialPadHeaderActivity", "show country flag");
            flagView.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.VISIBLE);
            // Loads assets/flags/<REGION>.png with the region upper-cased, and returns early on
            // success. A missing or unreadable asset is logged and falls through to hiding both
            // views, which is also what happens when no prefix matches.
            try {
                String path = "flags/" + countryPrefix.getRegion().toUpperCase() + ".png";
                Bitmap bitmap = BitmapFactory.decodeStream(getResources().getAssets().open(path));
                flagView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                countryView.setText(countryPrefix.getRegion());
                return;

            } catch (Exception ignored) {
                AppLogger.errorWithThrowable("BaseDialPadHeaderActivity", "we don't have a flag of this country", ignored);
            }
        }
        flagView.setVisibility(View.GONE);
        countryView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // An emptied number field resets the mode and the results through lookupNumber when the
        // fragment pauses.
        if(numberInput != null){
        	if(numberInput.getText().toString().equals(""))
            	lookupNumber("");
        }
        
    }

	/**
	 * Hook for subclasses that refresh what depends on the call state.
	 */
	public void checkForInPopupScreen() {
	}

	/**
	 * Hook for subclasses that remove the listeners they registered; runs when the fragment is
	 * destroyed.
	 */
	public void unregisterListeners() {
	}

	@Override
	public void onDestroy() {
		// Subclass listeners are removed before the base fragment is torn down.
		unregisterListeners();
		super.onDestroy();
	}
}
