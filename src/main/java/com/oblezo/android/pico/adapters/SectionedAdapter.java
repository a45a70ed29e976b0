package com.oblezo.android.pico.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.photo.CursorProvider;
import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Superclass for adapters that show sectioned lists
 */
public abstract class SectionedAdapter extends BaseAdapter implements SectionIndexer {
    // the native photo manager
    protected PhotoLoader imageLoader;
    /**
     * Read once from a flag resource; bindTitle decides from it whether matched filter text is
     * highlighted.
     */
    private boolean highlightEnabled;
    // the list of items
    protected List items;
    // listener for clicks
    protected ItemActionListener clickListener;
    /**
     * ContactClickListener calls this on a row tap, but only when contacts permission is granted.
     */
    public ItemActionListener changeListener;
    // visible items
    protected List visibleItems;
    
    /**
     * Holds one entry per item that passed the filter, in list order, each the item's uppercase
     * first letter. It is not one entry per section. getSections returns this array.
     */
    protected String[] sectionTitles;
    
    // the context
    protected Context context;
    /**
     * Holds the last text given to applyFilter. bindTitle highlights it inside titles.
     */
    protected String filterText = "";
    // position of scroll within the list
    public static int scrollPosition;
    // the list
    protected ListView listView;

    protected LayoutInflater inflater;

    /**
     * Constructor for the base adapter
     * 
     * @param context
     *        The context
     * @param items
     *        The list of items to show
     * @param loaderId
     *        The resource id for the default photo
     * @param cp
     *        The cursor provider
     * @param listView
     *        The list view
     */
    public SectionedAdapter(Context context, List items, int loaderId, CursorProvider cp, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.highlightEnabled = PicoUtils.getFlagResource(StringIds.highlightFilter);
        this.inflater = LayoutInflater.from(AppContext.getContext());

        this.items = items;

        // create the image loader
        imageLoader = new PhotoLoader(AppContext.getContext(), loaderId, cp);
        // Fills visibleItems and sectionTitles right away, because getCount reads visibleItems and
        // would fail if they were never built.
        applyFilter("");

        imageLoader.setTransformEnabled(PicoUtils.getFlagResource(StringIds.transformPhotos));
    }

    /**
     * Gets the image loader
     * 
     * @return The image loader
     */
    public final PhotoLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Gets the section title
     * 
     * @return The section title, or null
     */
    private String getSectionTitle(int position) {
        // Returns null for positions outside the list, for null items and for null titles.
        // applyFilter relies on this for position -1, so the first item always opens a new
        // section.
        if (position >= 0 && position < items.size() && items.get(position) != null && getTitle(items.get(position)) != null) {
            String title = getTitle(items.get(position));
            String letter = title.substring(0, Math.min(1, title.length()));
            return letter.toUpperCase();
        }
        return null;
    }

    /**
     * Removes redundant headers from list
     * 
     * @param array
     *        The array
     */
    private static void removeRedundantHeaders(ArrayList array) {
        // Collapses each run of adjacent nulls into one. The j-- rechecks the same index after a
        // removal. For example, [null, null, null, A] becomes [null, A].
        for (int j = 0; j < array.size(); j++) {
            if ((j + 1) < array.size()) {
                if (array.get(j) == null && array.get(j + 1) == null) {
                    array.remove(j);
                    j--;
                }
            }
        }

        // remove header from end of list
        if (array.size() > 0 && array.get(array.size() - 1) == null) {
            array.remove(array.size() - 1);
        }
    }

    /**
     * Resets the scroll position
     */
    public static void resetScrollPosition() {
        // -1 means there is no saved position.
        SectionedAdapter.scrollPosition = -1;
    }

    /**
     * Gets the title
     * 
     * @param item
     *        The item
     * @return The title
     */
    public abstract String getTitle(Object item);

    /**
     * Shows a delete dialog
     * 
     * @param contact
     *        The contact
     */
    public final void showDeleteDialog(Contact contact) {
        if (contact != null) {
            // This is the only menu entry, so its index 0 matches the delete case in
            // ContactMenuListener.
            CharSequence[] menuItems = { context.getString(StringIds.deleteContact) };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(contact.displayName);
            builder.setItems(menuItems, new ContactMenuListener(this, contact));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Sets a listener for clicks
     * 
     * @param action
     *        The listener
     */
    public final void setClickListener(ItemActionListener action) {
        this.clickListener = action;
    }

    /**
     * Sets the filter for the list
     * 
     * @param text
     *        The filter text
     */
    public final void applyFilter(String text) {
        filterText = text;
        List filteredList = new ArrayList();
        List letterList = new ArrayList();

        // walk through all items and put letters in a separate list
        for (int j = 0; j < items.size(); j++) {
            Object obj = items.get(j);
            // A header null is added whenever an item's letter differs from the item before it.
            // This happens before the filter check, so sections with no matches leave stray
            // headers. For example, Anna, Bob and Ben filtered by "be" give [null, null, Ben],
            // which is trimmed below to [null, Ben].
            String letter = getSectionTitle(j);

            // do not forget to add the section headers to the list too
            String thisLetter = getSectionTitle(j - 1);
            if (thisLetter == null || !thisLetter.equals(letter)) {
                filteredList.add(null);
            }

            // check filter
            if (getTitle(obj).toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(obj);
                letterList.add(letter);
            } else if (getSubtitle(obj).toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(obj);
                letterList.add(letter);
            }
        }

        // copy letter list to array
        sectionTitles = new String[letterList.size()];
        letterList.toArray(sectionTitles);

        // remove redundant headers
        SectionedAdapter.removeRedundantHeaders((ArrayList) filteredList);

        // set visible items
        visibleItems = filteredList;

        // notify change
        notifyDataSetChanged();

    }

    /**
     * Binds a title text view to the contact name, optionally highlighting filtered text
     * 
     * @param title
     *        The title
     * @param view
     *        The text view
     */
    protected final void bindTitle(String title, TextView view) {
        PicoUtils.setHighlightedText(context, title, title, view, filterText, highlightEnabled, ColorIds.filterHighlightPrimary, ColorIds.filterHighlightSecondary);
    }

    /**
     * The subtitle of an item
     * 
     * @param item
     *        The item
     * @return The subtitle
     */
    public abstract String getSubtitle(Object item);

    /**
     * Gets the visible items
     * 
     * @return The visible items, with null entries for section headers
     */
    public final List getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets a change listener
     * 
     * @param action
     *        The listener
     */
    public final void setChangeListener(ItemActionListener action) {
        this.changeListener = action;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item. Callers read entries through getVisibleItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int positionIndex) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Records the first visible row on every bind. The field is static, so all instances share
        // it.
        if (listView != null) {
            // keep track of position of the list
            SectionedAdapter.scrollPosition = listView.getFirstVisiblePosition();
        }

        // The base class inflates nothing. Subclasses build and return the row view.
        return convertView;
    }
}
