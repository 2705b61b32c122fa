// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the account a sign-in
// result carries (extras "id", "email", "displayName") is remembered on the device in shared
// preferences until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The status code of a sign-in the user cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;
    /** The application, as the first getClient saw it: where a signed-in account is remembered. */
    private static Context appContext;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences p = prefs(context);
        if (!p.contains("id")) return null;
        return new GoogleSignInAccount(p.getString("id", null), p.getString("email", null), p.getString("displayName", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("email"), data.getStringExtra("displayName"));
        prefs(appContext).edit().putString("id", account.getId()).putString("email", account.getEmail())
                .putString("displayName", account.getDisplayName()).commit();
        return Tasks.forResult(account);
    }
}
