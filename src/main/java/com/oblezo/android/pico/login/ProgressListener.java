/*
 * Forwards each progress value to the activity's horizontalProgressDialog, which must exist before
 * the first onProgress call.
 */
package com.oblezo.android.pico.login;

import com.ixlator.android.progress.ProgressCallback;

final class ProgressListener
  implements ProgressCallback
{
  final BaseLoginActivity activity;
  
  ProgressListener(BaseLoginActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onProgress(int progress)
  {
    this.activity.horizontalProgressDialog.setProgress(progress);
  }
}
