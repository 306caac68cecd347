// Stand-in for Google Identity Services (play-services-auth). Without Google Play services on the
// device the real client can sign nobody in, so this one hands out a sign-in request whose
// pending intent opens AccountPickerActivity: it offers one test account and returns an id token
// for it, which the backend stand-in accepts.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Identity {
    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient() {
            @Override
            public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
                Intent picker = new Intent(activity, AccountPickerActivity.class);
                return Tasks.forResult(new BeginSignInResult(
                        PendingIntent.getActivity(activity, 0, picker, PendingIntent.FLAG_IMMUTABLE)));
            }

            @Override
            public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
                String idToken = data == null ? null : data.getStringExtra(AccountPickerActivity.EXTRA_ID_TOKEN);
                if (idToken == null) {
                    throw new ApiException(Status.RESULT_CANCELED);
                }
                return new SignInCredential(idToken);
            }
        };
    }
}
