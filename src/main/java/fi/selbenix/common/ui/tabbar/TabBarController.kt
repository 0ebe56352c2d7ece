/*
 * Controls fragment-backed tabs from the main thread. Item ids coming from the bottom bar listener
 * are matched against ITab.id. The controller then hides the previous page and shows the page at
 * the tab's index, both in one FragmentManager transaction. Selecting the tab that is already
 * current pops that tab's stack to root instead of switching. Pages that implement TabVisibility
 * are told when they become visible or hidden, and onDestroyView drops the fragment references so
 * later switches do nothing.
 */
package fi.selbenix.common.ui.tabbar

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import bottomnavigation.BottomTabBar
import fi.selbenix.common.Assertions
import navigation.OnItemSelectedListener
import tabs.Tab
import tabs.TopTabBar

@SuppressWarnings("unused")
internal class TabBarController(
    private val activity: Activity,
    private var fragmentManager: FragmentManager?,
    private var bottomTabBar: BottomTabBar?,
    private var topTabBar: TopTabBar?,
    private val containerId: Int,
    private val tabs: List<ITab>,
    initialTab: ITab,
    private val tabSelectionListener: TabSelectionListener?,
    private val showLabels: Boolean,
) {

    init {
        // Construction is asserted to happen on the main thread, where fragment transactions run.
        Assertions.assertMainThread()
    }

    /**
     * Called after a selection from the bar has resolved to a known tab, including a reselection
     * that only popped to root.
     */
    interface TabSelectionListener {
        fun onTabSelected(activity: Activity, tab: ITab)
    }

    /**
     * The menu item id must equal an ITab.id for the selection to take effect.
     */
    private val onItemSelectedListener =
        OnItemSelectedListener { item ->
            selectTab(item.itemId)
        }

    private val onTopTabBarItemSelectedListener =
        object {
            fun onTabReselected(tab: Tab) {
                popCurrentTabToRoot()
            }

            fun onTabSelected(tab: Tab) {
                throw NullPointerException()
            }

            fun onTabUnselected(tab: Tab) {}
        }

    private var pages: List<Fragment>? = null
    private var currentFragment: Fragment? = null
    var currentTab: ITab? = null
        private set

    private fun configureTabs(tabs: List<ITab>, initialTab: ITab) {
        val fragmentManager = this.fragmentManager ?: return
        val existingFragments = fragmentManager.fragments
        pages = if (existingFragments.isEmpty()) {
            createTabs(tabs)
        } else {
            if (currentFragment == null) {
                currentFragment = existingFragments.firstOrNull { !it.isHidden }
            }
            existingFragments
        }

        (currentFragment as? TabFragment)?.tabId?.let { restoredTabId ->
            val tab = this.tabs.first { tab ->
                tab.id == restoredTabId
            }

            showTab(tab, false)
        } ?: run {
            showTab(initialTab)
        }
    }

    private fun createTabs(tabs: List<ITab>): List<Fragment> {
        val fragmentManager = this.fragmentManager ?: return emptyList()
        return tabs.map {
            TabFragment.create(it.fragment(), it)
        }.also {
            it.forEach { tabFragment ->
                fragmentManager.beginTransaction().apply {
                    add(containerId, tabFragment)
                    hide(tabFragment)
                }.commit()
            }
        }
    }

    private fun popCurrentTabToRoot() {
        val currentFragment = currentFragment ?: return
        (currentFragment as? TabFragment)?.popToRoot()
    }

    private fun selectTab(id: Int): Boolean {
        // An unknown id returns false before anything is shown, and the listener is not notified.
        val tab = tabs.firstOrNull { it.id == id } ?: return false
        showTab(tab)
        tabSelectionListener?.onTabSelected(activity, tab)
        return true
    }

    /**
     * Passing false for allowPopToRoot forces a switch even when the tab is already current.
     */
    private fun showTab(tab: ITab, allowPopToRoot: Boolean = true) {
        if (tab == currentTab && allowPopToRoot) {
            /*
            If showing the same tab pop its current tab fragment to root instead of switching.
             */
            popCurrentTabToRoot()
        } else {
            switchToTab(tab)
        }
    }

    private fun updateTabBarIfNeeded(tabIndex: Int) {}

    fun checkTabBarState() {}

    /**
     * Membership uses ITab equality.
     */
    fun hasTab(tab: ITab): Boolean = tab in tabs

    /**
     * After this, switchToTab and popCurrentTabToRoot return early because their references are
     * null.
     */
    fun onDestroyView() {
        currentFragment = null
        fragmentManager = null
        pages = null
    }

    fun openFragment(fragment: Fragment) {
        val currentTabFragment = currentFragment as TabFragment
        currentTabFragment.replaceFragment(fragment, addToBackStack = true)
    }

    fun popAllTabsToRoot() {
        // Pages that are not TabFragment are skipped.
        pages?.forEach {
            (it as? TabFragment)?.popToRoot()
        }
    }

    fun switchToTab(tab: ITab) {
        val fragmentManager = this.fragmentManager ?: return
        val previousFragment = currentFragment
        // Pages are indexed in the same order as tabs. A tab missing from the list gives -1,
        // getOrNull then returns null, and nothing changes.
        val fragmentIndex = tabs.indexOf(tab)

        val page = pages?.getOrNull(fragmentIndex) ?: return
        fragmentManager.beginTransaction().apply {
            previousFragment?.let {
                hide(it)
            }

            show(page)
        }.also {
            // The fields below are updated right after commit. The commit itself runs
            // asynchronously, so currentTab can change before the fragments visibly swap.
            it.commit()
            currentFragment = page
            currentTab = tab

            if (page is TabVisibility) {
                page.onTabVisibilityChanged(true)
            }
            // The comparison keeps a page that was just shown from also being told it is hidden
            // when the same page is switched to again.
            if (previousFragment is TabVisibility && previousFragment != page) {
                previousFragment.onTabVisibilityChanged(false)
            }

            updateTabBarIfNeeded(fragmentIndex)
        }
    }
}
