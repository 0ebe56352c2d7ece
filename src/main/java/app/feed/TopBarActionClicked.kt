/*
 * Value object that wraps a top bar ActionEvent as a DynamicComponent.
 */
package app.feed

import topbar.action.ActionEvent

data class TopBarActionClicked(
    public val action: ActionEvent,
) : DynamicComponent
