package app.dispatch4

import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.structuralEqualityPolicy

/** What the compiled code compares remembered slots and remembered states against. */
object ComposerEmptyMarker {
    /** A slot that was never written: Compose's Composer.Empty. */
    @JvmField
    val EMPTY: Any = androidx.compose.runtime.Composer.Empty

    /** Remembered states count a write of an equal value as no change. */
    @JvmField
    val equalityPolicy: SnapshotMutationPolicy<Any?> = structuralEqualityPolicy()
}
