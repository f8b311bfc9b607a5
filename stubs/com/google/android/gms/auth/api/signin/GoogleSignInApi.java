/*
 * Stand-in, not the real Google Sign-In SDK: reads the result that GoogleSignInActivity returns.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /**
     * Null without an intent, as the sign-in screen gives when the user backs out. Succeeds when
     * the intent names the account that is signed in now; otherwise the result carries CANCELED
     * and no account.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return null;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (account == null || email == null || !email.equals(account.getEmail())) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
