/*
 * Source action whose only content is the metadata holder that SourceAction requires.
 */
package app.article4

import app.serial.MetadataHolder

data class TableOfContentsClose(override val metadata: MetadataHolder): SourceAction
