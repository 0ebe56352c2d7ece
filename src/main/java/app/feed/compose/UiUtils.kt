/*
 * Gathers several unrelated helpers in one object: two composables that draw a titled,
 * brand-coloured horizontal carousel; a two-dimensional focus search over a modifier-node tree;
 * lazily cached reflection lookups on android.location.Location; a name-suffix resolver; and small
 * packing, tinting and message helpers. The focus search starts at searchActiveHierarchy, which
 * follows the chain of active nodes downward and then hands off to searchFocusInDirection or
 * searchFocusCandidate. Those collect focus-target nodes by walking the node tree, and
 * findBestCandidate ranks them with isCandidate, isBetterCandidate and computeSearchScore.
 * hasFocusCandidate and searchFocusCandidate call each other, one level deeper into the tree each
 * time. The four @JvmField caches are shared state that their getters fill on first use and never
 * reset.
 */
package app.feed.compose

import android.graphics.drawable.Drawable
import android.location.Location
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import app.brand.NewspaperBase
import app.brand.PublicationBase
import app.brand.RegionalNewspaper
import descriptors.classid.Name
import app.facsimile2.LazyListContentLambda
import app.facsimile4.FacsimileCarouselData
import app.facsimile4.FacsimileColor
import app.facsimile4.FacsimileNestedScroll
import app.theme2.EmptyPalette
import app.theme2.HsColors
import app.theme2.LocalAppTheme
import app.theme2.LocalColorPalette
import app.theme2.RegionalColors
import app.ui.defaults.ComposeDefaults
import app.ui.header.SectionTitle
import app.ui.helpers2.ItemList
import app.ui.spacing.ListSpacer
import app.ui3.ConfigBlock
import app.util.DrawableTinting
import app.util.FocusSearchCallback
import app.util.ImageComposables
import app.util.LayoutNodeWrapper
import app.util.MessageController
import app.util.ModifierNodeBase
import app.util.MutableVector
import app.util.NavigationEventJob
import app.util.NodeUtils
import app.util.NodeWithChildren
import app.util.PackedSizes
import app.util.Rect
import app.util.StringNumberKt
import app.util.StringSearchKt
import java.lang.reflect.Field
import kotlinx.collections.immutable.implementations.persistentOrderedMap.PersistentOrderedMap
import kotlinx.coroutines.launch

object UiUtils {
    /**
     * Cached reflective handle to Location's private mFieldsMask field. It stays null until
     * getFieldsMaskField first runs.
     */
    @JvmField
    var fieldsMaskField: Field? = null

    /**
     * This and the next two fields cache static mask ints read from Location by reflection. Null
     * means the matching getter has not yet run.
     */
    @JvmField
    var speedAccuracyMask: Int? = null

    @JvmField
    var bearingAccuracyMask: Int? = null

    @JvmField
    var verticalAccuracyMask: Int? = null

    /**
     * Stores the IEEE-754 bits of val1 in the high 32 bits and those of val2 in the low 32. For
     * example, packFloats(1.0f, 2.0f) gives 0x3F800000_40000000.
     */
    fun packFloats(val1: Float, val2: Float): Long {
        // The 0xFFFFFFFF mask stops a negative val2, whose raw bits sign-extend when widened to
        // Long, from overwriting the high half that holds val1.
        val v1: Long = (val1.toRawBits().toLong() shl 32) or (val2.toRawBits().toLong() and 0xFFFFFFFFL)
        return v1
    }

    /**
     * Picks a background colour from the current brand's type, then stacks the clickable title,
     * the item row and a bottom spacer inside that background. It must run where LocalAppTheme and
     * LocalColorPalette provide a brand and palette of matching types, or a cast fails.
     */
    @Composable
    fun ThemedContent(
        data: FacsimileCarouselData,
        modifier: Modifier,
        skipNestedScroll: Boolean = false,
        onTitleClick: () -> Unit,
        onItemClick: (Any?) -> Unit
    ) {
        val brand = LocalAppTheme.current.brand
        val facsimilecolor: FacsimileColor
        if (brand is PublicationBase) {
            // The cast's result is discarded, but it still throws ClassCastException when the
            // palette is not an EmptyPalette. This enforces that a PublicationBase brand comes
            // with that palette, while the background uses the zero Color value.
            LocalColorPalette.current as EmptyPalette
            facsimilecolor = FacsimileColor(Color(0UL))
        } else if (brand is NewspaperBase) {
            val palette = LocalColorPalette.current as HsColors
            facsimilecolor = FacsimileColor(palette.surface)
        } else {
            // A brand that is none of the three checked types ends composition with
            // NoWhenBranchMatchedException.
            if (brand !is RegionalNewspaper) {
                throw NoWhenBranchMatchedException()
            }

            val palette = LocalColorPalette.current as RegionalColors
            facsimilecolor = FacsimileColor(palette.surface)
        }

        // The caller's modifier comes first, so its size and padding wrap the background and the
        // ComposeDefaults.shape clip.
        Column(modifier = modifier.background(facsimilecolor.value, ComposeDefaults.shape)) {
            SectionTitle(data.title, onClick = onTitleClick)
            SurfaceContent(data.items, skipNestedScroll, onItemClick)
            ListSpacer(Modifier.padding(bottom = 16.dp))
        }
    }

