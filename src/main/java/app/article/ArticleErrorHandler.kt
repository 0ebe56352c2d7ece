/*
 * Forwards an ErrorType from the article screen to viewModel.handleError with the activity, and
 * every value of kind makes that same call.
 */
package app.article

import android.app.Activity
import app.auth2.ErrorType

class ArticleErrorHandler(
	private val viewModel: ArticleViewModel,
	private val activity: Activity,
	private val kind: Int,
) : Function1<ErrorType, Unit> {

	override fun invoke(it: ErrorType) {
		when (kind) {
			0 -> {
				viewModel.handleError(it, activity)
			}

			else -> viewModel.handleError(it, activity)
		}
	}
}
