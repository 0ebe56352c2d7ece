/*
 * Functional interface for lazy initializers; one constant builds a new PathMeasure, the other
 * yields Unit.
 */
package ui.vector

import androidx.compose.ui.graphics.PathMeasure

fun interface PathMeasureFactory : () -> Any {

    companion object {
        val PATH_MEASURE_FACTORY: PathMeasureFactory =
            PathMeasureFactory { PathMeasure() }
        val UNIT_FACTORY: PathMeasureFactory = PathMeasureFactory { }
    }
}
