package ui.vector

import android.graphics.PathMeasure
import graphics.PathMeasureWrapper

/**
 * PATH_MEASURE_FACTORY builds a fresh wrapped PathMeasure on every call. UNIT_FACTORY returns
 * Unit.
 */
fun interface PathMeasureFactory : () -> Any {

    companion object {
        val PATH_MEASURE_FACTORY: PathMeasureFactory =
            PathMeasureFactory { PathMeasureWrapper(PathMeasure()) }
        val UNIT_FACTORY: PathMeasureFactory = PathMeasureFactory { }
    }
}
