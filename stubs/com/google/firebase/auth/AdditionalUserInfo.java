package com.google.firebase.auth;

import java.util.Map;

/** Stands in for Firebase Auth's AdditionalUserInfo (firebase-auth is not served). */
public interface AdditionalUserInfo {
    Map<String, Object> getProfile();
}
