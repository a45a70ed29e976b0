// Stand-in for the Facebook SDK's callback manager (sign-in can't run here): hands an activity
// result on to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
