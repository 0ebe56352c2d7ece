package app.config

import android.os.Build

/** The line of a variant's description that names the build it runs on. */
class BuildSignature {
    override fun toString(): String = Build.FINGERPRINT ?: "unknown"
}
