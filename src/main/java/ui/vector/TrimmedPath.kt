/*
 * A path node that fills and strokes a path, optionally trimmed to part of its length. draw
 * rebuilds the base path from pathData when needsRebuild is set, or only re-trims when
 * invalidated, then clears both flags. The trimmed result lives in renderPath, which is the base
 * path itself when no trim applies. The Stroke object is cached until needsPathRebuild is set or
 * it is missing.
 */
package ui.vector

import ui.stroke.DrawScope
import ui.stroke.Stroke
import androidx.core.graphics.PathUtils
import graphics.PathWrapper
import graphics.PathMeasureWrapper
import androidx.compose.ui.graphics.Brush
class TrimmedPath : PathNode() {

    var fillBrush: Brush? = null

    var fillAlpha: Float = 1f

    var pathData: List<PathNode> = emptyList()

    var strokeAlpha: Float = 1f

    var strokeWidth: Float = 0f

    var strokeBrush: Brush? = null

    var strokeLineCap: StrokeCap = StrokeCap.Butt

    var strokeLineJoin: StrokeJoin = StrokeJoin.Miter

    var strokeMiterLimit: Float = 4f

    var trimPathStart: Float = 0f

    var trimPathEnd: Float = 1f

    var trimPathOffset: Float = 0f

    var needsRebuild: Boolean = true

    /**
     * This flag controls re-creation of the cached Stroke from the width, miter, cap and join
     * fields, not the path geometry.
     */
    var needsPathRebuild: Boolean = true

    var invalidated: Boolean = false

    var strokeStyle: Stroke? = null

    val path: PathWrapper = PathUtils.createPath()

    var renderPath: PathWrapper = path

    /**
     * Created on first trim without locking, and reused for every later trim.
     */
    private val measurer: Lazy<Any> = lazy(LazyThreadSafetyMode.NONE, PathMeasureFactory.PATH_MEASURE_FACTORY)

    override fun draw(drawScope: DrawScope) {
        if (needsRebuild) {
            BasicPushNotificationBuilderCompanion.toPath(pathData, path)
            updatePath()
        } else if (invalidated) {
            updatePath()
        }
        // Cleared after either branch, so a later draw re-trims only when a setter raises a flag
        // again.
        needsRebuild = false
        invalidated = false
        fillBrush?.let { brush ->
            drawScope.drawPath(renderPath, brush, fillAlpha)
        }
        strokeBrush?.let { brush ->
            var myStroke = strokeStyle
            // Rebuilding only when flagged avoids allocating a Stroke on every draw.
            if (needsPathRebuild || myStroke == null) {
                myStroke = Stroke(
                    width = strokeWidth,
                    miter = strokeMiterLimit,
                    cap = strokeLineCap,
                    join = strokeLineJoin
                )
                strokeStyle = myStroke
                needsPathRebuild = false
            }
            drawScope.drawPath(renderPath, brush, strokeAlpha, style = myStroke)
        }
    }

    private fun updatePath() {
        // Start 0 and end 1 draw the whole path directly whatever the offset, and no copy is made.
        if (trimPathStart == 0f && trimPathEnd == 1f) {
            renderPath = path
            return
        }

        // The first trim allocates a separate path so the base path is not overwritten; later
        // trims reuse it.
        if (renderPath == path) {
            renderPath = PathUtils.createPath()
        } else {
            renderPath.apply {
                // Rewind unsets the fill type, so restore it after rewinding
                val savedFillType = fillType
                rewind()
                fillType = savedFillType
            }
        }

        measurer.run {
            val pathMeasure = value as PathMeasureWrapper
            pathMeasure.measure.setPath(path.path, false)
            // start holds the full length of the base path, not a trim point.
            var start = pathMeasure.measure.length
            // With start 0.25, end 0.75, offset 0.5 and length 100: target is 0.75 * 100 = 75 and
            // stop is (1.25 % 1) * 100 = 25.
            val target = (trimPathStart + trimPathOffset) % 1f * start
            val stop = (trimPathEnd + trimPathOffset) % 1f * start

            // When the offset wraps the range, as in 75 and 25, two segments are drawn: 75 to 100
            // and 0 to 25.
            if (target > stop) {
                pathMeasure.getSegment(target, start, renderPath)
                pathMeasure.getSegment(0f, stop, renderPath)
            } else {
                pathMeasure.getSegment(target, stop, renderPath)
            }
        }
    }

    override fun toString(): String {
        return path.toString()
    }
}
