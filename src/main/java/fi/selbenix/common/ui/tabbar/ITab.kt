/*
 * Describes one tab: its numeric id, resource ids for its title and icon, the resolved title and
 * drawable, and the fragment it hosts.
 */
package fi.selbenix.common.ui.tabbar

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment

interface ITab {

    val identifierInfo: IdentifierInfo

    val localInfo: LocalInfo

    val id: Int

    fun fragment(): Fragment

    data class IdentifierInfo(
        val titleId: Int,
        val iconId: Int,
    )

    data class LocalInfo(
        val title: String,
        val icon: Drawable,
    )
}
