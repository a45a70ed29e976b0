/*
 * Callback with one method for success and one for failure.
 */
package com.oblezo.sip.dialog;

public interface DialogStateListener 
{
public void onSuccess();

public void onFailure();

}
