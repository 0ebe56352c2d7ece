package app.feed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.find.InkComposeUtils

object LoadingItem :
    (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Bits 0x11 equal to 16 mean no argument changed, so when the composer may skip, the
        // earlier output is reused instead of recomposing.
        if ((changed and 0x11) == 16 && composer.skipping)
            composer.skipToGroupEnd()
        else
            LoadingIndicator(
                Modifier.fillMaxWidth().padding(top = 56.dp, bottom = 40.dp), composer, 6)
    }
}

/** The feed's loading placeholder, [InkComposeUtils.LoadingIndicator], called as compiled code calls it: with its composer. */
private val loadingIndicator: @Composable (Modifier) -> Unit = { InkComposeUtils.LoadingIndicator(it) }

private fun LoadingIndicator(modifier: Modifier, composer: Composer, changed: Int) =
    loadingIndicator.withComposer<(Modifier, Composer, Int) -> Unit>()(modifier, composer, changed)

/** The composable lambda as compiled (a ComposableLambda, which Kotlin's function-type cast would refuse). */
@Suppress("UNCHECKED_CAST")
private fun <T> Any.withComposer(): T = this as T
