/*
 * Navigation directions for the gallery's confirmation dialog under the action
 * gallery_to_confirmation_dialog. The four dialog strings are stored in a map keyed by argument
 * name and copied into a Bundle when getArguments is called. Equality and hashing take in the
 * presence and the value of each argument, so two directions built from the same strings are
 * interchangeable.
 */
package app.gallery;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evlanix.photos.android.R;

import java.util.HashMap;

public final class GalleryDirections {

    /**
     * Only requestKey is required. The three text arguments may be null and are still stored, so
     * all four keys are always present.
     */
    public static final class GalleryToConfirmationDialog implements NavDirections {

        /**
         * Raw map from argument name to a String value, which getArguments and the getters cast
         * back.
         */
        public final HashMap arguments = new HashMap();

        public GalleryToConfirmationDialog(String requestKey, String messageText, String positiveButtonText, String negativeButtonText) {
            // A null requestKey is rejected before anything is stored, so no instance exists
            // without one.
            if (requestKey != null) {
                this.arguments.put("requestKey", requestKey);
                this.arguments.put("messageText", messageText);
                this.arguments.put("positiveButtonText", positiveButtonText);
                this.arguments.put("negativeButtonText", negativeButtonText);
                return;
            }
            throw new IllegalArgumentException("Argument \"requestKey\" is marked as non-null but was passed a null value.");
        }

        @Override // androidx.navigation.NavDirections
        public final int getActionId() {
            // The same action id is also added into hashCode and printed by toString.
            return R.id.gallery_to_confirmation_dialog;
        }

        @Override // androidx.navigation.NavDirections
        public final Bundle getArguments() {
            // Each key is checked before copying, and the constructor stores all four, so every
            // bundle built here carries four string entries, null values included.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("requestKey")) {
                bundle.putString("requestKey", (String) this.arguments.get("requestKey"));
            }
            if (this.arguments.containsKey("messageText")) {
                bundle.putString("messageText", (String) this.arguments.get("messageText"));
            }
            if (this.arguments.containsKey("positiveButtonText")) {
                bundle.putString("positiveButtonText", (String) this.arguments.get("positiveButtonText"));
            }
            if (this.arguments.containsKey("negativeButtonText")) {
                bundle.putString("negativeButtonText", (String) this.arguments.get("negativeButtonText"));
            }
            return bundle;
        }

        /**
         * Returns null both for an absent key and for a stored null.
         */
        public final String getMessageText() {
            return (String) this.arguments.get("messageText");
        }

        public final String getNegativeButtonText() {
            return (String) this.arguments.get("negativeButtonText");
        }

        public final String getPositiveButtonText() {
            return (String) this.arguments.get("positiveButtonText");
        }

        public final String getRequestKey() {
            return (String) this.arguments.get("requestKey");
        }

        public final int hashCode() {
            // Folds each argument's hash, 0 for null, with multiplier 31 from a start of 1, then
            // adds the action id; for example, with all four null the result is 31^5 = 28629151
            // plus the action id.
            return (((((getRequestKey() != null ? getRequestKey().hashCode() : 0) + 31) * 31 + (getMessageText() != null ? getMessageText().hashCode() : 0)) * 31
                    + (getPositiveButtonText() != null ? getPositiveButtonText().hashCode() : 0)) * 31 + (getNegativeButtonText() != null ? getNegativeButtonText().hashCode() : 0)) * 31
                    + R.id.gallery_to_confirmation_dialog;
        }

        public final String toString() {
            // Produces GalleryToConfirmationDialog(actionId=<id>){requestKey=..., messageText=...,
            // positiveButtonText=..., negativeButtonText=...}, with null values printed as null.
            StringBuilder builder = new StringBuilder("GalleryToConfirmationDialog(actionId=");
            builder.append(R.id.gallery_to_confirmation_dialog);
            builder.append("){requestKey=");
            builder.append(getRequestKey());
            builder.append(", messageText=");
            builder.append(getMessageText());
            builder.append(", positiveButtonText=");
            builder.append(getPositiveButtonText());
            builder.append(", negativeButtonText=");
            builder.append(getNegativeButtonText());
            builder.append("}");
            return builder.toString();
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Runtime classes are compared exactly, so only another GalleryToConfirmationDialog
            // can match.
            if (obj == null || GalleryToConfirmationDialog.class != obj.getClass()) {
                return false;
            }
            GalleryToConfirmationDialog galleryToConfirmationDialog = (GalleryToConfirmationDialog) obj;
            // For each argument, presence in the map must match before the values are compared, so
            // a missing key differs from a stored null.
            if (this.arguments.containsKey("requestKey") != galleryToConfirmationDialog.arguments.containsKey("requestKey")) {
                return false;
            }
            if (getRequestKey() != null ? !getRequestKey().equals(galleryToConfirmationDialog.getRequestKey()) : galleryToConfirmationDialog.getRequestKey() != null) {
                return false;
            }
            if (this.arguments.containsKey("messageText") != galleryToConfirmationDialog.arguments.containsKey("messageText")) {
                return false;
            }
            if (getMessageText() != null ? !getMessageText().equals(galleryToConfirmationDialog.getMessageText()) : galleryToConfirmationDialog.getMessageText() != null) {
                return false;
            }
            if (this.arguments.containsKey("positiveButtonText") != galleryToConfirmationDialog.arguments.containsKey("positiveButtonText")) {
                return false;
            }
            if (getPositiveButtonText() != null ? !getPositiveButtonText().equals(galleryToConfirmationDialog.getPositiveButtonText()) : galleryToConfirmationDialog.getPositiveButtonText() != null) {
                return false;
            }
            if (this.arguments.containsKey("negativeButtonText") != galleryToConfirmationDialog.arguments.containsKey("negativeButtonText")) {
                return false;
            }
            // For the last argument this returns true only when the negative texts are equal or
            // both null.
            if (getNegativeButtonText() != null ? getNegativeButtonText().equals(galleryToConfirmationDialog.getNegativeButtonText()) : galleryToConfirmationDialog.getNegativeButtonText() == null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Forwards to the constructor, so it also throws IllegalArgumentException for a null
     * requestKey.
     */
    public static GalleryToConfirmationDialog galleryToConfirmationDialog(String requestKey, String messageText, String positiveButtonText, String negativeButtonText) {
        return new GalleryToConfirmationDialog(requestKey, messageText, positiveButtonText, negativeButtonText);
    }
}