    /**
     * Lays the items out as a LazyRow with 16.dp side padding and 16.dp gaps between items,
     * centred vertically.
     */
    @Composable
    fun SurfaceContent(
        items: ItemList,
        skipNestedScroll: Boolean,
        onItemClick: (Any?) -> Unit
    ) {
        val contentPadding = PaddingValues(horizontal = 16.dp)
        val arrangement = Arrangement.spacedBy(16.dp)
        val alignment = Alignment.CenterVertically
        var modifier: Modifier = Modifier
        // The nested-scroll connection is attached only when skipNestedScroll is false. A fresh
        // FacsimileNestedScroll is built on each recomposition.
        if (!skipNestedScroll) {
            modifier = modifier.nestedScroll(FacsimileNestedScroll())
        }

        // Keyed on items and onItemClick, so the row content lambda is rebuilt only when either of
        // them changes. Otherwise LazyRow keeps the same content instance across recompositions.
        val content = remember(items, onItemClick) { LazyListContentLambda(items, onItemClick, 1) }
        LazyRow(
            modifier = modifier,
            contentPadding = contentPadding,
            horizontalArrangement = arrangement,
            verticalAlignment = alignment,
            content = content
        )
    }

    /**
     * Arguments are (source, candidate, current best). Returns true when the candidate beats the
     * current best. Across all four directions, a candidate in the source's perpendicular band
     * beats a best outside it, except when the best lies wholly past the source's leading edge.
     * For directions 5 and 6 only, it then also needs a smaller travel-axis gap than the best's
     * far-edge distance.
     */
    fun isBetterCandidate(bounds1: Rect, bounds2: Rect, bounds3: Rect, direction: Int): Boolean {
        // The candidate can win only if it overlaps the source's perpendicular band and the
        // current best does not. Any other combination returns false at the end.
        if (!overlapsInDirection(direction, bounds3, bounds1) && overlapsInDirection(direction, bounds2, bounds1)) {
            if (FocusDirection.matches(direction, 3)) {
                // If the best rect is not wholly past the source's leading edge for this
                // direction, the in-band candidate wins outright.
                if (!(bounds1.left >= bounds3.right)) {
                    return true
                }
            } else if (FocusDirection.matches(direction, 4)) {
                if (!(bounds1.right <= bounds3.left)) {
                    return true
                }
            } else if (FocusDirection.matches(direction, 5)) {
                if (!(bounds1.top >= bounds3.bottom)) {
                    return true
                }
            } else {
                if (!FocusDirection.matches(direction, 6)) {
                    throw IllegalStateException("This function should only be used for 2-D focus search".toString())
                }

                if (!(bounds1.bottom <= bounds3.top)) {
                    return true
                }
            }

            // For directions 5 and 6, the candidate must also be nearer along the travel axis. Its
            // gap, floored at 0, must be below the best's far-edge distance, floored at 1. For
            // direction 3 or 4, this block is skipped and true is returned.
            if (!FocusDirection.matches(direction, 3) && !FocusDirection.matches(direction, 4)) {
                val f: Float
                if (FocusDirection.matches(direction, 3)) {
                    f = bounds1.left - bounds2.right
                } else if (FocusDirection.matches(direction, 4)) {
                    f = bounds2.left - bounds1.right
                } else if (FocusDirection.matches(direction, 5)) {
                    f = bounds1.top - bounds2.bottom
                } else {
                    if (!FocusDirection.matches(direction, 6)) {
                        throw IllegalStateException("This function should only be used for 2-D focus search".toString())
                    }

                    f = bounds2.top - bounds1.bottom
                }
                // Worked example for direction 5. With source.top = 100 and candidate.bottom = 80,
                // max is 20. With best.top = 50, f1 is 50. Since 20 < 50, the candidate wins.
                val max: Float = Math.max(0.0f, f)
                val f1: Float
                if (FocusDirection.matches(direction, 3)) {
                    f1 = bounds1.left - bounds3.left
                } else if (FocusDirection.matches(direction, 4)) {
                    f1 = bounds3.right - bounds1.right
                } else if (FocusDirection.matches(direction, 5)) {
                    f1 = bounds1.top - bounds3.top
                } else {
                    if (!FocusDirection.matches(direction, 6)) {
                        throw IllegalStateException("This function should only be used for 2-D focus search".toString())
                    }

                    f1 = bounds3.bottom - bounds1.bottom
                }
                // A tie or a larger gap keeps the current best.
                if (!(max < Math.max(1.0f, f1))) {
                    return false
                }
            }

            return true
        }

        return false
    }

