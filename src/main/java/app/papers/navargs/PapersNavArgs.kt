package app.papers.navargs

import androidx.lifecycle.SavedStateHandle
import app.navigation.destinations.SubPagesNavType
import app.navigation.destinations.SubmenuActionsNavType
import feed.model.SubmenuContextTopBarAction

/** The papers screens' "subPages" argument (the shelf's tabs). */
val papersSubPagesNavType = SubPagesNavType

/** The e-paper screens' submenu top-bar actions, saved under "submenuContextTopBarActions". */
object papersSubmenuActions {
    fun get(savedStateHandle: SavedStateHandle): ArrayList<SubmenuContextTopBarAction>? =
        SubmenuActionsNavType.get(savedStateHandle, "submenuContextTopBarActions")
}
