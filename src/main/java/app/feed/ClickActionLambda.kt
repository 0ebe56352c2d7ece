/*
 * Decides what a teaser click hands to onClick, based on variant: either the Teaser itself or its
 * assetId.
 */
package app.feed

import feed.model.Teaser

// Click callbacks for a teaser, selected by [variant].
class ClickActionLambda(
    private val onClick: (Any) -> Unit,
    private val item: Teaser,
    private val variant: Int
) : () -> Unit {

    constructor(item: Teaser, onClick: (Any) -> Unit, variant: Int) : this(onClick, item, variant)

    override fun invoke() {
        when (variant) {
            // Variant 12 sends assetId, and a null assetId means onClick is not called at all.
            12 -> {
                val link = item.assetId
                if (link != null) {
                    onClick(link)
                }
            }
            else -> {
                // Despite its name, articleId is the Teaser object itself, not an id.
                val articleId = item
                when (variant) {
                    // Variants 13, 14 and 0 to 11 pass the whole teaser, so variant 5 calls
                    // onClick(item).
                    13, 14 -> {
                        onClick(articleId)
                    }
                    in 0..11 -> {
                        onClick(articleId)
                    }
                    else -> {
                        // Any other variant, such as 20, falls back to assetId and skips the call
                        // when it is null.
                        val assetId = articleId.assetId
                        if (assetId != null) {
                            onClick(assetId)
                        }
                    }
                }
            }
        }
    }
}