    /**
     * Checks whether two rects share a span across the axis of travel. Directions 3 and 4 compare
     * top/bottom intervals; 5 and 6 compare left/right intervals. Both tests are strict, so edges
     * that only touch do not count: source top 0 to bottom 10 and dest top 10 to bottom 20 give
     * false.
     */
    fun overlapsInDirection(direction: Int, source: Rect, dest: Rect): Boolean {
        if (FocusDirection.matches(direction, 3) || FocusDirection.matches(direction, 4)) {
            if (source.bottom > dest.top && source.top < dest.bottom) {
                return true
            }
        } else {
            if (!FocusDirection.matches(direction, 5) && !FocusDirection.matches(direction, 6)) {
                throw IllegalStateException("This function should only be used for 2-D focus search".toString())
            }

            if (source.right > dest.left && source.left < dest.right) {
                return true
            }
        }

        return false
    }

    /**
     * Collects the focus targets reachable below focusNode into result. Focusable targets are
     * added directly. Targets that cannot take focus are replaced by their own focusable
     * descendants through recursion. Detached targets are skipped.
     */
    fun visitFocusChildren(focusNode: LayoutNodeWrapper, result: MutableVector<LaneDataWorker>) {
        val node: ModifierNodeBase = (focusNode as ModifierNodeBase).node
        if (!node.isAttached) {
            throw IllegalStateException("visitChildren called on an unattached node".toString())
        }

        // Branches is used as a stack, popped from its end, so subtrees are visited depth-first.
        // Its 16 slots are the starting capacity.
        val branches = MutableVector<ModifierNodeBase>(arrayOfNulls(16))
        val child: ModifierNodeBase? = node.child
        // With no child in the node chain, the walk starts from the children that
        // NodeUtils.addChildren pushes for this node.
        if (child == null) {
            NodeUtils.addChildren(branches, node)
        } else {
            branches.add(child)
        }

        while (branches.isNotEmpty()) {
            // Popping the last element keeps the walk LIFO.
            val branch: ModifierNodeBase = branches.removeAt(branches.size - 1)
            // 0x400 is the kind bit of focus target nodes
            if ((branch.aggregateChildKindSet and 0x400) == 0) {
                NodeUtils.addChildren(branches, branch)
                continue
            }

            // Walks down the chain until the first node carrying the focus kind bit. The break
            // below stops the walk there, so focus targets nested under it are reached only
            // through the recursive call.
            var leaf: ModifierNodeBase? = branch
            while (leaf != null) {
                if ((leaf.kindSet and 0x400) != 0) {
                    var stack: MutableVector<ModifierNodeBase>? = null
                    while (leaf != null) {
                        // Attached targets that can focus are collected. Those that cannot are
                        // searched through so their focusable children take their place.
                        if (leaf is LaneDataWorker) {
                            if (leaf.isAttached) {
                                if (leaf.focusProperties().canFocus) {
                                    result.add(leaf)
                                } else {
                                    visitFocusChildren(leaf, result)
                                }
                            }
                        } else if ((leaf.kindSet and 0x400) != 0 && leaf is NodeWithChildren) {
                            // A delegating node with the kind bit may hold several matching
                            // delegates. A single match replaces leaf and is re-examined through
                            // continue. With two or more, the current leaf and every later match
                            // are pushed on the lazily created stack.
                            var delegate: ModifierNodeBase? = leaf.delegate
                            var count = 0
                            while (delegate != null) {
                                if ((delegate.kindSet and 0x400) != 0) {
                                    count++
                                    if (count == 1) {
                                        leaf = delegate
                                    } else {
                                        if (stack == null) {
                                            stack = MutableVector(arrayOfNulls(16))
                                        }
                                        if (leaf != null) {
                                            stack.add(leaf)
                                            leaf = null
                                        }
                                        stack.add(delegate)
                                    }
                                }
                                delegate = delegate.child
                            }
                            // Exactly one matching delegate: loop again on that delegate instead
                            // of popping.
                            if (count == 1) {
                                continue
                            }
                        }
                        // Moves on to the next pending delegate. The loop ends once NodeUtils.pop
                        // yields null.
                        leaf = NodeUtils.pop(stack)
                    }
                    // Only the first kind-bit node in a branch's chain is processed; the outer
                    // loop then pops the next branch.
                    break
                }
                leaf = leaf.child
            }
        }
    }

