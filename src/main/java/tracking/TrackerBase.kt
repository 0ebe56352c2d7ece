package tracking

/**
 * The base of the article swipe tracker, one of the 24 view models the view model graph builds
 * (ScreenProvider binding 4): a plain view model.
 */
typealias TrackerBase = androidx.lifecycle.ViewModel
