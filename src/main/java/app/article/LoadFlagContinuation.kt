/*
 * Reads the persisted promo toggle and stores it in isFirstLoad.
 */
package app.article

internal suspend fun ArticleViewModel.loadFlag(): Unit {
	val enabled = persistedFeaturePromoToggles.isEnabled()
	this.isFirstLoad = enabled
}
