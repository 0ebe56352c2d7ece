package app.design.teaser

/**
 * Holds label text together with its LabelType.
 */
data class TitleLabelData(val text: String, val type: LabelType)
