package fi.selbenix.common.ui.tabbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import fi.selbenix.common.Assertions
import fi.selbenix.common.R

public open class TabFragment : Fragment(),
    TabVisibility {

    private var fragment: Fragment? = null
    var tabId: Int? = null
        private set
    private var rootId: Int? = null

    /**
     * Provides a callback that TabBar can use to forward onBackPressed events to the fragments
     *
     * @return true if the event was handled, false if the system should be allowed to do it's
     * default handling
     */
    fun onBackPressed(): Boolean {
        val fm = childFragmentManager
        // Nested TabFragments inside this tab get the event first, so the deepest visible tab pops
        // before this one.
        if (handleBackPressed(fm)) {
            return true
        }

        // Only pop this tab's own back stack while the tab is visible
        if (userVisibleHint && fm.backStackEntryCount > 0) {
            fm.popBackStack()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabId = arguments?.getInt(ARGUMENT_TAB_KEY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.richie_tab_fragment, container, false)
        // The root fragment from create() only lives in memory and is not in the arguments, so
        // after recreation nothing is placed here unless the child manager restored it.
        fragment?.let { replaceFragment(it, false) }
        return view
    }

    override fun onDestroy() {
        // Drops the reference to the root fragment so this instance does not keep it alive.
        fragment = null
        super.onDestroy()
    }

    override fun onTabVisibilityChanged(isVisible: Boolean) {
        Assertions.assertMainThread()
        val fragmentInStack: Fragment? = try {
            // last() throws on an empty list, which the catch turns into a fallback to the root
            // fragment.
            childFragmentManager.fragments.last()
        } catch (e: Exception) {
            //  No child fragments to look at, fall back to the root fragment
            fragment
        }
        if (fragmentInStack is TabVisibility) {
            fragmentInStack.onTabVisibilityChanged(isVisible)
        }
        if (isVisible) {
            // The child is resumed by hand each time its tab is shown again.
            fragmentInStack?.onResume()
        }
    }

    fun popToRoot() {
        Assertions.assertMainThread()
        rootId?.let {
            childFragmentManager.popBackStack(
                it,
                FragmentManager.POP_BACK_STACK_INCLUSIVE,
            )
        }
        rootId = null
    }

    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        Assertions.assertMainThread()
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
            .replace(R.id.tab_fragment_container, fragment)
        if (addToBackStack) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.addToBackStack(null)
        }

        val id = transaction.commit()
        // commit() returns the back stack entry id only when the transaction was added to the back
        // stack, otherwise a negative value, so rootId is the first pushed entry and popToRoot
        // pops it and everything above it.
        if (rootId == null && id >= 0) {
            rootId = id
        }
    }

    companion object {
        private const val ARGUMENT_TAB_KEY = "tab"

        /**
         * The tab id travels in the arguments, so it survives recreation, unlike the fragment
         * field.
         */
        fun create(fragment: Fragment, tab: ITab) = TabFragment().apply {
            this.fragment = fragment
            this.arguments = Bundle().apply { putInt(ARGUMENT_TAB_KEY, tab.id) }
        }

        fun handleBackPressed(fragmentManager: FragmentManager): Boolean {
            Assertions.assertMainThread()
            if (!LibraryVisibilityTracker.isLibraryVisible) {
                //  We're not visible, the TabBar should not be handling events and the embedding code should
                //  handle this event.
                return false
            }
            for (fragment in fragmentManager.fragments) {
                // Only visible TabFragments are asked, and the first one that handles the event
                // ends the search.
                if (fragment != null && fragment.isVisible && fragment is TabFragment && fragment.onBackPressed()
                ) {
                    return true
                }
            }
            return false
        }
    }
}
