// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): no Google account service
// here. getSignInIntent's result is answered by whoever plays Google's part (a test or a try).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().clear().commit();
        return Tasks.forResult(null);
    }
}
