package app.viewmodel

import androidx.lifecycle.ViewModel
import app.article4.Reducer
import app.navigation.NavigationHandler

/**
 * Base of the promo screens' view models: holds the event tracker the screen reports to and the
 * navigation the graph hands each view model (a new one per view model).
 */
abstract class BoundViewModel(
    val eventTracker: Reducer,
    val navigationHandler: NavigationHandler?,
) : ViewModel()
