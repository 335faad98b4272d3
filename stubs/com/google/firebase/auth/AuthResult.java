package com.google.firebase.auth;

/** Stands in for Firebase Auth's AuthResult (firebase-auth is not served). */
public interface AuthResult {
    FirebaseUser getUser();

    AdditionalUserInfo getAdditionalUserInfo();
}
