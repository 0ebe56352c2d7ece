package app.home

import app.flow.FlowWrapper
import kotlinx.coroutines.flow.filterNotNull

/**
 * Supplies a value read from [homeScreenState]; [kind] selects which one.
 */
class HomeScreenSupplier(
  private val homeScreenState: HomeScreenState,
  private val kind: Int,
) : () -> Any {
  /**
   * Kind 0 gives the current expanded flag; 1 and other values wrap the non-null events with
   * different tags, 9 and 8.
   */
  override fun invoke(): Any = when (kind) {
    0 -> homeScreenState.navigationState.isExpanded.value
    1 -> FlowWrapper(homeScreenState.viewModel.events.filterNotNull(), 9)
    else -> FlowWrapper(homeScreenState.viewModel.events.filterNotNull(), 8)
  }
}
