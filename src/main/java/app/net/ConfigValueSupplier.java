/*
 * Supplies configuration values chosen by kind. Each case of get fetches a holder through a static
 * b.get() call, casts it and returns the result of a() on one of its static fields, as a Long,
 * Boolean, int or String. isDexOptUpToDate does work only for kind 2, where it calls the static
 * dalvik.system.DexFile.isDexOptNeeded method through reflection.
 */
package app.net;

import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.measurement.M3_2;
import com.google.android.gms.internal.measurement.N2_2;
import com.google.android.gms.internal.measurement.O3_2;
import com.google.android.gms.internal.measurement.P2_2;
import com.google.android.gms.internal.measurement.P3_2;
import com.google.android.gms.internal.measurement.Q2_2;
import com.google.android.gms.internal.measurement.R2_2;
import com.google.android.gms.internal.measurement.S2_2;
import com.google.android.gms.internal.measurement.T2_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.measurement.o3;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.r3_2;

import java.io.File;
import java.lang.reflect.Method;

import Ce.InvocationException;

import e4.SemanticsTags;

import h6.ValueSupplier;

public final class ConfigValueSupplier implements ValueSupplier {
    public final int kind;

    public ConfigValueSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * myLooper returns null on a thread without a Looper, so such threads give false, just as any
     * non-main thread does.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public Object get() {
        // Kinds 8 to 28 each have their own case. Any other kind, including 0 to 7, falls to the
        // default case and returns a String.
        switch (this.kind) {
            case 8:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                Long l8 = (Long) R2_2.a.a();
                // getClass acts as a null check: a null value throws NullPointerException here, so
                // the Long and Boolean cases never return null.
                l8.getClass();
                return l8;
            case 9:
                ((S2_2) ((T2_2) Q2_2.b.get())).getClass();
                Boolean bool9 = (Boolean) S2_2.b.a();
                bool9.getClass();
                return bool9;
            case 10:
                ((S2_2) ((T2_2) Q2_2.b.get())).getClass();
                Boolean bool10 = (Boolean) S2_2.a.a();
                bool10.getClass();
                return bool10;
            case 11:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                // Unboxing throws on a null value, and the cast to int keeps only the low 32 bits.
                // For example, 4294967297L becomes 1.
                return (int) ((Long) R2_2.m.a()).longValue();
            case 12:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                // The String cases have no null check, so a null value is returned to the caller
                // unchanged.
                return (String) R2_2.V.a();
            case 13:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                Long l13 = (Long) R2_2.v.a();
                l13.getClass();
                return l13;
            case 14:
                ((p3_2) ((m3_2) n3_2.b.get())).getClass();
                Boolean bool14 = (Boolean) p3_2.b.a();
                bool14.getClass();
                return bool14;
            case 15:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                Long l15 = (Long) R2_2.w.a();
                l15.getClass();
                return l15;
            case 16:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                Long l16 = (Long) R2_2.H.a();
                l16.getClass();
                return l16;
            case 17:
                ((p3_2) ((m3_2) n3_2.b.get())).getClass();
                Boolean bool17 = (Boolean) p3_2.a.a();
                bool17.getClass();
                return bool17;
            case 18:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                return (int) ((Long) R2_2.j.a()).longValue();
            case 19:
                ((O3_2) ((P3_2) M3_2.b.get())).getClass();
                Long l19 = (Long) O3_2.d.a();
                l19.getClass();
                return l19;
            case 20:
                ((O3_2) ((P3_2) M3_2.b.get())).getClass();
                return (int) ((Long) O3_2.c.a()).longValue();
            case 21:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                Long l21 = (Long) R2_2.d.a();
                l21.getClass();
                return l21;
            case 22:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                return (int) ((Long) R2_2.l.a()).longValue();
            case 23:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                return (int) ((Long) R2_2.k.a()).longValue();
            case 24:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                return (String) R2_2.D.a();
            case 25:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                return (String) R2_2.f.a();
            case 26:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                return (String) R2_2.u.a();
            case 27:
                ((q3_2) ((r3_2) o3.b.get())).getClass();
                Boolean bool27 = (Boolean) q3_2.b.a();
                bool27.getClass();
                return bool27;
            case 28:
                ((q3_2) ((r3_2) o3.b.get())).getClass();
                Boolean bool28 = (Boolean) q3_2.a.a();
                bool28.getClass();
                return bool28;
            default:
                ((R2_2) ((N2_2) P2_2.b.get())).getClass();
                return (String) R2_2.e.a();
        }
    }

    /**
     * For any kind other than 2, the method returns true without checking anything.
     */
    public boolean isDexOptUpToDate(Object obj, File file, File file2) {
        switch (this.kind) {
            case 2:
                Class<?> cls;
                Object[] args;
                Method method;
                try {
                    // DexFile is loaded by name, and the static method isDexOptNeeded(String) is
                    // looked up with the dex file's path prepared as its only argument.
                    cls = Class.forName("dalvik.system.DexFile");
                    args = new Object[]{file.getPath()};
                    method = SemanticsTags.findMethod(cls, "isDexOptNeeded", String.class);
                } catch (ClassNotFoundException e) {
                    // If the class is missing, the error is logged and the method returns false,
                    // so the caller treats the file as not up to date.
                    Log.e("SplitCompat", "Unexpected missing dalvik.system.DexFile.");
                    return false;
                }
                Boolean needed;
                try {
                    // The receiver is null because the method is static. Any failure, including a
                    // result that is not a Boolean, is wrapped in InvocationException with the
                    // class in the message.
                    needed = Boolean.class.cast(method.invoke(null, args));
                } catch (Exception e) {
                    throw new InvocationException("Failed to invoke static method isDexOptNeeded on type " + cls, e);
                }
                // The reflective result is negated: needed true gives false. A null result throws
                // on unboxing.
                return !needed;
            default:
                return true;
        }
    }
}
