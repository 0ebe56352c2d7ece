/*
 * Holds a kind number and a string tag whose meaning depends on the role in use: a class-name
 * prefix for log lines, a charset name for decoding bytes, a package prefix for matching TLS
 * socket classes, a custom command name in failure logs, or a codec string built by
 * parseCodecInfo. Constructors fill the tag from a fixed default, from a uid and pid prefix plus a
 * string, or from a JSON field. The logging methods format their message with String.format and
 * prepend the tag.
 */
package app.dispatch2;

import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.IllegalFormatException;
import java.util.Locale;

import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

import app.charset.ByteDecoder;
import app.hash.HashCombiner;
import app.net.tls.OpenSslSocketAdapter;
import app.net.tls.SocketAdapterFactory;
import app.net.tls.SslSocketAdapter;
import app.strings.StringConcat;
import app.text.StringNumberKt;
import app.ui.lambdas.HashMixer;
import app.ui.util2.ResultCallback;
import app.util.ByteParser;
import app.util.Preconditions;

public final class TaggedLogger implements ResultCallback, SocketAdapterFactory, ByteDecoder {
    public final int kind;
    public String tag;

    public TaggedLogger(int i, boolean b) {
        this.kind = i;
    }

    public TaggedLogger(String str, int i, boolean z) {
        this.kind = i;
        this.tag = str;
    }

    public TaggedLogger(int i) {
        this.kind = i;
        // Kind 12 leaves tag null, which makes decode use the platform default charset; any other
        // kind stores the fixed package prefix that matchesSocket compares against.
        switch (i) {
            case 12:
                this.tag = null;
                return;
            default:
                this.tag = "com.google.android.gms.org.conscrypt";
                return;
        }
    }

    public static TaggedLogger parseCodecInfo(ByteParser parser) {
        // Skips two bytes, then takes the profile from the top seven bits of the next byte and the
        // level from that byte's low bit (as bit 5) joined with the top five bits of the byte
        // after it.
        parser.skipBytes(2);
        int u = parser.readUnsignedByte();
        int i = u >> 1;
        int u2 = parser.readUnsignedByte();
        // For bytes 0x0A and 0x30: profile = 10 >> 1 = 5, and level = ((48 >> 3) & 31) | (0 << 5)
        // = 6.
        int i2 = (u2 >> 3) & 31 | (u & 1) << 5;
        String str = "dvhe";
        // Profiles 4, 5 and 7 keep "dvhe", 8 gives "hev1", 9 gives "avc3", and any other profile
        // returns null.
        if (!(i == 4 || i == 5 || i == 7)) {
            if (i == 8) {
                str = "hev1";
            } else if (i != 9) {
                return null;
            } else {
                str = "avc3";
            }
        }
        StringBuilder sb = new StringBuilder(str);
        // Profiles that reach this point are at most 9, so ".0" plus the profile is always two
        // digits, while the level gets a leading zero only below 10; the example gives
        // "dvhe.05.06", stored as the tag with kind 5.
        sb.append(".0");
        sb.append(i);
        sb.append(i2 >= 10 ? "." : ".0");
        sb.append(i2);
        return new TaggedLogger(sb.toString(), 5, false);
    }

    public static String formatMessage(String className, String prefix, Object... args) {
        // Formatting happens only when args are given, so a prefix containing % and no args is
        // used as is.
        if (args.length > 0) {
            try {
                prefix = String.format(Locale.US, prefix, args);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format ".concat(prefix), e);
                prefix = HashMixer.concat(prefix, " [", TextUtils.join(", ", args), "]");
            }
        }
        return StringConcat.concat(className, " : ", prefix);
    }

    /**
     * Same steps and same output as formatMessage.
     */
    public static String formatDetailedMessage(String className, String prefix, Object... args) {
        if (args.length > 0) {
            try {
                prefix = String.format(Locale.US, prefix, args);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format ".concat(prefix), e);
                prefix = HashMixer.concat(prefix, " [", TextUtils.join(", ", args), "]");
            }
        }
        return StringConcat.concat(className, " : ", prefix);
    }

    public static String formatLogMessage(String className, String prefix, Object... args) {
        if (args.length > 0) {
            try {
                prefix = String.format(Locale.US, prefix, args);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format ".concat(prefix), e);
                prefix = HashMixer.concat(prefix, " [", TextUtils.join(", ", args), "]");
            }
        }
        return StringConcat.concat(className, " : ", prefix);
    }

