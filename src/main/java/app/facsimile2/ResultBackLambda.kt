/*
 * Sends productUuid back as the String result through the compose-destinations ResultBackNavigator
 * each time it is invoked, returning to the previous destination.
 */
package app.facsimile2

import com.ramcosta.composedestinations.result.ResultBackNavigator
import kotlin.jvm.functions.Function0

class ResultBackLambda(
    private val resultBackNavigator: ResultBackNavigator<String>,
    private val productUuid: String,
    private val simpleVariant: Int
) : Function0<Unit> {
    override fun invoke() {
        when (simpleVariant) {
            0 -> resultBackNavigator.navigateBack(productUuid)
            else -> resultBackNavigator.navigateBack(productUuid)
        }
    }
}
