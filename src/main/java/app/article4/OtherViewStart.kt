/*
 * UI action that wraps the view metadata for the start of a view.
 */
package app.article4

import eventrelay.model.OtherViewMetadata

public data class OtherViewStart(public val metadata: OtherViewMetadata) : UiAction