    public TaggedLogger(String str, int i) {
        this.kind = i;
        try {
            String prefix;
            String tag;
            switch (i) {
                case 7:
                    // The prefix is built from the current process's uid and pid, and the given
                    // string is appended to it to form the tag.
                    prefix = HashCombiner.concatInts("UID: [", "]  PID: [", Process.myUid(), Process.myPid(), "] ");
                    tag = str;
                    break;
                case 8:
                    // Kind 8 instead parses str as JSON and keeps its "externalTransactionToken"
                    // field; optString yields an empty string when that field is absent.
                    this.tag = new JSONObject(str).optString("externalTransactionToken");
                    return;
                default:
                    prefix = HashCombiner.concatInts("UID: [", "]  PID: [", Process.myUid(), Process.myPid(), "] ");
                    tag = str;
                    break;
            }
            this.tag = prefix.concat(tag);
        } catch (JSONException e) {
            // Malformed JSON surfaces as the original JSONException, rethrown unchecked through
            // sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    @Override // SocketAdapterFactory
    public boolean matchesSocket(SSLSocket socket) {
        String name = socket.getClass().getName();
        StringBuilder sb = new StringBuilder();
        sb.append(this.tag);
        sb.append(".");
        // A socket matches when its class name starts with the tag plus "."; a tag "a.b" matches
        // class "a.b.X" but not "a.bc.X".
        return StringNumberKt.startsWith(name, sb.toString(), false);
    }

    @Override // ByteDecoder
    public String decode(byte[] bytes) throws UnsupportedEncodingException {
        // A null tag decodes with the platform default charset; otherwise the tag names the
        // charset, and an unknown name throws UnsupportedEncodingException.
        if (this.tag == null) {
            return new String(bytes);
        }
        return new String(bytes, this.tag);
    }

    @Override // SocketAdapterFactory
    public SslSocketAdapter create(SSLSocket socket) {
        Class<?> cls = socket.getClass();
        Class<?> cls2 = cls;
        // Walks up from the socket's own class until one has the simple name OpenSSLSocketImpl;
        // running past the top of the hierarchy without a match throws AssertionError.
        while (!cls2.getSimpleName().equals("OpenSSLSocketImpl")) {
            cls2 = cls2.getSuperclass();
            if (cls2 == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + cls);
            }
        }
        return new OpenSslSocketAdapter(cls2);
    }

    @Override // ResultCallback
    public void onFailure(Throwable th) {
        // Here the tag is the custom command's name, so the warning shows which command failed and
        // its error message.
        Preconditions.logWarning("MediaNtfMng", "custom command " + this.tag + " produced an error: " + th.getMessage(), th);
    }

    public void logDebug(String str, Object... args) {
        switch (this.kind) {
            case 6:
                // 3 is Log.DEBUG; kind 6 and other kinds produce the same text, since
                // formatMessage and formatLogMessage build it the same way.
                if (Log.isLoggable("PlayCore", 3)) {
                    Log.d("PlayCore", formatMessage(this.tag, str, args));
                }
                return;
            default:
                if (Log.isLoggable("PlayCore", 3)) {
                    Log.d("PlayCore", formatLogMessage(this.tag, str, args));
                }
                return;
        }
    }

    public void logError(RemoteException remoteException, String str, Object... args) {
        // 6 is Log.ERROR; the RemoteException goes to Log.e so its stack trace is logged too.
        if (Log.isLoggable("PlayCore", 6)) {
            Log.e("PlayCore", formatMessage(this.tag, str, args), remoteException);
        }
    }

    public void logInfo(String str, Object... args) {
        switch (this.kind) {
            case 6:
                if (Log.isLoggable("PlayCore", 4)) {
                    Log.i("PlayCore", formatMessage(this.tag, str, args));
                }
                return;
            default:
                if (Log.isLoggable("PlayCore", 4)) {
                    Log.i("PlayCore", formatDetailedMessage(this.tag, str, args));
                }
                return;
        }
    }

    @Override // ResultCallback
    public void onSuccess(Object obj) {
        ErrorStatus status = (ErrorStatus) obj;
    }

    @Override
    public String toString() {
        // Kind 10 prints the tag itself; other kinds keep Object's class-and-hash form.
        switch (this.kind) {
            case 10:
                return this.tag;
            default:
                return super.toString();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
