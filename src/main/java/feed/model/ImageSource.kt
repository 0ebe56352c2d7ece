package feed.model

/** The theme a teaser is drawn with, under the name the feed gives it (dto2.Style.theme); no file of the program lists the themes. */
data class ImageSource(val name: String)
