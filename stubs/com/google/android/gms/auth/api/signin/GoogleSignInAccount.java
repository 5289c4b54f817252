// Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth is not served): the signed-in local account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }
}
