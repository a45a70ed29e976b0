/*
 * Wraps an inflated layout in a LinearLayout and routes the checked state, the checked-change and
 * click listeners, and the enabled state to the CompoundButton inside it. Every constructor
 * inflates first, so the button field is set before any other method can run.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;

public class ACSwitch extends LinearLayout {
  private CompoundButton checkBox;

  public ACSwitch(Context context) {
    super(context);
    this.inflateLayout();
  }

  public ACSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.inflateLayout();
  }

  public ACSwitch(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.inflateLayout();
  }

  private void inflateLayout() {
    ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(LayoutIds.acSwitch, this, true);
    this.checkBox = (CompoundButton)this.findViewById(ViewIds.acSwitchButton);
  }

  public final void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    this.checkBox.setOnCheckedChangeListener(listener);
  }

  public final void setChecked(boolean checked) {
    this.checkBox.setChecked(checked);
  }

  public final boolean isChecked() {
    return this.checkBox.isChecked();
  }

  /**
   * Enables or disables only the inner button; the LinearLayout's own enabled flag is left as it
   * was.
   */
  public void setEnabled(boolean enabled) {
    this.checkBox.setEnabled(enabled);
  }

  public void setOnClickListener(OnClickListener listener) {
    this.checkBox.setOnClickListener(listener);
  }
}
