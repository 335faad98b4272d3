/*
 * Single-method callback that receives a Bundle; CrashAnalyticsLogger implements it and also wraps
 * one.
 */
package app.crash.analytics;

import android.os.Bundle;

public interface BundleConsumer {

    void accept(Bundle bundle);
}
