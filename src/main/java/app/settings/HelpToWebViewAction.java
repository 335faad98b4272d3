/*
 * Navigation directions for the help_to_web_view action, carrying one string argument,
 * answer_link. The argument lives in a raw map. getArguments copies it into a Bundle under the
 * same key, and equals, hashCode and toString all read it through getAnswerLink.
 */
package app.settings;

import android.os.Bundle;

import com.evlanix.photos.android.R;

import java.util.HashMap;

public final class HelpToWebViewAction implements androidx.navigation.NavDirections {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public HelpToWebViewAction(String answerLink) {
    // A null link is rejected here, before it reaches the map.
    if (answerLink == null) {
      throw new IllegalArgumentException("Argument \"answer_link\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("answer_link", answerLink);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Bundle getArguments() {
    Bundle __result = new Bundle();
    // The key is copied only when it is present, so an absent key yields an empty Bundle rather
    // than a null string entry.
    if (arguments.containsKey("answer_link")) {
      String answerLink = (String) arguments.get("answer_link");
      __result.putString("answer_link", answerLink);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    // This compares classes exactly rather than using instanceof, and because the class is final,
    // only other HelpToWebViewAction objects can match.
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    HelpToWebViewAction that = (HelpToWebViewAction) object;
    if (arguments.containsKey("answer_link") != that.arguments.containsKey("answer_link")) {
      return false;
    }
    // Compares only the link, which is never null after construction.
    if (getAnswerLink() != null ? !getAnswerLink().equals(that.getAnswerLink()) : that.getAnswerLink() != null) {
        return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = 1;
    result = 31 * result + (getAnswerLink() != null ? getAnswerLink().hashCode() : 0);
    // The fixed constant is added after the link hash. For example, result = 31 * (31 + linkHash)
    // + 2131362249, with int wraparound.
    result = 31 * result + R.id.help_to_web_view;
    return result;
  }

  @Override
  public final String toString() {
    return "HelpToWebView(actionId=" + R.id.help_to_web_view + "){"
        + "answerLink=" + getAnswerLink()
        + "}";
  }

  @Override
  public final int getActionId() {
    // Must match the id shown by toString.
    return R.id.help_to_web_view;
  }

  /**
   * Returns null if the key has been removed from the public map.
   */
  public final String getAnswerLink() {
    return (String) arguments.get("answer_link");
  }
}
