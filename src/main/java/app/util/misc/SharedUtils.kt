package app.util.misc

import androidx.compose.runtime.Composer
import com.evlanix.photos.android.R
import e1.q_2
import em.b_2
import em.h_2
import em.i
import em.s_2
import em.t0_2
import em.u0_2
import fb.c5_2
import fb.d5_2
import fb.e5_2
import fb.f5_2
import fb.u8_2
import gb.sb_2
import i2.a_2
import i2.c_2
import java.util.Locale
import app.coroutine.context.j_2
import app.coroutine.context.k_2
import ll.d_2
import mb.q1_2
import mb.r1_2
import mb.s1_2
import x.r_2
import y4.t_2

object SharedUtils : q1_2 {

    @JvmField
    val TWO_STATE_ATTRS = intArrayOf(16843247, 16843248, 16843249, R.attr.disableDependentsState,
        R.attr.summaryOff, R.attr.summaryOn)

    @JvmField
    val DIALOG_ATTRS = intArrayOf(16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
        R.attr.dialogIcon, R.attr.dialogLayout, R.attr.dialogMessage, R.attr.dialogTitle,
        R.attr.negativeButtonText, R.attr.positiveButtonText)

    @JvmField
    val SUMMARY_PROVIDER_ATTRS = intArrayOf(R.attr.useSimpleSummaryProvider)

    @JvmField
    val LIST_ATTRS = intArrayOf(16842930, 16843256, R.attr.entries, R.attr.entryValues,
        R.attr.useSimpleSummaryProvider)

    @JvmField
    val ENTRIES_ATTRS = intArrayOf(16842930, 16843256, R.attr.entries, R.attr.entryValues)

    @JvmField
    val PREFERENCE_ATTRS = intArrayOf(16842754, 16842765, 16842766, 16842994, 16843233, 16843238,
        16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124,
        16844129, R.attr.allowDividerAbove, R.attr.allowDividerBelow, R.attr.defaultValue,
        R.attr.dependency, R.attr.enableCopying, R.attr.enabled, R.attr.fragment, R.attr.icon,
        R.attr.iconSpaceReserved, R.attr.isPreferenceVisible, R.attr.key, R.attr.layout, R.attr.order,
        R.attr.persistent, R.attr.selectable, R.attr.shouldDisableView, R.attr.singleLineTitle,
        R.attr.summary, R.attr.title, R.attr.widgetLayout)

    @JvmField
    val GROUP_ATTRS = intArrayOf(16843239, R.attr.initialExpandedChildrenCount, R.attr.orderingFromXml)

    @JvmField
    val MAX_SIZE_ATTRS = intArrayOf(16843039, 16843040, R.attr.maxHeight, R.attr.maxWidth)

    @JvmField
    val SEEK_BAR_ATTRS = intArrayOf(16842994, 16843062, R.attr.adjustable, R.attr.min,
        R.attr.seekBarIncrement, R.attr.showSeekBarValue, R.attr.updatesContinuously)

    @JvmField
    val SWITCH_ATTRS = intArrayOf(16843247, 16843248, 16843249, 16843627, 16843628,
        R.attr.disableDependentsState, R.attr.summaryOff, R.attr.summaryOn, R.attr.switchTextOff,
        R.attr.switchTextOn)

    @JvmField
    val SWITCH_COMPAT_ATTRS = intArrayOf(16843247, 16843248, 16843249, 16843627, 16843628,
        R.attr.disableDependentsState, R.attr.summaryOff, R.attr.summaryOn, R.attr.switchTextOff,
        R.attr.switchTextOn)

    /**
     * Insert a pair of items into an array.
     * @param a The source array.
     * @param index The index at which [first] is placed; [second] follows it.
     * @return New array, two items longer than [a], with the pair inserted at [index]
     */
    @JvmStatic
    fun insertPair(a: Array<Any?>, index: Int, first: Any?, second: Any?): Array<Any?> {
        // Requires 0 <= index <= a.size. Example: [x,y] at index 1 gives [x,first,second,y].
        val b = arrayOfNulls<Any?>(a.size + 2)
        a.copyInto(b, endIndex = index)
        a.copyInto(b, index + 2, index, a.size)
        b[index] = first
        b[index + 1] = second
        return b
    }

    /**
     * Remove a pair of items from an array.
     * @param a The source array.
     * @param index The index of the first item of the pair
     * @return New array, two items shorter than [a], without the pair at [index]
     */
    @JvmStatic
    fun removePair(a: Array<Any?>, index: Int): Array<Any?> {
        // Requires 0 <= index <= a.size - 2. Example: [a,b,c,d] at index 1 gives [a,d].
        val b = arrayOfNulls<Any?>(a.size - 2)
        a.copyInto(b, endIndex = index)
        a.copyInto(b, index, index + 2, a.size)
        return b
    }

    /**
     * Remove an item from an array at a given index.
     * @param a The source array.
     * @param offset The index of the item to remove
     * @return New array, one item shorter than [a], without the item at [offset]
     */
    @JvmStatic
    fun removeAt(a: Array<Any?>, offset: Int): Array<Any?> {
        // Requires a non-empty array and 0 <= offset < a.size, otherwise copyInto throws.
        val b = arrayOfNulls<Any?>(a.size - 1)
        a.copyInto(b, endIndex = offset)
        a.copyInto(b, offset, offset + 1, a.size)
        return b
    }

