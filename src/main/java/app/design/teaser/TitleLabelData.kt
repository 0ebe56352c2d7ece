/*
 * Value holder pairing a label's text with its type, which is imported under the alias LabelType.
 */
package app.design.teaser

import teaser.TitleLabelType as LabelType

data class TitleLabelData(val text: String, val type: LabelType)
