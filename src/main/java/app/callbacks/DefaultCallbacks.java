/*
 * Groups several unrelated single-method callbacks on one stateless class, and each method serves
 * a different interface. The codec comparator scores decoder names. The cursor function reads one
 * long value. The bundle reader rebuilds an f0_2 through its builder. The factory returns a
 * one-element array, and the curve function returns its input unchanged. No fields are shared, so
 * the methods can be called in any order and from any of the shared instances.
 */
package app.callbacks;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.regex.Pattern;

import v4.f0_2;
import v4.q0_2;

import y4.b0_2;

public final class DefaultCallbacks implements Callback, v4.j_2.a_2, i5.s_2.f_2, u5.q_2, ca.r_2.a_2 {
    /**
     * The five instances have no state and behave identically; they differ only by identity.
     */
    public static final DefaultCallbacks INSTANCE_A = new DefaultCallbacks();
    public static final DefaultCallbacks INSTANCE_B = new DefaultCallbacks();
    public static final DefaultCallbacks INSTANCE_C = new DefaultCallbacks();
    public static final DefaultCallbacks INSTANCE_D = new DefaultCallbacks();
    public static final DefaultCallbacks INSTANCE_E = new DefaultCallbacks();

    // Ranks Google/Android codecs first and the raw MTK audio decoder last before API 26.
    @Override
    public final int a(Object object) {
        i5.n_2 codecInfo = (i5.n_2) object;
        Pattern pattern = i5.s_2.a;
        String name = codecInfo.a;
        // Worked cases: "c2.android.aac.decoder" scores 1. "OMX.MTK.AUDIO.DECODER.RAW" scores -1
        // when b0_2.a is 25 and 0 when it is 26. Any other name scores 0.
        return !name.startsWith("OMX.google") && !name.startsWith("c2.android")
                ? b0_2.a < 26 && name.equals("OMX.MTK.AUDIO.DECODER.RAW") ? -1 : 0 : 1;
    }

    /**
     * Reads column 0 of the next row as a long. A cursor with no further rows yields 0L, so an
     * empty result and a stored zero look the same. Only one row is read, and the cursor is left
     * open.
     */
    @Override
    public final Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        s9.c_2 encoding = ca.r_2.H;
        if (cursor.moveToNext()) {
            return Long.valueOf(cursor.getLong(0));
        }
        return 0L;
    }

    /**
     * Missing character-sequence keys come back as null from getCharSequence. Every int and
     * boolean field is set only when its key is present, so absent keys keep the builder's
     * defaults rather than 0 or false.
     */
    @Override
    public final v4.j_2 g(Bundle bundle) {
        f0_2.a_2 builder = new f0_2.a_2();
        builder.a = bundle.getCharSequence(f0_2.l0);
        builder.b = bundle.getCharSequence(f0_2.m0);
        builder.c = bundle.getCharSequence(f0_2.n0);
        builder.d = bundle.getCharSequence(f0_2.o0);
        builder.e = bundle.getCharSequence(f0_2.p0);
        builder.f = bundle.getCharSequence(f0_2.q0);
        builder.g = bundle.getCharSequence(f0_2.r0);
        byte[] byteArray = bundle.getByteArray(f0_2.u0);
        String str = f0_2.N0;
        // Boxing to a nullable Integer keeps a missing key apart from a stored 0.
        Integer numValueOf = bundle.containsKey(str) ? Integer.valueOf(bundle.getInt(str)) : null;
        // The clone keeps the builder from sharing the bundle's array.
        builder.j = byteArray == null ? null : (byte[]) byteArray.clone();
        builder.k = numValueOf;
        builder.l = (Uri) bundle.getParcelable(f0_2.v0);
        builder.x = bundle.getCharSequence(f0_2.G0);
        builder.y = bundle.getCharSequence(f0_2.H0);
        builder.z = bundle.getCharSequence(f0_2.I0);
        builder.C = bundle.getCharSequence(f0_2.L0);
        builder.D = bundle.getCharSequence(f0_2.M0);
        builder.E = bundle.getCharSequence(f0_2.O0);
        builder.G = bundle.getBundle(f0_2.R0);
        String str2 = f0_2.s0;
        // The nested bundle is decoded through q0_2.D only when the key exists and its value is
        // non-null; otherwise h stays unset.
        if (bundle.containsKey(str2)) {
            Bundle bundle2 = bundle.getBundle(str2);
            if (bundle2 != null) {
                builder.h = (q0_2) q0_2.D.g(bundle2);
            }
        }
        String str3 = f0_2.t0;
        if (bundle.containsKey(str3)) {
            Bundle bundle3 = bundle.getBundle(str3);
            if (bundle3 != null) {
                builder.i = (q0_2) q0_2.D.g(bundle3);
            }
        }
        String str4 = f0_2.w0;
        if (bundle.containsKey(str4)) {
            builder.m = bundle.getInt(str4);
        }
        String str5 = f0_2.x0;
        if (bundle.containsKey(str5)) {
            builder.n = bundle.getInt(str5);
        }
        String str6 = f0_2.y0;
        if (bundle.containsKey(str6)) {
            builder.o = bundle.getInt(str6);
        }
        String str7 = f0_2.Q0;
        if (bundle.containsKey(str7)) {
            builder.p = bundle.getBoolean(str7);
        }
        String str8 = f0_2.z0;
        if (bundle.containsKey(str8)) {
            builder.q = bundle.getBoolean(str8);
        }
        String str9 = f0_2.A0;
        if (bundle.containsKey(str9)) {
            builder.r = bundle.getInt(str9);
        }
        String str10 = f0_2.B0;
        if (bundle.containsKey(str10)) {
            builder.s = bundle.getInt(str10);
        }
        String str11 = f0_2.C0;
        if (bundle.containsKey(str11)) {
            builder.t = bundle.getInt(str11);
        }
        String str12 = f0_2.D0;
        if (bundle.containsKey(str12)) {
            builder.u = bundle.getInt(str12);
        }
        String str13 = f0_2.E0;
        if (bundle.containsKey(str13)) {
            builder.v = bundle.getInt(str13);
        }
        String str14 = f0_2.F0;
        if (bundle.containsKey(str14)) {
            builder.w = bundle.getInt(str14);
        }
        String str15 = f0_2.J0;
        if (bundle.containsKey(str15)) {
            builder.A = bundle.getInt(str15);
        }
        String str16 = f0_2.K0;
        if (bundle.containsKey(str16)) {
            builder.B = bundle.getInt(str16);
        }
        String str17 = f0_2.P0;
        if (bundle.containsKey(str17)) {
            builder.F = bundle.getInt(str17);
        }
        return new f0_2(builder);
    }

    @Override
    public final u5.n_2[] f() {
        // A new array holding a new v5.a_2 is built on every call.
        return new u5.n_2[]{new v5.a_2()};
    }

    @Override
    public final double evaluate(double input) {
        RgbColorSpace.Companion companion = RgbColorSpace.Companion;
        return input;
    }
}
