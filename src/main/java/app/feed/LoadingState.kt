package app.feed

/**
 * Where a feed's load stands: Pending before the first load, Loading / Refresh / Append / LoadMore
 * while one runs, then Loaded, Error or None.
 */
enum class LoadingState {
    Pending,
    Loading,
    Refresh,
    Append,
    LoadMore,
    Loaded,
    Error,
    None,
}
