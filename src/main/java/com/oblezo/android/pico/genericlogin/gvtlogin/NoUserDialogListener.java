/*
 * On click, opens GVTDialogActivity with the no-user dialog type using startActivityForResult, so
 * its reply comes back to the given activity under request code 1.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.Intent;
import android.view.View;

final class NoUserDialogListener implements View.OnClickListener
{
    final GVTCheckUserActivity activity;
    
    NoUserDialogListener(final GVTCheckUserActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, GVTDialogActivity.class);
        intent.putExtra("gvt_dialog_type", DialogType.GVT_NO_USER);
        this.activity.startActivityForResult(intent, 1);
    }
}
