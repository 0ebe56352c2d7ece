/*
 * Back-navigation callback. Index 0 pops with no result, and any other index pops with a false
 * result.
 */
package app.screens3

import com.ramcosta.composedestinations.result.ResultBackNavigator

class ResultBackAction(
    val resultBackNavigator: ResultBackNavigator<Boolean>,
    val index: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> resultBackNavigator.navigateBack()
            else -> resultBackNavigator.navigateBack(result = false)
        }
    }
}
