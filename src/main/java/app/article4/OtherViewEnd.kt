/*
 * UI action that wraps the view metadata for the end of a view.
 */
package app.article4

import eventrelay.model.OtherViewMetadata

public data class OtherViewEnd(public val metadata: OtherViewMetadata) : UiAction
