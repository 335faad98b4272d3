package com.google.firebase.auth;

/** Stands in for Firebase Auth's FirebaseUser (firebase-auth is not served). */
public interface FirebaseUser {
    String getEmail();
}
