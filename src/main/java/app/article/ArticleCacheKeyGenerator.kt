/*
 * Builds string keys for article cache references from a prefix fixed at construction: the current
 * back stack route's hash (0 with no entry) and the nav args' hash. For example, route 123, args
 * 456 and article 7 give 123_456_7.
 */
package app.article

import app.solratix.InkWebViewBridge
import com.ramcosta.composedestinations.utils.route
import app.nav3.NavigationActions
import feed.model.WebArticle

/**
 * Class generates key for article cache ref, which contains [InkWebViewBridge]
 */
class ArticleCacheKeyGenerator(
	args: ArticleScreenNavArgs,
	navigator: NavigationActions,
) {
	private val prefix: String = with(navigator) {
		val routeHash =
			navController.currentBackStackEntry?.route()?.route?.hashCode() ?: 0
		"${routeHash}_${args.hashCode()}"
	}

	fun keyFor(article: WebArticle): String = "${prefix}_${article.id}"

	fun keysFor(articles: ArrayList<WebArticle>): ArrayList<String> =
		ArrayList(articles.map { keyFor(it) })
}
