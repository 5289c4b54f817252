/*
 * Wraps Google Sign-In for an account granted the Drive app-data scope. defaultOptions builds the
 * options that signInIntent and signOut take. The result of the launched intent goes to
 * handleSignInResult, while silentSignIn only checks the account already cached on the device.
 * Results reach the caller through the given callbacks rather than through return values.
 */
package drive.io;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.DriveScopes;

import app.callbacks.ResultCallback;
import app.callbacks.VoidCallback;

public class SignInHelper {

    public static void silentSignIn(
            final Context context,
            final ResultCallback<GoogleSignInAccount> onSuccess,
            final VoidCallback onFailure
    ) {
        // A null account means no one has signed in or the user signed out; exceptions thrown by
        // either callback are printed and swallowed.
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        try {
            if (account != null) {
                onSuccess.accept(account);
            } else {
                onFailure.run();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleSignInResult(
            final Intent data,
            final ResultCallback<GoogleSignInAccount> onSuccess,
            final ResultCallback<ApiException> onFail
    ) {
        final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        try {
            // getResult throws ApiException when sign-in failed, and that exception goes to
            // onFail; other exceptions, including any from onSuccess, propagate to the caller.
            onSuccess.accept(task.getResult(ApiException.class));
        } catch (final ApiException e) {
            onFail.accept(e);
        }
    }

    public static Intent signInIntent(
            final Context ctx,
            final GoogleSignInOptions signInOptions) {
        return GoogleSignIn.getClient(ctx, signInOptions).getSignInIntent();
    }

    public static GoogleSignInOptions defaultOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                .build();
    }

    public static void signOut(
            final Context ctx,
            final GoogleSignInOptions signInOptions,
            final VoidCallback callback) {
        // The callback runs when sign-out completes, whether or not it succeeded, and any
        // exception it throws is printed.
        GoogleSignIn.getClient(ctx, signInOptions).signOut().addOnCompleteListener(task ->  {
            try {
                callback.run();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        });
    }
}
