/* Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): the code only declares it. */
package com.google.firebase.auth;

public final class FirebaseAuth {
    private FirebaseAuth() {
    }
}
