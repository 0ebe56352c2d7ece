package feed.model

/** A vignette's kind, under the name the feed gives it (VignetteDto.type); no file of the program lists the kinds. */
data class VignetteType(val name: String)
