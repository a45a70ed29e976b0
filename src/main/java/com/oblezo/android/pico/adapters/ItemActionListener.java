package com.oblezo.android.pico.adapters;

/**
 * Listener for click events in a SectionedAdapter
 */
public interface ItemActionListener {
    /**
     * Handles a click event
     * 
     * @param position
     *        The position that is clicked
     */
    void onPositionSelected(int position);
}
