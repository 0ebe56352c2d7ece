/*
 * Layout coordinator that hands measuring, intrinsic sizing and drawing of its content to a
 * MeasurePolicy and the wrapped coordinator, passing both itself and the wrapped coordinator to
 * each policy call. measure stores the policy's result, and placeAt later places children from
 * that stored result, so a node must be measured before it is placed. Alignment lines come from a
 * holder's cache when a holder exists, and from alignmentOrPlaceChild otherwise.
 */
package app.layout

import androidx.compose.ui.node.a_2
import app.graphics.Canvas
import app.graphics.Colors
import app.graphics.Paint
import app.graphics.createPaint
import app.layout.core.AlignmentLine
import app.layout.core.Placeable
import app.modifier.ModifierNode
import app.platform.SemanticsHostView

/**
 * Coordinator that measures, places and draws its wrapped coordinator through a [MeasurePolicy].
 */
public class MeasuredLayoutNode(
    layoutNode: a_2,
    public var measurePolicy: MeasurePolicy
) : LookaheadCapablePlaceable(layoutNode) {

    /**
     * Each of the four intrinsic queries needs a wrapped coordinator; wrapped!! throws
     * NullPointerException when it is null.
     */
    override fun minIntrinsicWidth(height: Int): Int =
        measurePolicy.minIntrinsicWidth(this, wrapped!!, height)

    override fun maxIntrinsicWidth(height: Int): Int =
        measurePolicy.maxIntrinsicWidth(this, wrapped!!, height)

    override fun minIntrinsicHeight(width: Int): Int =
        measurePolicy.minIntrinsicHeight(this, wrapped!!, width)

    override fun maxIntrinsicHeight(width: Int): Int =
        measurePolicy.maxIntrinsicHeight(this, wrapped!!, width)

    /**
     * Created at construction only when layoutNode.c is non-null; otherwise initAlignmentLines
     * creates it on first need.
     */
    public override var alignmentLinesHolder: AlignmentLinesHolder? =
        if (layoutNode.c != null) DefaultAlignmentLinesHolder(this) else null

    /**
     * Works only when the policy also implements ModifierNode; any other policy throws
     * ClassCastException here.
     */
    override fun getModifierState(): ModifierNode = (measurePolicy as ModifierNode).node

    override fun initAlignmentLines() {
        if (alignmentLinesHolder == null) {
            alignmentLinesHolder = DefaultAlignmentLinesHolder(this)
        }
    }

    override fun calculateAlignment(alignmentLine: AlignmentLine): Int {
        val holder = alignmentLinesHolder
        return if (holder != null) {
            // A line the holder has not cached reports Int.MIN_VALUE instead of being computed.
            holder.cachedLines[alignmentLine] ?: Int.MIN_VALUE
        } else {
            alignmentOrPlaceChild(this, alignmentLine)
        }
    }

    override fun placeAt(
        position: Long,
        zIndex: Float,
        layerBlock: (GraphicsLayerScope.() -> Unit)?
    ) {
        placeSelf(position, zIndex, layerBlock)
        // When placement is deferred, only this node's own position is set; onPlaced and child
        // placement are skipped for this call.
        if (placementDeferred) {
            return
        }
        onPlaced()
        // Places children from the result saved by the most recent measure call.
        measureResult.placeChildren()
    }

    override fun drawBorder(canvas: Canvas) {
        // The wrapped content is drawn first so the outline lands on top of it.
        wrapped!!.draw(canvas)
        if ((requireOwner(layoutNode) as SemanticsHostView).showLayoutBounds) {
            drawLayoutBounds(canvas, outlinePaint)
        }
    }

    override fun measure(constraints: Long): Placeable {
        // Constraints are recorded before the policy runs, so they are already in place while it
        // measures.
        recordMeasurementConstraints(constraints)
        measureResult = measurePolicy.measure(this, wrapped!!, constraints)
        onMeasured()
        return this
    }

    companion object {
        /**
         * A single Paint shared by every instance, so changing it changes all outlines.
         */
        val outlinePaint: Paint = createPaint().apply {
            color = Colors.outline
            strokeWidth = 1.0f
            style = 1
        }
    }
}
