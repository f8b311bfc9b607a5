/*
 * Stand-in, not the real Google Sign-In SDK: the screen behind GoogleSignInClient.getSignInIntent.
 * It shows nothing: it signs in the account of the "familybudget.google.email" setting (see
 * GoogleSignIn) and finishes with RESULT_OK and the account's e-mail under
 * AccountManager.KEY_ACCOUNT_NAME, which GoogleSignInApi.getSignInResultFromIntent reads.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.signIn();
        Intent data = new Intent();
        data.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.getEmail());
        setResult(RESULT_OK, data);
        finish();
    }
}
