/*
 * Callback that receives an event name and its Bundle; CrashAnalyticsLogger reacts only to the
 * name "_ae".
 */
package app.crash.analytics;

import android.os.Bundle;

public interface EventListener {

    void onEvent(String eventType, Bundle bundle);
}
