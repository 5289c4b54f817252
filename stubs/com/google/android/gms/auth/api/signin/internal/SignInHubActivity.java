// Stand-in for Google sign-in's sign-in screen (play-services-auth is not served): signs in the
// one local account, keeps it as the last signed-in account and returns it to the caller.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    /** The one account of this device. */
    public static final String LOCAL_ACCOUNT_EMAIL = "local.account@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext().getSharedPreferences(GoogleSignIn.STORE, Context.MODE_PRIVATE)
                .edit().putString(GoogleSignIn.KEY_EMAIL, LOCAL_ACCOUNT_EMAIL).apply();
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, LOCAL_ACCOUNT_EMAIL));
        finish();
    }
}
