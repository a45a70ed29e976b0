/*
 * Checked exception of the user agent, with message-only and message-with-cause constructors.
 */
package com.oblezo.useragent;

public final class UaException extends Exception {
  public UaException() {
    super();
  }

  public UaException(String str) {
    super(str);
  }

  public UaException(String str, Throwable cause) {
    super(str, cause);
  }
}
