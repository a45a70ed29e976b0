/*
 * Holds one call-list row's two texts and photo, fixed at construction, plus a header flag, state
 * and label resource that callers set afterwards and CallListAdapter reads when drawing.
 */
package com.oblezo.android.pico.adapters;

public final class CallListItem
{
  public final String secondaryText;
  public final String primaryText;
  public final byte[] photo;
  public boolean isHeader;
  public int state;
  public int labelResId;
  
  public CallListItem(String secondaryText, String primaryText, byte[] photo)
  {
    // New items start in CallItemState.DEFAULT, which CallListAdapter draws as highlighted.
    state = CallItemState.DEFAULT;
    this.secondaryText = secondaryText;
    this.primaryText = primaryText;
    this.photo = photo;
  }
}
