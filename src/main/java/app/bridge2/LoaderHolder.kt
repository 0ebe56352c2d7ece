package app.bridge2

import app.common.LoadState
import app.facsimile3.FeedState
import app.facsimile3.LoadFacsimileCoroutine
import app.sync.TargetLoader
import filter.MonthFilter
import filter.toFilterParameters
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onStart

/**
 * One paper product's issue list at [baseUrl], or its further page at [fullPageUrl]: [state] holds what [loader]
 * last loaded (LoadFacsimileCoroutine).
 */
class LoaderHolder(val loader: TargetLoader, baseUrl: String, val fullPageUrl: String? = null) {
    val state = MutableStateFlow(FeedState(baseUrl, null, LoadState.Pending, null, null))
}

/**
 * The issues of the paper product at [url] (of the [filter]'s month, else all; the further page at
 * [fullPageUrl] when one is given) as their feed's states: loaded when collecting starts, then kept.
 */
operator fun TargetLoader.invoke(url: String, filter: MonthFilter?, fullPageUrl: String? = null): Flow<FeedState> {
    val holder = LoaderHolder(this, url, fullPageUrl)
    return holder.state.onStart {
        LoadFacsimileCoroutine(holder, url, false, filter.toFilterParameters(), LoadState.Loading).invoke()
    }
}