    /**
     * The unchecked cast lets one shared empty instance serve any K and V, since it holds no
     * entries.
     */
    fun <K, V> emptyPersistentMap(): PersistentOrderedMap<K, V> {
        @Suppress("UNCHECKED_CAST")
        return PersistentOrderedMap.EMPTY as PersistentOrderedMap<K, V>
    }

    /**
     * Scans focusables in order and returns the one that fits best in direction from focusedRect,
     * or null when none qualifies. Only the first size entries of the backing array are read,
     * because slots past size hold nulls.
     */
    fun findBestCandidate(
        focusables: MutableVector<LaneDataWorker>,
        focusedRect: Rect,
        direction: Int
    ): LaneDataWorker? {
        // Starts the running best, s, one size plus 1 beyond focusedRect on the side away from the
        // travel direction, so s is not itself a candidate. Example: for direction 3 with
        // focusedRect spanning x 0 to 10, s spans 11 to 21 and isCandidate rejects it.
        var s: Rect
        if (FocusDirection.matches(direction, 3)) {
            s = focusedRect.translate(focusedRect.width() + 1, 0.0f)
        } else if (FocusDirection.matches(direction, 4)) {
            s = focusedRect.translate(-(focusedRect.width() + 1), 0.0f)
        } else if (FocusDirection.matches(direction, 5)) {
            s = focusedRect.translate(0.0f, focusedRect.height() + 1)
        } else {
            if (!FocusDirection.matches(direction, 6)) {
                throw IllegalStateException("This function should only be used for 2-D focus search".toString())
            }

            s = focusedRect.translate(0.0f, -(focusedRect.height() + 1))
        }

        val c: Int = focusables.size
        var focusNode: LaneDataWorker? = null
        // An empty vector skips the do-while, which would otherwise read index 0 before checking.
        if (c > 0) {
            val array = focusables.content
            var i = 0

            do {
                val candidate: LaneDataWorker = array[i] as LaneDataWorker
                if (FeedComposablesKt.isEligible(candidate)) {
                    val bounds1: Rect = FeedComposablesKt.focusRect(candidate)
                    // A valid candidate replaces s when s is still the starting rect, or when it
                    // wins by beam. Failing that, it can win by a strictly lower search score, as
                    // long as s does not win by beam. On a score tie the earlier entry stays.
                    if (isCandidate(direction, bounds1, focusedRect) &&
                        (!isCandidate(direction, s, focusedRect) ||
                            isBetterCandidate(focusedRect, bounds1, s, direction) ||
                            !isBetterCandidate(focusedRect, s, bounds1, direction) &&
                            computeSearchScore(direction, focusedRect, bounds1) <
                            computeSearchScore(direction, focusedRect, s))
                    ) {
                        focusNode = candidate
                        s = bounds1
                    }
                }
            } while (++i < c)
        }

        return focusNode
    }

    /**
     * Moves focus inside focusNode itself. With zero collected focusables it returns false, and
     * with one it invokes block on that one. With more, it ranks them from a zero-size point at
     * one corner of focusNode.
     */
    fun searchFocusInDirection(
        focusNode: LaneDataWorker,
        direction: Int,
        block: (LaneDataWorker) -> Boolean
    ): Boolean {
        val result = MutableVector<LaneDataWorker>(arrayOfNulls(16))
        visitFocusChildren(focusNode, result)
        if (result.size <= 1) {
            val focusable: LaneDataWorker? =
                (if (result.isEmpty()) null else result.content[0]) as LaneDataWorker?
            return if (focusable != null) block.invoke(focusable) else false
        }

        // Direction 7 is searched as direction 4.
        var dir: Int = direction
        if (FocusDirection.matches(dir, 7)) {
            dir = 4
        }

        // Directions 4 and 6 measure from the top-left corner of focusNode's focus rect, and 3 and
        // 5 from the bottom-right. Example: bounds (10, 20, 110, 220) with direction 4 give
        // Rect(10, 20, 10, 20).
        val absWithSlightlyBiggerSize: Rect
        if (FocusDirection.matches(dir, 4) || FocusDirection.matches(dir, 6)) {
            val activeBounds: Rect = FeedComposablesKt.focusRect(focusNode)
            val top: Float = activeBounds.top
            val left: Float = activeBounds.left
            absWithSlightlyBiggerSize = Rect(left, top, left, top)
        } else {
            if (!FocusDirection.matches(dir, 3) && !FocusDirection.matches(dir, 5)) {
                throw IllegalStateException("This function should only be used for 2-D focus search".toString())
            }

            val activeBounds: Rect = FeedComposablesKt.focusRect(focusNode)
            val bottom: Float = activeBounds.bottom
            val right: Float = activeBounds.right
            absWithSlightlyBiggerSize = Rect(right, bottom, right, bottom)
        }

        val bestCandidate: LaneDataWorker? = findBestCandidate(result, absWithSlightlyBiggerSize, dir)
        return if (bestCandidate != null) block.invoke(bestCandidate) else false
    }

