/*
 * Groups unrelated static helpers: two non-negative ints packed into one long, color math on ARGB
 * ints and theme attributes, byte and hex encoding, a UTF-8 sniffing test, comparison of paging
 * scroll hints, and small rounding and interpolation helpers. The class also serves as a task
 * continuation that drops bundles carrying a "google.messenger" entry. Apart from the per-thread
 * scratch array used by isLightColor, the methods keep no state between calls, so they can be
 * called in any order.
 */
package androidx.activity.callbacks;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import app.paging.LoadDirection;
import app.paging.ScrollHint;

import attrs.AttributeResolver;

import bytes.DataBuffer;

import compose.ComposerHandle;

import content.ContextHelper;

import coroutines.DispatchingExecutor;
import coroutines.ExecutorDispatcher;
import coroutines.TaskDispatcher;

import geometry.PackedSize;

import graphics.ColorMath;

import kotlin.jvm.internal.Intrinsics;

import messaging.MessengerRpc;

import platform.AndroidLocals;

import tasks.AsyncResult;
import tasks.ResultContinuation;
import tasks.TaskResults;

import text.PackedRange;

import util.CoroutineLauncher;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class ColorUtils implements ResultContinuation {
    public static final ColorUtils INSTANCE = new ColorUtils();

    /**
     * Puts start in the high 32 bits and end in the low 32 bits: start 2 and end 5 give
     * 0x0000000200000005. A negative start or end throws, with both values in the message.
     */
    public static final long packRange(int start, int end) {
        if (start < 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("start cannot be negative. [start: ");
            sb.append(start);
            sb.append(", end: ");
            sb.append(end);
            sb.append(']');
            throw new IllegalArgumentException(sb.toString().toString());
        }
        if (end >= 0) {
            PackedRange.Companion companion = PackedRange.COMPANION;
            // The mask stops end from sign-extending over the start bits.
            return ((long) start << 32) | (end & 4294967295L);
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("end cannot be negative. [start: ");
        sb2.append(start);
        sb2.append(", end: ");
        sb2.append(end);
        sb2.append(']');
        throw new IllegalArgumentException(sb2.toString().toString());
    }

    // Dot product of a row of a 4x4 matrix with a column of another.
    public static final float dotRow(float[] left, int row, float[] right, int column) {
        // Reads left[row*4 + k] and right[k*4 + column] for k from 0 to 3: row 1, column 2 uses
        // left[4..7] with right[2], right[6], right[10] and right[14].
        int offset = row * 4;
        return (left[offset + 3] * right[column + 12]) + ((left[offset + 2] * right[column + 8]) + ((left[offset + 1] * right[column + 4]) + (left[offset + 0] * right[column + 0])));
    }

    /**
     * Returns the frame followed by two 8-byte native-order longs: the delay, then a fixed
     * 80,000,000 ns pre-roll. Bytes 10 and 11 are read little-endian, so 0x38 and 0x01 give 312,
     * and 312 * 1e9 / 48000 = 6,500,000 ns. A frame shorter than 12 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List buildTimedSamples(byte[] frame) {
        int sampleRate = 48000;
        // Delay stored in header bytes 10-11, converted to nanoseconds at 48 kHz.
        long delayNanos = (((frame[10] & 255) | ((frame[11] & 255) << 8)) * 1000000000L) / sampleRate;
        long seekPreRollNanos = 80000000L;
        ArrayList result = new ArrayList(3);
        result.add(frame);
        result.add(longToBytes(delayNanos));
        result.add(longToBytes(seekPreRollNanos));
        return result;
    }

    public static Object requireNonNullAt(Object obj, int index) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(Strings.concat("at index ", index));
    }

    /**
     * Clamps both halves of a packed range to [0, max] and returns the original long when neither
     * half moved: (3, 12) with max 10 becomes (3, 10). Rebuilding through packRange keeps its
     * non-negative checks.
     */
    public static final long clampRange(long range, int max) {
        PackedRange.Companion companion = PackedRange.COMPANION;
        int start = (int) (range >> 32);
        int clampedStart = CoroutineLauncher.coerceIn(start, 0, max);
        int clampedEnd = CoroutineLauncher.coerceIn(PackedRange.end(range), 0, max);
        return ((start != clampedStart || clampedEnd != PackedRange.end(range)) ? packRange(clampedStart, clampedEnd) : range);
    }

    public static int scaleAlpha(int color, int alpha) {
        // Scales the color's own alpha by alpha/255 with integer division: alpha 255 with 128
        // gives 128, and alpha 100 with 128 gives 50.
        return ColorMath.setAlpha(color, (Color.alpha(color) * alpha) / 255);
    }

    public static int resolveColorAttr(Context context, int attr, int defaultColor) {
        TypedValue typedValue = AttributeResolver.resolve(context, attr);
        // An attribute that does not resolve falls back to defaultColor, and a resolved one goes
        // through resolveTypedValue so that resource references are loaded as colors.
        Integer resolved = typedValue != null ? Integer.valueOf(resolveTypedValue(context, typedValue)) : null;
        return resolved == null ? defaultColor : resolved.intValue();
    }

    public static int resolveViewColor(View view, int attr) {
        // Unlike resolveColorAttr, this has no default; resolveOrThrow receives the view's
        // canonical class name and handles an attribute that is missing.
        return resolveTypedValue(view.getContext(), AttributeResolver.resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName()));
    }

    /**
     * Decides by relative luminance: each sRGB channel is linearized and converted to XYZ, and the
     * color counts as light when Y/100 exceeds 0.5. White gives Y = 100 and is light. Mid gray
     * 0x808080 linearizes to about 0.216 per channel, so Y is about 21.6 and it is not light. The
     * value 0 returns false without any math, and alpha is ignored.
     */
    public static boolean isLightColor(int color) {
        boolean light = false;
        if (color != 0) {
            // Reuses a per-thread scratch array, so repeated calls allocate it only once per
            // thread.
            ThreadLocal threadLocal = ColorMath.tempArray;
            double[] xyz = (double[]) threadLocal.get();
            if (xyz == null) {
                xyz = new double[3];
                threadLocal.set(xyz);
            }
            double red = Color.red(color) / 255.0d;
            if (red < 0.04045d) {
                red /= 12.92d;
            } else {
                red = Math.pow((0.055d + red) / 1.055d, 2.4d);
            }
            double green = Color.green(color) / 255.0d;
            if (green < 0.04045d) {
                green /= 12.92d;
            } else {
                green = Math.pow((0.055d + green) / 1.055d, 2.4d);
            }
            double blue = Color.blue(color) / 255.0d;
            if (blue < 0.04045d) {
                blue /= 12.92d;
            } else {
                blue = Math.pow((0.055d + blue) / 1.055d, 2.4d);
            }
            double xValue = (0.4124d * red) + (0.3576d * green) + (0.1805d * blue);
            double yValue = (0.2126d * red) + (0.7152d * green) + (0.0722d * blue);
            double blueZ = blue * 0.9505d;
            double zValue = (red * 0.0193d) + (green * 0.1192d) + blueZ;
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            xyz[0] = 100.0d * xValue;
            xyz[1] = 100.0d * yValue;
            xyz[2] = 100.0d * zValue;
            // Only the Y component decides the result; this method never reads back X or Z.
            if (xyz[1] / 100.0d > 0.5d) {
                light = true;
            }
        }
        return light;
    }

    /**
     * Sniffs at most the first 64 bytes without consuming the source, copying them into a separate
     * buffer and decoding at most 16 code points. An empty buffer, or a prefix that runs out,
     * gives true. A non-whitespace ISO control character gives false, and so does an EOFException
     * while decoding.
     */
    public static final boolean isProbablyUtf8(DataBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "$this$isProbablyUtf8");
        try {
            DataBuffer prefix = new DataBuffer();
            long byteCount = buffer.size;
            buffer.copyTo(prefix, 0L, byteCount <= 64 ? byteCount : 64L);
            for (int index = 0; index < 16; index++) {
                if (prefix.exhausted()) {
                    return true;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    public static final boolean isNightMode(ComposerHandle composer) {
        // Masks uiMode with the night bits (0x30) and compares the result with the night-yes value
        // (0x20).
        return (((Configuration) composer.consume(AndroidLocals.localConfiguration)).uiMode & 48) == 32;
    }

    public static int composeAlpha(int background, int foreground, float alphaFraction) {
        // Scales the foreground's alpha by alphaFraction, rounded, then composites that color over
        // background.
        return ColorMath.composite(ColorMath.setAlpha(foreground, Math.round(Color.alpha(foreground) * alphaFraction)), background);
    }

    /**
     * Rounds the scaled difference after clamping it to the int range: start 10, stop 20 and
     * fraction 0.25 give 2.5, which rounds to 3, for a result of 13. A NaN fraction throws.
     */
    public static final int lerpRounded(int start, int stop, float fraction) {
        double d = (double) (stop - start) * fraction;
        if (Double.isNaN(d)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        int value = d > 2.147483647E9d ? Integer.MAX_VALUE : d < -2.147483648E9d ? Integer.MIN_VALUE : (int) Math.round(d);
        return start + value;
    }

    public static int resolveTypedValue(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // A nonzero resourceId means the attribute points at a resource, which is loaded as a
        // color for this context; otherwise data already holds the color value.
        if (resourceId != 0) {
            Object lock = ContextHelper.lock;
            return ContextHelper.ColorApi.getColor(context, resourceId);
        }
        return typedValue.data;
    }

    /**
     * Returns whether hint should replace previous. No previous hint, or a move from Initial to
     * Access, always updates, and a move from Access to Initial never does. With equal first and
     * last page offsets, it updates only when previous has more items beyond the anchor in
     * direction than hint; differing offsets always update.
     */
    public static final boolean shouldUpdate(ScrollHint hint, ScrollHint previous, LoadDirection direction) {
        Intrinsics.checkNotNullParameter(hint, "<this>");
        if (previous == null || ((previous instanceof ScrollHint.Initial) && (hint instanceof ScrollHint.Access))) {
            return true;
        }
        if ((hint instanceof ScrollHint.Initial) && (previous instanceof ScrollHint.Access)) {
            return false;
        }
        return (hint.pageOffsetFirst == previous.pageOffsetFirst && hint.pageOffsetLast == previous.pageOffsetLast) ? previous.itemsBeyondAnchor(direction) > hint.itemsBeyondAnchor(direction) : true;
    }

    public static String toHexString(byte[] bytes) {
        // Writes two lowercase hex digits per byte, high nibble first: 0xAF becomes "af", and an
        // empty array gives "".
        StringBuilder sb = new StringBuilder(bytes.length + bytes.length);
        for (byte value : bytes) {
            // Masking maps the signed byte to 0..255 so the shift does not carry the sign.
            int unsigned = value & 255;
            sb.append("0123456789abcdef".charAt(unsigned >> 4));
            sb.append("0123456789abcdef".charAt(unsigned & 15));
        }
        return sb.toString();
    }

    @Override
    public AsyncResult then(Object obj) {
        // Resolves to null when the bundle has a "google.messenger" entry, and otherwise to the
        // bundle itself, including a null bundle.
        Bundle bundle = (Bundle) obj;
        int flags = MessengerRpc.flags;
        return bundle != null && bundle.containsKey("google.messenger") ? TaskResults.forResult(null) : TaskResults.forResult(bundle);
    }

    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNotContinuationByte(byte value) {
        // As signed bytes, UTF-8 continuation bytes 0x80 to 0xBF run from -128 to -65, so any
        // value above -65 is not one.
        return value > -65;
    }

    public static final int combineFlags(boolean flag, boolean combined) {
        // Bit 0 holds flag and bit 1 holds combined: (true, true) gives 3 and (false, true) gives
        // 2.
        return (flag ? 1 : 0) | (combined ? 2 : 0);
    }

    public static byte[] longToBytes(long value) {
        // Uses the platform's native byte order, so the same value yields different arrays on
        // little-endian and big-endian hosts.
        return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array();
    }

    public static final float computeRatioX(long source, long target) {
        // Divides the target width by the source width; computeRatioY does the same with heights.
        return PackedSize.width(target) / PackedSize.width(source);
    }

    public static final float computeRatioY(long source, long target) {
        return PackedSize.height(target) / PackedSize.height(source);
    }

    public static final TaskDispatcher asCoroutineDispatcher(Executor executor) {
        if (executor instanceof DispatchingExecutor) {
            DispatchingExecutor dispatchingExecutor = (DispatchingExecutor) executor;
        }
        // Every executor, of any type, is wrapped in a new ExecutorDispatcher.
        return new ExecutorDispatcher(executor);
    }

    /**
     * The low two bits of conf pick the frame count (0 gives 1, 1 or 2 give 2, and 3 takes the low
     * six bits of frameCount), and conf >> 3 picks the base per frame. For example, conf 0x7B
     * gives pack 3 and shift 15, so the base is 10000 << 1 = 20000, and frameCount 4 then yields
     * 80000. conf 0x18 (shift 3, pabits 3) uses 60000, and conf 0x80 (shift 16) uses 2500.
     */
    public static long computeDurationMicros(byte conf, byte frameCount) {
        int conf1 = conf & 0xFF;
        int pack = conf1 & 3;
        int frames1 = pack == 0 ? 1 : (pack == 1 || pack == 2) ? 2 : frameCount & 0x3F;
        int shift = conf1 >> 3;
        int pabits = shift & 3;
        int base = shift >= 16
                ? 2500 << pabits
                : (shift >= 12
                ? 10000 << (pabits & 1)
                : (pabits == 3 ? 60000 : 10000 << pabits));
        return (long) frames1 * base;
    }

    public static final float lerp(float a, float b, float t) {
        // t = 0 gives a, t = 1 gives b, and t = 0.5 gives the midpoint; a t outside [0, 1]
        // extrapolates.
        return (a * (1 - t)) + (b * t);
    }

    public static final int roundToInt(float value) {
        // Rejects NaN, which Math.round would otherwise turn into 0.
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    public static Object requireNonNullProvided(Object obj) {
        // Throws with a fixed message when obj is null, and otherwise returns obj unchanged.
        Objects.requireNonNull(obj, "Cannot return null from a non-@Nullable @Provides method");
        return obj;
    }
}
