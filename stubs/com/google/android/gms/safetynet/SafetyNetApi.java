package com.google.android.gms.safetynet;

/** Stands in for Play services SafetyNetApi (not served). */
public interface SafetyNetApi {
    /** A passed reCAPTCHA check and its token. */
    class RecaptchaTokenResponse {
        private final String tokenResult;

        public RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