    /**
     * Tries the children of focusNode first, measured against activeNode's rect. If nothing there
     * accepts focus, it asks BeyondBoundsSearch. A null result from that call counts as false.
     */
    fun searchFocusCandidate(
        focusNode: LaneDataWorker,
        activeNode: LaneDataWorker,
        direction: Int,
        block: FocusSearchCallback
    ): Boolean {
        if (hasFocusCandidate(focusNode, activeNode, direction, block)) {
            return true
        }

        // The cast assumes searchBeyondBounds returns a Boolean or null. Any other type throws
        // ClassCastException.
        val result = BeyondBoundsSearch.searchBeyondBounds(
            focusNode,
            direction,
            FloatRef(focusNode, activeNode, direction, block, 1)
        ) as Boolean?
        return result ?: false
    }

    /**
     * Looks up the field on first call and stores it before making it accessible. Later calls
     * return the cached Field. getDeclaredField throws NoSuchFieldException if Location has no
     * such field.
     */
    fun getFieldsMaskField(): Field {
        if (fieldsMaskField == null) {
            val declaredField: Field = Location::class.java.getDeclaredField("mFieldsMask")
            fieldsMaskField = declaredField
            declaredField.isAccessible = true
        }

        return fieldsMaskField!!
    }

    /**
     * Reads the static int once and caches it. getInt(null) works here only because the field is
     * static. This getter and the two below share the same lazy pattern.
     */
    fun getBearingAccuracyMask(): Int {
        if (bearingAccuracyMask == null) {
            val declaredField: Field = Location::class.java.getDeclaredField("HAS_BEARING_ACCURACY_MASK")
            declaredField.isAccessible = true
            bearingAccuracyMask = declaredField.getInt(null)
        }

        return bearingAccuracyMask!!
    }

    fun getSpeedAccuracyMask(): Int {
        if (speedAccuracyMask == null) {
            val declaredField: Field = Location::class.java.getDeclaredField("HAS_SPEED_ACCURACY_MASK")
            declaredField.isAccessible = true
            speedAccuracyMask = declaredField.getInt(null)
        }

        return speedAccuracyMask!!
    }

    fun getVerticalAccuracyMask(): Int {
        if (verticalAccuracyMask == null) {
            val declaredField: Field = Location::class.java.getDeclaredField("HAS_VERTICAL_ACCURACY_MASK")
            declaredField.isAccessible = true
            verticalAccuracyMask = declaredField.getInt(null)
        }

        return verticalAccuracyMask!!
    }

