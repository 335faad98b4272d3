/*
 * Holds independent static helpers: stepping an integer progression to its last element, a
 * non-negative modulo, Throwable utilities, UTF-8 URL encoding, and tagging a view with its
 * back-press dispatcher owner. urlEncode relies on sneakyThrow, and no other method depends on
 * another.
 */
package androidx.activity.callbacks;

import android.view.View;

import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.activity.R;

import kotlin.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;

public final class AppUtils {
    public static final AppUtils FIRST_INSTANCE = new AppUtils();
    public static final AppUtils SECOND_INSTANCE = new AppUtils();

    public static final float[] D50_XYZ_WHITE_POINT = {0.964212f, 1.0f, 0.825188f};

    /**
     * Returns the last value reachable from current by repeated steps without passing target:
     * current 0, target 10, step 3 gives raw 1, diff 1, result 9 (0, 3, 6, 9), and current 10,
     * target 0, step -3 gives 1. When current is already at or past target in the step's
     * direction, target is returned.
     */
    public static final int alignToStep(int current, int target, int step) {
        int diff;
        if (step <= 0) {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (current > target) {
                int raw = (current % -step) - (target % -step);
                diff = raw < 0 ? raw + (-step) : raw;
                return target + (diff % -step);
            }
            return target;
        }

        if (current < target) {
            int raw = (target % step) - (current % step);
            diff = raw < 0 ? raw + step : raw;
            return target - (diff % step);
        }
        return target;
    }

    public static final String stackTraceToString(final Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        final String string = sw.toString();
        Intrinsics.checkNotNullExpressionValue(string, "sw.toString()");
        return string;
    }

    /**
     * Skips self-suppression, because Throwable.addSuppressed rejects a throwable suppressing
     * itself with IllegalArgumentException.
     */
    public static final void addSuppressedSafe(final Throwable throwable, final Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable == exception) {
            return;
        }
        ExceptionsKt.addSuppressed(throwable, exception);
    }

    public static final String urlEncode(final String s) {
        try {
            Intrinsics.checkNotNullParameter(s, "<this>");
            final String encode = URLEncoder.encode(s, "UTF-8");
            Intrinsics.checkNotNullExpressionValue(encode, "encode(this, \"UTF-8\")");
            return encode;
        } catch (Throwable thrown) {
            // UnsupportedEncodingException is checked, so it is rethrown unchecked through
            // sneakyThrow instead of being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * For a positive divisor the result lies in [0, divisor): -7 and 3 give remainder -1, then 2.
     * A zero divisor throws ArithmeticException.
     */
    public static final long positiveModulo(final long value, final long divisor) {
        final long remainder = value % divisor;
        if (remainder >= 0) {
            return remainder;
        }
        return remainder + divisor;
    }

    public static final void setBackPressedDispatcherOwner(final View view, final OnBackPressedDispatcherOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(owner, "onBackPressedDispatcherOwner");
        // Stores the owner as a view tag under a fixed id, so it can be read back from this view
        // later.
        view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, owner);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the exception leaves without a throws
        // clause and the declared return value is never produced.
        throw (T) thrown;
    }
}
