/*
 * Holds the listing data for one edition, with image URLs keyed by Int, and builds a display title
 * from the product name and publish time.
 */
package feed.model

import kotlinx.collections.immutable.ImmutableMap
import app.ui3.DateFormatProvider
import app.util.createRelativeTimeFormatter
import java.util.Date

data class EditionInfo(
    val id: String,
    val title: String,
    val productName: String,
    val url: String,
    val publishedAtMillis: Long,
    val imageAspectRatio: Double,
    val squareImageAspectRatio: Double,
    val imageUrls: ImmutableMap<Int, String>,
    val squareImageUrls: ImmutableMap<Int, String>
) {

    // Product name followed by the publication date, or the product name alone if the date can't be formatted
    val displayTitle: String
        get() {
            // runCatching covers only the block, so an exception from createRelativeTimeFormatter
            // itself is not caught, while a failure in building the provider or in formatting
            // becomes an empty string.
            val date = createRelativeTimeFormatter()
                .runCatching {
                    DateFormatProvider(this, 2)().format(Date(publishedAtMillis))
                }
                .getOrNull()
                .orEmpty()
            // An empty formatted string takes the same fallback as a failed format.
            return if (date.isNotEmpty()) {
                "$productName $date"
            } else {
                productName
            }
        }
}
