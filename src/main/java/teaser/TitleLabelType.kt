package teaser

/** How a teaser's title label is drawn: on a background, in the primary colour, or standing plain. */
enum class TitleLabelType {
    Background,
    Primary,
    Satnd,
}
