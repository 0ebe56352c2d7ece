/*
 * Contract for an ad view: loading, preloading, visibility notifications, disposal and access to
 * its view.
 */
package fi.selbenix.common

import android.view.View

interface AdViewContainer {
    fun dispose()
    fun didAppear()
    fun didDisappear()
    fun load(callback: () -> Unit)
    fun preload(callback: () -> Unit)

    fun getView(): View
}
