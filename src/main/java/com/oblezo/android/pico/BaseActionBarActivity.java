package com.oblezo.android.pico;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the screens that keep the theme's action bar (drawing, maps, language files).
 */
public class BaseActionBarActivity extends AppCompatActivity {
}
