/*
 * Int state codes for call list rows, where some names share a value.
 */
package com.oblezo.android.pico.adapters;

/**
 * States of a call list row (CallListItem.state). An active call counts as answered and a call
 * being placed as outgoing; CallListAdapter highlights every other state.
 */
public final class CallItemState {
  public static final int DEFAULT = 0;
  public static final int ACTIVE = 1;
  /**
   * ANSWERED is ACTIVE (1), so the two cannot be told apart once stored.
   */
  public static final int ANSWERED = ACTIVE;
  public static final int CALLING = 2;
  /**
   * OUTGOING is CALLING (2), so the two cannot be told apart once stored.
   */
  public static final int OUTGOING = CALLING;
  public static final int INCOMING = 3;
  public static final int HELD = 4;

  private CallItemState() {
  }
}
