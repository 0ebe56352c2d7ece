/*
 * Builds an error view later, once it is invoked with a Composer, and picks the composable by
 * variant. Each branch passes on the stored retry and connectivity-link callbacks and the
 * composer. Before calling ComposerUtils.updateChangedFlags, each branch ORs 1 into changedBits.
 */
package app.facsimile2

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.errors.ErrorComposables
import app.feed.FacsimileComposables
import app.find.FindComposables

// Lambda that passes through all parameters (simple wrappers)
class ErrorRetryLambda(
    private val error: String,
    private val onRetry: Function0<Unit>,
    private val onConnectivityErrorLinkClick: Function0<Unit>,
    private val changedBits: Int,
    private val variant: Int
) : Function2<Composer?, Int?, Unit> {

    /**
     * Fixes variant at 0, and that branch never reads error, so the stored literal is not used
     * there.
     */
    constructor(
        onRetry: Function0<Unit>,
        onConnectivityErrorLinkClick: Function0<Unit>,
        changedBits: Int
    ) : this("facsimile_provider_init_error", onRetry, onConnectivityErrorLinkClick, changedBits, 0)

    override fun invoke(composer: Composer?, p2: Int?) {
        // The Int argument p2 is ignored. Variant 1 and any value other than 0 or 1 (for example
        // 2) pass error on to an ErrorContent composable.
        when(variant) {
            0 -> FacsimileComposables.ProviderInitError(
                onRetry,
                onConnectivityErrorLinkClick,
                composer,
                ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            1 -> ErrorComposables.ErrorContent(
                error, onRetry,
                onConnectivityErrorLinkClick,
                composer, ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            else -> FindComposables.ErrorContent(
                error,
                onRetry, onConnectivityErrorLinkClick, composer, ComposerUtils.updateChangedFlags(
                    changedBits or 1
                )
            )
        }
    }
}
