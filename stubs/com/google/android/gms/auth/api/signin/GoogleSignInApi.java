/*
 * Stand-in for Google Play services' GoogleSignInApi (a sign-in service, not rebuilt here): it
 * signs in with an account of type "com.google" that the user picks in Android's account chooser.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
    }

    /** The chosen account name is the email, its part before '@' the display name. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return new GoogleSignInResult(null);
        }
        int at = email.indexOf('@');
        return new GoogleSignInResult(new GoogleSignInAccount(email, at < 0 ? email : email.substring(0, at)));
    }
}
