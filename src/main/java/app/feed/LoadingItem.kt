package app.feed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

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
