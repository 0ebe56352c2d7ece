package app.navigation

import com.ramcosta.composedestinations.result.ResultBackNavigator

/** A dialog's back navigator that records what it was closed with (null: no result). */
class RecordingBackNavigator<R> : ResultBackNavigator<R> {
    val results = mutableListOf<R?>()
    override fun navigateBack(result: R, onlyIfResumed: Boolean) { results += result }
    override fun setResult(result: R) { results += result }
    override fun navigateBack(onlyIfResumed: Boolean) { results += null }
}