    /**
     * Decides whether candidate lies in direction from focusedRect. For direction 3 the
     * candidate's left edge must be before the focused left edge. Its right edge must also sit
     * before the focused right edge or at or before the focused left edge. Directions 4, 5 and 6
     * mirror this on their own edges.
     */
    fun isCandidate(direction: Int, candidate: Rect, focusedRect: Rect): Boolean {
        val a1: Float = candidate.left
        val c1: Float = candidate.right
        val a2: Float = focusedRect.left
        val c2: Float = focusedRect.right
        if (FocusDirection.matches(direction, 3)) {
            // Example: focused x 100 to 200 with a candidate at 0 to 50 passes, since 200 > 50 and
            // 100 > 0. A candidate at 150 to 250 fails, since 200 > 250 and 100 >= 250 are both
            // false.
            if (!(c2 > c1) && !(a2 >= c1) || !(a2 > a1)) {
                return false
            }
        } else if (FocusDirection.matches(direction, 4)) {
            if (!(a2 < a1) && !(c2 <= a1) || !(c2 < c1)) {
                return false
            }
        } else {
            val b1: Float = candidate.top
            val d1: Float = candidate.bottom
            val b2: Float = focusedRect.top
            val d2: Float = focusedRect.bottom
            if (FocusDirection.matches(direction, 5)) {
                if (!(d2 > d1) && !(b2 >= d1) || !(b2 > b1)) {
                    return false
                }
            } else {
                if (!FocusDirection.matches(direction, 6)) {
                    throw IllegalStateException("This function should only be used for 2-D focus search".toString())
                }

                if (!(b2 < b1) && !(d2 <= b1) || !(d2 < d1)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * The score is the perpendicular centre offset squared plus 13 times the travel-axis gap
     * squared, so distance along the direction outweighs sideways offset. Lower is better.
     */
    fun computeSearchScore(
        direction: Int,
        sourceRect: Rect,
        candidateRect: Rect
    ): Long {
        val f: Float
        if (FocusDirection.matches(direction, 3)) {
            f = sourceRect.left - candidateRect.right
        } else if (FocusDirection.matches(direction, 4)) {
            f = candidateRect.left - sourceRect.right
        } else if (FocusDirection.matches(direction, 5)) {
            f = sourceRect.top - candidateRect.bottom
        } else {
            if (!FocusDirection.matches(direction, 6)) {
                throw IllegalStateException("This function should only be used for 2-D focus search".toString())
            }

            f = candidateRect.top - sourceRect.bottom
        }

        // The gap along the travel axis is floored at 0, so overlapping rects score no major
        // distance. It is then truncated to Long.
        val l: Long = Math.abs(Math.max(0.0f, f)).toLong()
        val f1: Float
        val f2: Float
        if (FocusDirection.matches(direction, 3) || FocusDirection.matches(direction, 4)) {
            f1 = sourceRect.height() / 2.0f + sourceRect.top
            f2 = candidateRect.height() / 2.0f + candidateRect.top
        } else {
            if (!FocusDirection.matches(direction, 5) && !FocusDirection.matches(direction, 6)) {
                throw IllegalStateException("This function should only be used for 2-D focus search".toString())
            }

            f1 = sourceRect.width() / 2.0f + sourceRect.left
            f2 = candidateRect.width() / 2.0f + candidateRect.left
        }

        // Worked example for direction 4: a source right of 100 and a candidate left of 130 give l
        // = 30. Centre y values of 50 and 70 give l1 = 20. The score is 400 + 13 × 900 = 12100.
        val l1: Long = Math.abs(f1 - f2).toLong()
        return l1 * l1 + 13L * l * l
    }

    // Flag bit 4 enables decapitalizing the suffix, bit 8 drops the replacement prefix.
    fun resolveSuffixedPath(
        name: Name,
        source: String,
        localPackage: String?,
        version: Int
    ): Name? {
        val decapitalize: Boolean = (version and 4) != 0
        var localPackage: String? = localPackage
        if ((version and 8) != 0) {
            localPackage = null
        }

        if (!name.isSpecial) {
            val identifier: String = name.asString()
            // Identifier must start with source and be longer than it. Special names and
            // equal-length names return null.
            if (StringSearchKt.startsWith(identifier, source, false) && identifier.length != source.length) {
                val charAt: Char = identifier[source.length]
                // The first character after source must not be a lowercase ASCII letter ('{'
                // follows 'z'). So with source "get", "getFoo" continues but "getter" returns
                // null.
                if ('a' > charAt || charAt >= '{') {
                    // When a replacement prefix is set, it is glued onto what
                    // StringNumberKt.removePrefix returns for source and identifier, without any
                    // case change.
                    if (localPackage != null) {
                        return Name.identifier(localPackage + StringNumberKt.removePrefix(source, identifier))
                    }

                    // Without the decapitalize bit, the original name is returned unchanged.
                    if (!decapitalize) {
                        return name
                    }

                    // The remainder is then lowered according to its leading run of upper-case
                    // characters.
                    var substringAfter: String = StringNumberKt.removePrefix(source, identifier)
                    if (substringAfter.length != 0 && ImageComposables.isUpperCaseAt(0, substringAfter)) {
                        // Two or more leading capitals are treated as a run. Everything before the
                        // last capital of the run is lowered, and that last capital is kept as the
                        // start of the next word. If the whole remainder is capitals, all of it is
                        // lowered.
                        if (substringAfter.length != 1 && ImageComposables.isUpperCaseAt(1, substringAfter)) {
                            var firstLowerIndex: Int? = null
                            for (index in 0..substringAfter.length - 1) {
                                if (!ImageComposables.isUpperCaseAt(index, substringAfter)) {
                                    firstLowerIndex = index
                                    break
                                }
                            }

                            if (firstLowerIndex != null) {
                                // Example: if index 4 is the first non-upper-case character, end
                                // is 3. Characters 0 to 2 are lowered and index 3 keeps its case.
                                val end: Int = firstLowerIndex - 1
                                val acronymLowerCase: String =
                                    ImageComposables.toLowerCase(substringAfter.substring(0, end))
                                substringAfter = acronymLowerCase + substringAfter.substring(end)
                            } else {
                                substringAfter = ImageComposables.toLowerCase(substringAfter)
                            }
                        } else if (substringAfter.length != 0) {
                            val char1: Char = substringAfter[0]
                            // With a single leading capital, only an ASCII 'A' to 'Z' first
                            // character is lowered ('[' follows 'Z'); other characters stay as
                            // they are.
                            if ('A' <= char1 && char1 < '[') {
                                substringAfter = Character.toLowerCase(char1) + substringAfter.substring(1)
                            }
                        }
                    }

                    // A result that is not a valid identifier gives null rather than a Name.
                    if (Name.isValidIdentifier(substringAfter)) {
                        return Name.identifier(substringAfter)
                    }
                }
            }
        }

        return null
    }

    /**
     * Gathers every focus target under focusNode, whatever its focusability or attachment. It then
     * repeatedly takes the best one relative to activeNode's rect. A focusable best gets block's
     * answer. Any other best is searched into through searchFocusCandidate, and is dropped if that
     * fails.
     */
    fun hasFocusCandidate(
        focusNode: LaneDataWorker,
        activeNode: LaneDataWorker,
        direction: Int,
        block: FocusSearchCallback
    ): Boolean {
        val result = MutableVector<LaneDataWorker>(arrayOfNulls(16))
        val node: ModifierNodeBase = focusNode.node
        if (!node.isAttached) {
            throw IllegalStateException("visitChildren called on an unattached node".toString())
        }

        val branches = MutableVector<ModifierNodeBase>(arrayOfNulls(16))
        val child: ModifierNodeBase? = node.child
        if (child == null) {
            NodeUtils.addChildren(branches, node)
        } else {
            branches.add(child)
        }

        while (branches.isNotEmpty()) {
            val branch: ModifierNodeBase = branches.removeAt(branches.size - 1)
            if ((branch.aggregateChildKindSet and 0x400) == 0) {
                NodeUtils.addChildren(branches, branch)
                continue
            }

            var leaf: ModifierNodeBase? = branch
            while (leaf != null) {
                if ((leaf.kindSet and 0x400) != 0) {
                    var stack: MutableVector<ModifierNodeBase>? = null
                    while (leaf != null) {
                        // Unlike visitFocusChildren, targets are collected here without checking
                        // isAttached or canFocus; the loop below handles those that cannot focus.
                        if (leaf is LaneDataWorker) {
                            result.add(leaf)
                        } else if ((leaf.kindSet and 0x400) != 0 && leaf is NodeWithChildren) {
                            var delegate: ModifierNodeBase? = leaf.delegate
                            var count = 0
                            while (delegate != null) {
                                if ((delegate.kindSet and 0x400) != 0) {
                                    count++
                                    if (count == 1) {
                                        leaf = delegate
                                    } else {
                                        if (stack == null) {
                                            stack = MutableVector(arrayOfNulls(16))
                                        }
                                        if (leaf != null) {
                                            stack.add(leaf)
                                            leaf = null
                                        }
                                        stack.add(delegate)
                                    }
                                }
                                delegate = delegate.child
                            }
                            if (count == 1) {
                                continue
                            }
                        }
                        leaf = NodeUtils.pop(stack)
                    }
                    break
                }
                leaf = leaf.child
            }
        }

        // Each pass either returns or removes one candidate, so the loop ends after at most as
        // many passes as targets were collected. It returns false once findBestCandidate finds
        // nothing.
        while (result.isNotEmpty()) {
            val candidate: LaneDataWorker = findBestCandidate(
                result,
                FeedComposablesKt.focusRect(activeNode),
                direction
            ) ?: return false
            // Block's result is returned as is, even when it is false; the remaining candidates
            // are not tried in that case.
            if (candidate.focusProperties().canFocus) {
                return block.invoke(candidate) as Boolean
            }

            // A candidate that cannot focus is searched into, and beyond its bounds, before the
            // next candidate is tried.
            if (searchFocusCandidate(candidate, activeNode, direction, block)) {
                return true
            }

            result.remove(candidate)
        }

        return false
    }

    fun setDrawableTint(drawable: Drawable, tint: Int) {
        DrawableTinting.setTint(drawable, tint)
    }

    /**
     * Cancels the controller's previous job and launches a new NavigationEventJob in the
     * controller's scope. The stored job then always refers to the latest message.
     */
    fun showMessageWithDuration(
        controller: MessageController,
        message: String,
        status: String?,
        fn: ((Any?) -> Unit)?,
        flags: Int
    ) {
        // Flag bit 2 drops the status label. Duration is then 1 without a label and 3 with one.
        val label: String? = if ((flags and 2) != 0) null else status
        val duration: Int = if (label == null) 1 else 3
        // Flag bit 0x10 replaces the caller's fn with ConfigBlock(21).
        val onResult: ((Any?) -> Unit)? = if ((flags and 0x10) != 0) ConfigBlock(21) else fn
        val job = controller.job
        // The old job is cancelled before the new launch, so any completion it sees comes after
        // the replacement has begun.
        if (job != null) {
            job.cancel(null)
        }

        controller.job = controller.scope.launch(
            block = NavigationEventJob(controller, message, label, false, duration, onResult, null)
        )
    }

    /**
     * Takes size off both the width and the height that PackedSizes reads from shrinkValue,
     * flooring each at 0, and repacks them. Example: width 10, height 4 and size 6 give (4, 0).
     */
    fun shrinkSize(size: Float, shrinkValue: Long): Long {
        return packFloats(
            Math.max(0.0f, PackedSizes.width(shrinkValue) - size),
            Math.max(0.0f, PackedSizes.height(shrinkValue) - size)
        )
    }

    /**
     * Branches on focusNode's focusState ordinal. Ordinals 0 and 2 move focus inside the node.
     * Ordinal 3 offers the node itself to block if it can focus. Ordinal 1 requires an active
     * child and searches relative to the deepest active node. Any other ordinal throws.
     */
    fun searchActiveHierarchy(
        focusNode: LaneDataWorker,
        direction: Int,
        block: FocusSearchCallback
    ): Boolean? {
        val ordinal: Int = focusNode.focusState().ordinal
        // Ordinal 0 skips this block and ends at searchFocusInDirection.
        if (ordinal != 0) {
            if (ordinal == 1) {
                val activeChild: LaneDataWorker = FeedComposablesKt.activeChild(focusNode)
                    ?: throw IllegalStateException("ActiveParent must have a focusedChild".toString())
                val childOrdinal: Int = activeChild.focusState().ordinal
                if (childOrdinal != 0) {
                    if (childOrdinal == 1) {
                        // When the active child's own subtree handles the search, its true or null
                        // result is passed up unchanged. Only false goes on to a search at this
                        // level.
                        val found: Boolean? = searchActiveHierarchy(activeChild, direction, block)
                        if (found != false) {
                            return found
                        }

                        // The failed recursion must leave the child in the ActiveParent state;
                        // otherwise the hierarchy is inconsistent and an exception is thrown.
                        if (activeChild.focusState() != LaneDataContinuation.ActiveParent) {
                            throw IllegalStateException("Searching for active node in inactive hierarchy".toString())
                        }

                        val activeNode: LaneDataWorker = FeedComposablesKt.findActiveFocusNode(activeChild)
                            ?: throw IllegalStateException("ActiveParent must have a focusedChild".toString())
                        // Searches focusNode's children, measured from the deepest active node
                        // under activeChild.
                        return searchFocusCandidate(focusNode, activeNode, direction, block)
                    }

                    // A child in ordinal 3 under an ordinal-1 parent is rejected, as is any
                    // unknown ordinal.
                    if (childOrdinal != 2) {
                        if (childOrdinal != 3) {
                            throw NoWhenBranchMatchedException()
                        }

                        throw IllegalStateException("ActiveParent must have a focusedChild".toString())
                    }
                }

                // Child ordinals 0 and 2 reach here and search siblings relative to the active
                // child itself.
                return searchFocusCandidate(focusNode, activeChild, direction, block)
            }

            // Ordinal 2 falls through to searchFocusInDirection together with ordinal 0.
            if (ordinal != 2) {
                if (ordinal != 3) {
                    throw NoWhenBranchMatchedException()
                }

                // Block is invoked on this node only when it can focus; otherwise the result is
                // false.
                return if (focusNode.focusProperties().canFocus) block.invoke(focusNode) as Boolean else false
            }
        }

        // Reached for ordinals 0 and 2.
        return searchFocusInDirection(focusNode, direction, block)
    }
}
