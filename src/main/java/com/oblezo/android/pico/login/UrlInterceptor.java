/*
 * Single-method contract: given a URL, return whether the implementer overrides its handling.
 */
package com.oblezo.android.pico.login;

public abstract interface UrlInterceptor
{
  public abstract boolean shouldOverrideUrl(String url);
}