    /** Creates a new vector of the same kind and copies every component into it. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : r_2> cloneVector(vector: T): T {
        val r = vector.c() as T
        // The loop bound comes from the new vector r, not from the source.
        for (index in 0 until r.b()) {
            r.e(index, vector.a(index))
        }
        return r
    }

    /**
     * Returns the continuation claimed from a dispatched delegate when it can be reused,
     * otherwise a new one.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> getOrCreateContinuation(delegate: d_2<T>): i<T> {
        if (delegate !is j_2<*>) {
            return i(delegate, 1)
        }
        var claimed: i<T>?
        while (true) {
            val state = j_2.J.get(delegate)
            // An empty slot is marked but gives nothing to reuse, so a fresh continuation is built
            // below.
            if (state == null) {
                j_2.J.set(delegate, k_2.b)
                claimed = null
                break
            }
            if (state is i<*>) {
                if (j_2.J.compareAndSet(delegate, state, k_2.b)) {
                    claimed = state as i<T>
                    break
                }
                continue
            }
            if (state !== k_2.b && state !is Throwable) {
                throw IllegalStateException("Inconsistent state $state")
            }
        }
        if (claimed != null) {
            val state = i.I.get(claimed)
            // A claimed continuation whose s_2 state has a non-null d is not reused. m() is called
            // on it and a new one is returned.
            if (state is s_2 && state.d != null) {
                claimed.m()
            } else {
                i.H.set(claimed, 536870911)
                i.I.set(claimed, b_2.C)
                return claimed
            }
        }
        return i(delegate, 2)
    }

    @JvmStatic
    fun invokeComposable(composer: Composer, composable: Function2<*, *, *>) {
        // The unchecked cast always passes 1 as the Int argument.
        @Suppress("UNCHECKED_CAST")
        (composable as Function2<Composer, Int, Unit>).invoke(composer, 1)
    }

    /**
     * Reads a 33-bit timestamp from the packet starting at [streamPackageType] when its header
     * carries id [ptsTimecode]. If parsing fails, returns -9223372036854775807.
     */
    @JvmStatic
    fun parseTimestamp(scratch: t_2, streamPackageType: Int, ptsTimecode: Int): Long {
        scratch.H(streamPackageType)

        // Check if there's enough data for the 4-byte header.
        if (scratch.c_4 - scratch.b < 5) {
            // Every rejected packet returns this same sentinel, so callers test for that value,
            // not for an exception.
            return -9223372036854775807L
        }

        val header = scratch.g()
        // Rejects any header with bit 0x800000 set.
        if ((0x800000 and header) != 0) {
            return -9223372036854775807L
        }

        // Bits 8–20 of the header must equal ptsTimecode.
        if (((0x1fff00 and header) shr 8) != ptsTimecode) {
            return -9223372036854775807L
        }

        // Bit 0x20 of the header must be set before the timestamp bytes are read.
        if ((header and 0x20) == 0) {
            return -9223372036854775807L
        }

        if (scratch.w() >= 7 && scratch.c_4 - scratch.b >= 7 && (scratch.w() and 0x10) == 16) {
            val timestampBytes = ByteArray(6)
            scratch.e(timestampBytes, 0, 6)
            // Masking with 0xff stops negative bytes from sign-extending. 8+8+8+8+1 bits give 33
            // bits. Example: bytes 00 00 00 01 80 give 2 | 1 = 3.
            return ((timestampBytes[0].toLong() and 0xffL) shl 25) or
                ((timestampBytes[1].toLong() and 0xffL) shl 17) or
                ((timestampBytes[2].toLong() and 0xffL) shl 9) or
                ((timestampBytes[3].toLong() and 0xffL) shl 1) or
                ((timestampBytes[4].toLong() and 0xffL) shr 7)
        }
        return -9223372036854775807L
    }

    /** Returns the java.util.Locale wrapped by [locale]. */
    @JvmStatic
    fun toLocale(locale: c_2): Locale {
        // Throws ClassCastException when locale.a is not an a_2.
        return (locale.a as a_2).a
    }

    @JvmStatic
    fun createAead(aeadId: u8_2): f5_2 = when {
      aeadId.u() == 3 -> c5_2(16)
      aeadId.u() == 4 -> c5_2(32)
      aeadId.u() == 5 -> d5_2()
      else -> throw IllegalArgumentException("Unrecognized HPKE AEAD identifier")
    }

    @JvmStatic
    fun createKdf(kdfId: u8_2): e5_2 = when {
      kdfId.v() == 3 -> e5_2("HmacSha256")
      else -> throw IllegalArgumentException("Unrecognized HPKE KDF identifier")
    }

    @JvmStatic
    fun createKem(kemId: u8_2): q_2 = when {
      kemId.w() == 3 -> q_2(e5_2("HmacSha256"))
      else -> throw IllegalArgumentException("Unrecognized HPKE KEM identifier")
    }

    override fun a(): Any? {
        @Suppress("UNUSED_VARIABLE")
        val holder: r1_2 = s1_2.c
        return sb_2.D.a().c()
    }

    @JvmStatic
    fun failure(exception: Throwable): Any {
        return hl.i.a_2(exception)
    }

    /** Registers [handle] to be disposed when [continuation] is cancelled. */
    @JvmStatic
    fun subscribeObserver(continuation: h_2<*>, handle: t0_2) {
        // Throws ClassCastException unless continuation is an i.
        val wrapper = u0_2(handle)
        (continuation as i<*>).n(wrapper)
    }

    @JvmStatic
    fun floatHash(value: Float): Int {
        // Same as Float.hashCode: every NaN hashes alike, and 0.0f and -0.0f hash differently.
        return value.hashCode()
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : r_2> newInstanceVector(vector: T): T {
        // Unlike cloneVector, no components are copied into the result.
        return vector.c() as T
    }

    /**
     * Throws the exception contained in [result] if it is a failure.
     */
    @JvmStatic
    fun throwIfFailed(result: Any?) {
        // Pairs with failure: a wrapped exception is rethrown, and any other value, null included,
        // passes.
        if (result is hl.i.a_2) throw result.C
    }
}
