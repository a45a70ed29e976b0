/*
 * Pairs a display string with a Spannable copy and highlights the first place a key occurs in a
 * source string, as foreground colour, background colour or both. Set the key, colours and style,
 * call applyHighlight, then read getSpanned. The Spanned methods answer from the plain string and
 * the single stored range rather than from the span set, except getSpans.
 */
package com.oblezo.android.pico.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public final class HighlightedText implements Spanned {
  private Spanned spanned;
  private int spanEnd;
  private int spanStart;
  private int backgroundColor=Color.GRAY;
  private String text;
  private int foregroundColor;
  private String highlightKey;
  private int highlightStyle;
  private String source;

  public HighlightedText(String value) {
    this.foregroundColor=Color.RED;
    this.highlightStyle=HighlightStyle.BACKGROUND;
    this.spanned=new SpannedString("");
    this.text=value;
    this.source=value;
    this.spanned=new SpannableString(value);

  }

  /**
   * Offsets are found in source but applied to value, so a match in source must lie within value's
   * length, or setSpan fails and the catch leaves the text unhighlighted.
   */
  public HighlightedText(String value, String source) {
    this.foregroundColor=Color.RED;
    this.highlightStyle=HighlightStyle.BACKGROUND;
    this.spanned=new SpannedString("");
    this.text=value;
    this.source=source;
    this.spanned=new SpannableString(value);

  }

  public final void applyHighlight() {
    try {
      // A null key makes indexOf throw; the catch below prints it and spanned is left unchanged.
      if(this.source.indexOf(this.highlightKey) < 0) {
        this.spanStart=0;
        this.spanEnd=0;
      }
      else {
        // The part before the first match gives the start; for example, source "x a.b" with key
        // "a.b" gives 2..5, and Pattern.quote keeps the '.' literal.
        this.spanStart= this.source.split(Pattern.quote(this.highlightKey), 2)[0].length();
        this.spanEnd= this.spanStart +  this.highlightKey.length();
      }

      // The pair 0..0 stands for no match; a match at offset 0 still has a non-zero end, so it is
      // highlighted.
      if(this.spanStart != 0 || this.spanEnd != 0) {
        Spannable spannable= (Spannable) this.spanned;

        // Spans pile up on the same Spannable, so calling again with another key keeps the earlier
        // highlights; an unknown style adds none.
        if (this.highlightStyle == HighlightStyle.FOREGROUND) {
          spannable.setSpan(new ForegroundColorSpan(this.foregroundColor), this.spanStart, this.spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (this.highlightStyle == HighlightStyle.BACKGROUND) {
          spannable.setSpan(new BackgroundColorSpan(this.backgroundColor), this.spanStart, this.spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (this.highlightStyle == HighlightStyle.BOTH) {
          spannable.setSpan(new ForegroundColorSpan(this.foregroundColor), this.spanStart, this.spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannable.setSpan(new BackgroundColorSpan(this.backgroundColor), this.spanStart, this.spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        this.spanned=spannable;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  public final void setForegroundColor(int color) {
    this.foregroundColor=color;
  }

  public final void setBackgroundColor(int color) {
    this.backgroundColor=color;
  }

  public final void setHighlightKey(String key) {
    this.highlightKey=key;
  }

  public final void setHighlightStyle(int style) {
    this.highlightStyle=style;
  }

  public final Spanned getSpanned() {
    return this.spanned;
  }

  public final char charAt(int index) {
    return this.text.charAt(index);
  }

  public final int getSpanEnd(Object tag) {
    return this.spanEnd;
  }

  public final int getSpanFlags(Object tag) {
    return 0;
  }

  public final int getSpanStart(Object tag) {
    return this.spanStart;
  }

  public final Object[] getSpans(int start, int end, Class type) {
    return this.spanned.getSpans(start, end, type);
  }

  public final int length() {
    return this.text.length();
  }

  public final int nextSpanTransition(int start, int limit, Class type) {
    return 0;
  }

  public final CharSequence subSequence(int start, int end) {
    return this.text.subSequence(start, end);
  }
}
