// Stand-in for Google sign-in's GoogleSignInClient (play-services-auth is not served): opens the
// local sign-in screen and signs out by forgetting the stored account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(context).edit().remove(GoogleSignIn.KEY_EMAIL).apply();
        return Tasks.forResult(null);
    }
}
