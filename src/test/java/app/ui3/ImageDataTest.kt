/*
 * Checks how ImageData picks an image for a requested width. The width is clamped to 115 through
 * 1920, and the variant whose width is nearest is chosen. The height comes from the chosen set's
 * aspect ratio. An empty set falls back to the other set, and no images at all give null.
 */
package app.ui3

import app.design.teaser.Image
import kotlinx.collections.immutable.persistentMapOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ImageDataTest {
    private val wide = persistentMapOf(320 to "w320", 640 to "w640", 1280 to "w1280")
    private val square = persistentMapOf(200 to "s200", 800 to "s800")

    @Test
    fun widthIsClampedAndTheClosestVariantIsPicked() {
        // The 2.0 ratio halves the width for the wide set (700 gives 350), and the 1.0 ratio keeps
        // square images square.
        val data = ImageData(wide, square, 2.0, 1.0)
        // 700 is nearest 640; the image keeps the asked width and the set's aspect ratio
        assertEquals(Image(700, 350, "w640"), data.getImageForWidth(700))
        // below 115 and above 1920 are clamped first
        assertEquals(Image(115, 57, "w320"), data.getImageForWidth(50))
        // 4000 is lowered to 1920, which gives height 960 and the largest variant, w1280.
        assertEquals(Image(1920, 960, "w1280"), data.getImageForWidth(4000))
        assertEquals(Image(700, 700, "s800"), data.getSquareImageForWidth(700))
    }

    @Test
    fun eachSetFallsBackToTheOtherAndNoImagesGiveNull() {
        // With no wide images, 300 takes s200 (nearer than s800), and the square set's ratio makes
        // it 300 by 300.
        assertEquals(Image(300, 300, "s200"), ImageData(persistentMapOf(), square, 2.0, 1.0).getImageForWidth(300))
        // The fallback also uses the wide set's ratio: 300 by 150 from w320.
        assertEquals(Image(300, 150, "w320"), ImageData(wide, persistentMapOf(), 2.0, 1.0).getSquareImageForWidth(300))
        assertNull(ImageData().getImageForWidth(300))
        assertNull(ImageData().getSquareImageForWidth(300))
    }
}
