package ads.banner

/** An ad view's load state: created, in its batch's auction, auctioned, loading its creative, and its outcome. */
enum class AdLoadState { NotYetLoaded, Auctioning, Auctioned, Loading, LoadedNoBid, Loaded, Failed, Hidden }

/** The ad view's own name for its state. */
typealias AdViewStatus = AdLoadState

/** The status handler's name for the ad view's state. */
typealias LoadStatus = AdLoadState

/** Only a loaded creative is shown in its slot. */
val AdLoadState.isReadyToShow: Boolean get() = this == AdLoadState.Loaded
