/*
 * Pans and zooms one child view, the zoomed view, inside a ViewGroup by setting that child's scale
 * and translation properties, and moves registered auxiliary child views along with it. Touches go
 * through a touch listener into a ScaleGestureDetector for pinches, a GestureDetector for double
 * tap, fling, tap and long press, and this class's own drag tracking. All of these change the
 * shared scale and translation fields, which updateContentTransform clamps against the content
 * rectangle and view size before applying them to the children. Animated zooms and flings run as
 * Runnables reposted on each animation frame, with one field for each, and newer ones cancel or
 * block older ones. Zoom lifecycle changes go to overridable hook methods and then to a weakly
 * held listener, and a generation counter lets resetZoom stop a pinch that is still in progress.
 * Static helpers convert points between views of a hierarchy through their positions, scrolls and
 * transform matrices.
 */
package fi.selbenix.maggio.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;

import fi.selbenix.common.Log;

import util.ObjectUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the children. The zoomed view must be one of them and must be set with
 * setZoomedView before the first measure, because the transform, zoom and fling code reads
 * mZoomedView without a null check.
 */
public abstract class ZoomView extends ViewGroup {

    /**
     * Interaction phase. Single-finger drags move the content only in NONE, DRAG and FLING. ZOOM
     * is held during a pinch, and ANIMATE_ZOOM from the moment a Zoom is constructed. onLayout
     * skips clamping a pending pan while in ANIMATE_ZOOM.
     */
    public enum State {
        NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM
    }

    /**
     * canBeginZooming gates pinches, drags and double taps through canBeZoomed; each other
     * callback runs right after the matching hook method of this class.
     */
    public interface ZoomViewListener {
        void onZoomed(ZoomView view, double factor);

        void onPan(ZoomView view);

        boolean canBeginZooming(ZoomView view);

        void onZoomingBegan(ZoomView view);

        void onZoomingWillEnd(ZoomView view);

        void onZoomingEnded(ZoomView view);
    }

    /**
     * A pinch may overshoot to 0.75 of the minimum or 1.25 of the pinch ceiling; scaleWithFocus
     * drops any step beyond that, and onScaleEnd animates back into the allowed range.
     */
    private static final float SUPER_MIN_MULTIPLIER = .75f;
    private static final float SUPER_MAX_MULTIPLIER = 1.25f;
    /**
     * Incremented by every resetZoom. A pinch records the value when it begins and stops scaling
     * once the two differ, so the rest of the gesture cannot undo a reset.
     */
    private int mZoomGeneration = 0;

    private Context mContext;

    // Fields for the content being panned and zoomed.
    private View mZoomedView;
    /**
     * Set by setContentRect and setZoomedView, cleared by onMeasure.
     */
    private boolean mNeedsZoomedViewLayout;
    /**
     * True from the start of a pinch or zoom until a zoom animation settles at scale 1 or below,
     * or resetZoom runs. While false, the zoomed view is drawn untransformed, whatever the scale
     * and translation fields hold.
     */
    private boolean mZoomed;
    /**
     * Set by notifyZoomingBegan and cleared by notifyZoomingEnded, so an end is reported only for
     * a zoom whose beginning was reported, and drags report pans only in between.
     */
    private boolean mHasNotifiedZoomingBegan;
    /**
     * With the pivot at the top-left, content point p is drawn at p * scale + translate. Drags and
     * pinches may push the translation out of range. It is clamped when drawn and written back by
     * fixTranslation.
     */
    private float mCurrentScale = 1;
    private float mCurrentTranslateX = 0;
    private float mCurrentTranslateY = 0;
    /**
     * Content point requested by panContentPointToCenter, waiting for the next onLayout to centre
     * it.
     */
    private boolean mHasPendingTranslate;
    private float mPendingTranslateX = 0;
    private float mPendingTranslateY = 0;
    private State mState;

    // Fields for the content area of the view, which is used for computing meaningful amount for
    // which it's sane to zoom, pan and to compute content locations wrt. the
    // translation/scale reference frame of this view.
    private int mContentOriginX;
    private int mContentOriginY;
    private int mContentWidth;
    private int mContentHeight;

    public float getCurrentScale() {
        return mCurrentScale;
    }

    public float getCurrentTranslateX() {
        return mCurrentTranslateX;
    }

    public float getCurrentTranslateY() {
        return mCurrentTranslateY;
    }

    /**
     * mMinScale and mMaxScale are the double-tap targets, mMaxPinchScale is the highest scale a
     * pinch settles at, and the two super bounds are the hard limits for pinch steps. setMinZoom
     * and setMaxZoom keep the derived values in step.
     */
    private float mMinScale;
    private float mMaxScale;
    private float mMaxPinchScale;
    private float mSuperMinScale;
    private float mSuperMaxScale;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    /**
     * Each entry is also a child view; adding and removing keep both lists together.
     */
    private ArrayList<AuxiliaryView> mAuxiliaryViews;

    /**
     * Held weakly so this view does not keep its listener alive. Once the listener is collected,
     * callbacks are skipped as if none were set.
     */
    private WeakReference<ZoomViewListener> mZoomViewListener;

    /**
     * Running zoom animation, or a placeholder that is never posted while a delayed animation is
     * being prepared. While it is non-null, double taps, flings and pinch input are refused, and
     * horizontal scrolling is claimed.
     */
    private Zoom mZoom;

    private Fling mFling;

    // View layout width and height
    private int mViewWidth;
    private int mViewHeight;

    // View size saved on configuration change and restored from saved state
    private int mPrevViewWidth;
    private int mPrevViewHeight;

    public ZoomView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    /**
     * Runs the runnable on the next animation frame. Zoom and Fling repost themselves this way to
     * advance one step per frame.
     */
    private void compatPostOnAnimation(Runnable runnable) {
        postOnAnimation(runnable);
    }

    /**
     * Clamps the translation on one axis. When the scaled content fits in the view, the input
     * translation is ignored and the content is centred. Example: origin 0, size 100, factor 0.5,
     * view 100 gives centre 50, edges 25 and 75, and result 25, so the content is drawn at 25..75.
     * The two displacement checks shift it only when the centred copy would cross a view edge.
     */
    private static float constrainTranslation(float axisZoomFactor, float translate,
                                              float contentOrigin, float contentSize, float view) {
        float constrainedTranslation = 0;
        float scaledContentSize = contentSize * axisZoomFactor;
        if (scaledContentSize <= view) {
            float nonTranslatedContentCenter = contentOrigin + contentSize / 2;
            float leftEdge = nonTranslatedContentCenter - (scaledContentSize / 2);
            float rightEdge = nonTranslatedContentCenter + (scaledContentSize / 2);

            float centerPointDisplacement =
                    axisZoomFactor * nonTranslatedContentCenter - nonTranslatedContentCenter;
            constrainedTranslation = -1 * centerPointDisplacement;

            float leftDisplacement = view - rightEdge;
            float rightDisplacement = leftEdge;

            if (leftDisplacement < 0) {
                constrainedTranslation += leftDisplacement;
            }

            if (rightDisplacement < 0) {
                constrainedTranslation -= rightDisplacement;
            }
        } else {
            // Otherwise the scaled left edge, translate + origin * factor, is clamped to [view -
            // scaledSize, 0] so no gap shows on either side. Example: origin 10, size 100, factor
            // 2, view 100 gives scaled origin 20 and allowed translations from -120 to -20.
            float scaledContentOrigin = contentOrigin * axisZoomFactor;
            constrainedTranslation = translate + scaledContentOrigin;

            float contentEndPadding = view - scaledContentSize;
            float leftPadding = 0;

            if (constrainedTranslation > leftPadding) {
                constrainedTranslation = leftPadding;
            } else if (constrainedTranslation < contentEndPadding) {
                constrainedTranslation = contentEndPadding;
            }
            constrainedTranslation -= scaledContentOrigin;
        }
        return constrainedTranslation;
    }

    /**
     * Maps a point from treeRootView's coordinates into the local frame of one of its descendants.
     * It first collects the chain from view up to, but not including, treeRootView, and returns
     * false if the root is never met. It then walks that chain outermost first, subtracting each
     * view's position, adding its scroll and undoing its matrix. useOnlyMatrix drops the target's
     * own scroll. On false, resultXY is left untouched.
     */
    public static boolean convertFromParentViewToChild(View treeRootView, View view,
                                                       float x, float y,
                                                       float[] resultXY, boolean useOnlyMatrix) {
        // find path to view
        List<View> viewPath = new ArrayList<>();
        viewPath.add(view);
        {
            View iterativeView = view;
            while (true) {
                ViewParent parent = iterativeView.getParent();
                // Running out of View parents without meeting treeRootView means the point cannot
                // be related to view.
                if (parent == null || !(parent instanceof View)) {
                    Log.error("Given treeRootView '" + treeRootView + "' not in view " +
                            "hierarchy '" + viewPath + "'.");
                    return false;
                }
                if (parent == treeRootView) {
                    // path found
                    break;
                }
                iterativeView = (View) parent;
                viewPath.add(iterativeView);
            }
        }

        // The root's scroll shifts where its children sit, so it is added before descending.
        x += treeRootView.getScrollX();
        y += treeRootView.getScrollY();

        // Inverse matrices for every view in the path along the way.
        Matrix inverseMatrix = new Matrix();
        // Walk outermost first, because each view's position and matrix are expressed in its
        // parent's frame.
        for (int i = viewPath.size() - 1; i >= 0; i--) {
            View iterativeView = viewPath.get(i);
            x -= iterativeView.getLeft();
            y -= iterativeView.getTop();

            float scrollX = iterativeView.getScrollX();
            float scrollY = iterativeView.getScrollY();

            // The target view's own scroll is ignored when only its matrix should be used.
            if (iterativeView == view && useOnlyMatrix) {
                scrollX = 0;
                scrollY = 0;
            }

            x += scrollX;
            y += scrollY;
            Matrix matrix = iterativeView.getMatrix();
            if (!matrix.isIdentity()) {
                // A matrix that cannot be inverted, such as one with zero scale, is logged and
                // skipped, leaving the point in that view's untransformed frame.
                if (matrix.invert(inverseMatrix)) {
                    float[] matrixXY = {x, y};
                    inverseMatrix.mapPoints(matrixXY);
                    x = matrixXY[0];
                    y = matrixXY[1];
                } else {
                    Log.error(
                            "Cannot invert matrix '" + matrix + "' for view '" + treeRootView +
                                    "'.");
                }
            }
        }

        resultXY[0] = x;
        resultXY[1] = y;
        return true;
    }

    /**
     * Works the opposite way to convertFromParentViewToChild. It maps a point in childView's local
     * frame up to the topmost ancestor that is still a View, and returns that ancestor. Each step
     * applies the view's matrix, then adds its position and subtracts its scroll. The root's own
     * scroll is subtracted at the end. A view without a parent is returned itself, with only its
     * scroll removed from the point.
     */
    public static View convertPointFromChildView(View childView,
                                                 float x, float y, float[] resultXY) {
        View view = childView;
        while (true) {
            ViewParent parent = view.getParent();
            if (parent == null) {
                break;
            }
            if (!(parent instanceof View)) {
                break;
            }
            Matrix matrix = view.getMatrix();
            float[] matrixXY = {x, y};
            matrix.mapPoints(matrixXY);
            x = matrixXY[0] + view.getLeft() - view.getScrollX();
            y = matrixXY[1] + view.getTop() - view.getScrollY();
            view = (View) parent;
        }

        x -= view.getScrollX();
        y -= view.getScrollY();

        resultXY[0] = x;
        resultXY[1] = y;
        return view;
    }

    /**
     * Returns the innermost view under (x, y), given in parent's frame, or parent itself when no
     * child is hit. The scratch objects are allocated afresh at each level, because the recursion
     * re-enters through this method.
     */
    public static View findDeepestChild(ViewGroup parent, float x, float y) {
        Rect childRect = new Rect();
        float[] uselessContainer = new float[2];
        Matrix inverseMatrix = new Matrix();
        return findDeepestChildRecursive(parent, x, y, childRect, uselessContainer, inverseMatrix);
    }

    /**
     * Scans children from last to first, so the child drawn on top wins. Invisible children are
     * skipped unless an animation is attached. The hit test uses getHitRect, which includes the
     * child's transform, on the point truncated to ints. A hit ViewGroup has the point moved into
     * its local frame and is searched in turn. The first non-group child hit is returned.
     */
    public static View findDeepestChildRecursive(ViewGroup parent, float x, float y,
                                                 Rect tempRect, float[] uselessContainer,
                                                 Matrix tempMatrix) {
        // Adding the parent's scroll gives the frame that child positions use.
        x += parent.getScrollX();
        y += parent.getScrollY();
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE && child.getAnimation() == null) {
                continue;
            }
            child.getHitRect(tempRect);
            if (!tempRect.contains((int) x, (int) y)) {
                continue;
            }
            if (child instanceof ViewGroup) {
                float childX = x;
                float childY = y;
                childX -= child.getLeft();
                childY -= child.getTop();
                Matrix matrix = child.getMatrix();
                if (!matrix.isIdentity()) {
                    if (matrix.invert(tempMatrix)) {
                        uselessContainer[0] = childX;
                        uselessContainer[1] = childY;
                        tempMatrix.mapPoints(uselessContainer);
                        childX = uselessContainer[0];
                        childY = uselessContainer[1];
                    } else {
                        Log.error(
                                "Cannot invert matrix '" + matrix + "' for view '" + child + "'.");
                    }
                }
                return findDeepestChild((ViewGroup) child, childX, childY);
            }

            return child;
        }
        return parent;
    }

    public int getContentOriginX() {
        return mContentOriginX;
    }

    public int getContentOriginY() {
        return mContentOriginY;
    }

    public int getContentWidth() {
        return mContentWidth;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    private void setState(State state) {
        mState = state;
    }

    public float getMinZoom() {
        return mMinScale;
    }

    public float getMaxZoom() {
        return mMaxScale;
    }

    public float getCurrentZoom() {
        return mCurrentScale;
    }

    /**
     * Content width at the current scale, used by canScrollHorizontally. Example: 800 px of
     * content at scale 2.5 reports 2000.
     */
    public float getCurrentContentWidth() {
        return mContentWidth * mCurrentScale;
    }

    public float getCurrentContentHeight() {
        return mContentHeight * mCurrentScale;
    }

    public boolean isZoomed() {
        return mZoomed;
    }

    /**
     * Defines the area that clamping, centring and zoom focus work in. The values are only stored,
     * so they take effect on the next transform update.
     */
    public void setContentRect(Rect contentRect) {
        mContentOriginX = contentRect.left;
        mContentOriginY = contentRect.top;
        mContentWidth = contentRect.width();
        mContentHeight = contentRect.height();

        mNeedsZoomedViewLayout = true;
    }

    /**
     * Reports the translation as drawn, clamped on both axes, instead of the raw fields that a
     * drag may have pushed out of range.
     */
    private void onPanWithConstrainedTranslation() {
        onPan(
                constrainTranslation(mCurrentScale, mCurrentTranslateX, mContentOriginX,
                        mContentWidth, mViewWidth), constrainTranslation(mCurrentScale,
                        mCurrentTranslateY,
                        mContentOriginY, mContentHeight, mViewHeight));
    }

    /**
     * Hook that receives the clamped translation on each reported drag, on every pinch step and
     * fling frame, when a fling ends, and when a zoom animation settles above scale 1.
     */
    public void onPan(float translateX, float translateY) {
    }

    /**
     * Hook called when a finger lifts from a drag and when a fling finishes; no listener callback
     * matches it.
     */
    public void onPanEnded() {
    }

    /**
     * The began, will-end and zoomed hooks fire only while mZoomed is set, each before the
     * listener hears of it.
     */
    public void onZoomingBegan() {
    }

    public void onZoomingEnded() {
    }

    public void onZoomingWillEnd() {
    }

    public void onZoomed() {
    }

    /**
     * Converts a point relative to the view into a point relative to the content by undoing
     * the current translation and scale.
     */
    public PointF getContentPoint(float x, float y) {
        // Example: at scale 2 with a drawn translation of -100, view x 300 maps to (300 + 100) / 2
        // = 200. When unzoomed, the point comes back unchanged.
        if (mZoomed) {
            // The stored translation does not yet reflect a pending pan until onLayout applies it,
            // so the point is returned unconverted.
            if (mHasPendingTranslate) {
                Log.error("Pending translation not handled");
                return new PointF(x, y);
            }

            float constrainedX = constrainTranslation(mCurrentScale, mCurrentTranslateX,
                    mContentOriginX, mContentWidth, mViewWidth);
            float constrainedY = constrainTranslation(mCurrentScale, mCurrentTranslateY,
                    mContentOriginY, mContentHeight, mViewHeight);
            x += -constrainedX;
            y += -constrainedY;
            x /= mCurrentScale;
            y /= mCurrentScale;
        }
        return new PointF(x, y);
    }

    public void setZoom(float scale) {
        // The content centre always lies inside the focus range that the three-argument form
        // accepts.
        setZoom(scale, mContentWidth / 2f, mContentHeight / 2f);
    }

    public void updateContentTransform() {
        updateContentTransform(true);
    }

    /**
     * Passing false lets a running Zoom draw its interpolated translation unclamped; every other
     * caller passes true.
     */
    private void updateContentTransform(boolean constrainedTranslation) {
        if (isZoomed()) {
            updateContentTransformForZoomedState(constrainedTranslation);
        } else {
            updateContentTransformForUnzoomedState();
        }
    }

    /**
     * Zoom scale used for double tap. Pinch zooming may go up to ten times this scale.
     */
    public void setMaxZoom(float x) {
        // Example: 3 gives a pinch ceiling of 30 and a hard ceiling of 37.5.
        mMaxScale = x;
        mMaxPinchScale = mMaxScale * 10f;
        mSuperMaxScale = mMaxPinchScale * SUPER_MAX_MULTIPLIER;
    }

    /**
     * Smallest zoom scale, used for double tap and when a pinch ends.
     */
    public void setMinZoom(float x) {
        // Example: 1 gives a hard floor of 0.75 for pinch steps.
        mMinScale = x;
        mSuperMinScale = mMinScale * SUPER_MIN_MULTIPLIER;
    }

    /**
     * Jumps to a scale without animation. The scale must lie in [mMinScale, mMaxPinchScale] and
     * the focus within the content size; otherwise it throws UnsupportedOperationException. It
     * starts with resetZoom, which may report zooming ended and always clears mZoomed. As a
     * result, every scale other than 1 then reports zooming began.
     */
    public void setZoom(float scale, float focusX, float focusY) {

        if (scale < mMinScale || scale > mMaxPinchScale) {
            throw new UnsupportedOperationException(
                    "Scale must be greater than mMinScale and less than mMaxScale");
        }

        if (focusX < 0 || focusX > mContentWidth || focusY < 0 || focusY > mContentHeight) {
            throw new UnsupportedOperationException(
                    "focusX and focusY must range in value between 0 and mContent(Width|Height)");
        }

        resetZoom();
        boolean previouslyZoomed = mZoomed;
        if (scale != 1) {
            mZoomed = true;
        }

        if (scale != 1 && !previouslyZoomed) {
            notifyZoomingBegan();
        }

        // After resetZoom the scale is 1, so the delta equals the requested scale. For a scale
        // other than 1, scaleWithFocus moves the translation so the focus stays fixed. The scale
        // is then assigned exactly.
        float deltaScale = scale / mCurrentScale;
        scaleWithFocus(deltaScale, focusX, focusY);

        mCurrentScale = scale;
        updateContentTransform();
    }

    public void setZoomedView(View zoomedView) {
        // The view must already be a child, or UnsupportedOperationException is thrown.
        if (indexOfChild(zoomedView) == -1) {
            throw new UnsupportedOperationException(
                    "ZoomedView must be a child view of ZoomView");
        }
        mZoomedView = zoomedView;
        mNeedsZoomedViewLayout = true;
    }

    /**
     * Add an auxiliary view that ZoomView will transform to be 'on top' of its zoomed view.
     * Or more specifically ZoomView will detect clicks on these auxiliary views and act
     * accordingly.
     */
    public void addAuxiliaryView(AuxiliaryView auxiliaryView) {
        // Registers the view and adds it as a child in one step. removeAuxiliaryView and
        // removeAllAuxiliaryViews undo both.
        mAuxiliaryViews.add(auxiliaryView);
        addView(auxiliaryView.getView());
    }

    public AuxiliaryView getAuxiliaryView(View view) {
        // Searches by identity; returns null when the view was never added as auxiliary.
        for (AuxiliaryView auxiliaryView : mAuxiliaryViews) {
            if (auxiliaryView.getView() == view) {
                return auxiliaryView;
            }
        }
        return null;
    }

    public void removeAllAuxiliaryViews() {
        for (AuxiliaryView auxiliaryView : mAuxiliaryViews) {
            removeView(auxiliaryView.getView());
        }
        mAuxiliaryViews.clear();
    }

    public void removeAuxiliaryView(View view) {
        AuxiliaryView auxiliaryView = getAuxiliaryView(view);
        // An unknown view is logged and left in place.
        if (auxiliaryView == null) {
            Log.warn("Auxiliary view not found.");
            return;
        }
        removeView(view);
        mAuxiliaryViews.remove(auxiliaryView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the size from before the new configuration is measured.
        savePreviousImageValues();
    }

    public boolean canBeZoomed() {
        ZoomViewListener listener = getZoomViewListener();
        // With no listener, or one already collected, zooming is always allowed.
        if (listener == null) {
            return true;
        }
        return listener.canBeginZooming(this);
    }

    /**
     * The pivot at the top-left makes the drawn position p * scale + translate, which all
     * translation math here assumes. A transform containing NaN is logged and dropped, leaving the
     * previous one on the view.
     */
    private void setViewTransform(View view, float scaleX, float scaleY, float translateX,
                                  float translateY) {
        if (Float.isNaN(scaleX) || Float.isNaN(scaleY) || Float.isNaN(translateX) ||
                Float.isNaN(translateY)) {
            Log.error("Incoming transform contains NaN");
            return;
        }
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        view.setTranslationX(translateX);
        view.setTranslationY(translateY);
    }

    /**
     * When unzoomed, the zoomed view is drawn as laid out and auxiliary views keep only their own
     * scale.
     */
    private void updateContentTransformForUnzoomedState() {
        setViewTransform(mZoomedView, 1, 1, 0, 0);
        for (AuxiliaryView auxiliaryView : mAuxiliaryViews) {
            View view = auxiliaryView.getView();
            float scale = auxiliaryView.getOriginalScale();
            setViewTransform(view, scale, scale, 0, 0);
        }
    }

    private void updateContentTransformForZoomedState(boolean constrainedTranslation) {
        float scale = mCurrentScale;
        float translateX = mCurrentTranslateX;
        float translateY = mCurrentTranslateY;

        if (constrainedTranslation) {
            translateX = constrainTranslation(scale, translateX, mContentOriginX, mContentWidth,
                    mViewWidth);
            translateY = constrainTranslation(scale, translateY, mContentOriginY, mContentHeight,
                    mViewHeight);
        }

        setViewTransform(mZoomedView, scale, scale, translateX, translateY);
        // Auxiliary views scale by the zoom times their own scale and shift by (scale - 1) *
        // original position. This puts a view whose edge sits at originalX where content x
        // originalX is drawn. Example: originalX 100, scale 2 and translation -50 give a shift of
        // 50, so the edge lands at 150 = 100 * 2 - 50.
        for (AuxiliaryView auxiliaryView : mAuxiliaryViews) {
            View view = auxiliaryView.getView();
            float originalScale = auxiliaryView.getOriginalScale();
            setViewTransform(view, scale * originalScale, scale * originalScale,
                    translateX + (scale - 1) * auxiliaryView.getOriginalX(),
                    translateY + (scale - 1) * auxiliaryView.getOriginalY());
        }
    }

    /**
     * Writes the clamped translation back, so later drags and deltas start from what is drawn.
     * When unzoomed, the translation is reset to 0.
     */
    private void fixTranslation() {
        if (mZoomed) {
            mCurrentTranslateX =
                    constrainTranslation(mCurrentScale, mCurrentTranslateX, mContentOriginX,
                            mContentWidth, mViewWidth);
            mCurrentTranslateY =
                    constrainTranslation(mCurrentScale, mCurrentTranslateY, mContentOriginY,
                            mContentHeight, mViewHeight);
        } else {
            mCurrentTranslateX = 0;
            mCurrentTranslateY = 0;
        }
    }

    private ZoomViewListener getZoomViewListener() {
        if (mZoomViewListener == null) {
            return null;
        }
        return mZoomViewListener.get();
    }

    private void notifyZoomingBegan() {
        Log.debug("notifyZoomingBegan, mHasNotifiedZoomingBegan: " + mHasNotifiedZoomingBegan);

        // Ignored while unzoomed, so callers set mZoomed first. The hook runs first, then the flag
        // is set, then the listener is told.
        if (!mZoomed) {
            Log.debug("Not zoomed, ignoring.");
            return;
        }

        onZoomingBegan();

        mHasNotifiedZoomingBegan = true;

        ZoomViewListener listener = getZoomViewListener();
        if (listener == null) {
            return;
        }
        listener.onZoomingBegan(this);
    }

    private void notifyZoomingWillEnd() {
        // Reached only on the way to a scale at or below the minimum, before the animation that
        // ends zooming.
        if (!mZoomed) {
            Log.debug("Not zoomed, ignoring.");
            return;
        }

        onZoomingWillEnd();

        ZoomViewListener listener = getZoomViewListener();
        if (listener == null) {
            return;
        }
        listener.onZoomingWillEnd(this);
    }

    private void notifyZoomingEnded() {
        Log.debug("notifyZoomingEnded, mHasNotifiedZoomingBegan: " + mHasNotifiedZoomingBegan);

        // Runs even when unzoomed, because both callers clear mZoomed first. Clearing the flag
        // lets a later zoom report its beginning again.
        onZoomingEnded();

        mHasNotifiedZoomingBegan = false;

        ZoomViewListener listener = getZoomViewListener();
        if (listener == null) {
            return;
        }
        listener.onZoomingEnded(this);
    }

    private void notifyZoomed() {
        if (!mZoomed) {
            Log.debug("Not zoomed, ignoring.");
            return;
        }

        // Reports the current scale once a pinch settles without snapping, and whenever a zoom
        // animation finishes.
        onZoomed();

        ZoomViewListener listener = getZoomViewListener();
        if (listener == null) {
            return;
        }
        listener.onZoomed(this, getCurrentZoom());
    }

    private void notifyListenerOnPan() {
        if (!mZoomed) {
            Log.debug("Not zoomed, ignoring.");
            return;
        }

        onPanWithConstrainedTranslation();

        ZoomViewListener listener = getZoomViewListener();
        if (listener == null) {
            return;
        }
        listener.onPan(this);
    }

    /**
     * Toggles between minimum and maximum zoom. With the defaults, scale 1 targets 3, and scale 5
     * targets 1. The tap is refused while a gesture, animation or fling is active, or when the
     * listener forbids zooming.
     */
    public boolean onDoubleTap(MotionEvent e) {
        if (mState != State.NONE || mZoom != null || mFling != null || !canBeZoomed()) {
            return false;
        }

        float targetZoom = (mCurrentScale <= getMinZoom()) ? getMaxZoom() : getMinZoom();

        if (mCurrentScale == targetZoom) {
            return false;
        }

        float touchX = e.getX();
        float touchY = e.getY();
        float[] coordinates = new float[2];
        // The tap goes down to the deepest child's local frame, then up to the root's frame. After
        // the delay it is mapped back into this view, so any layout change in between is reflected
        // in the focus.
        View rootView = findDeepestChild(this, touchX, touchY);
        convertFromParentViewToChild(this, rootView, touchX, touchY, coordinates, false);
        final float finalTargetX = coordinates[0];
        final float finalTargetY = coordinates[1];
        rootView = convertPointFromChildView(rootView, finalTargetX, finalTargetY, coordinates);

        // Zooming in marks the view zoomed and reports began if it was not zoomed already. Zooming
        // out reports will-end before the animation down starts.
        if (targetZoom > getMinZoom()) {
            boolean previouslyZoomed = mZoomed;
            mZoomed = true;
            if (!previouslyZoomed) {
                notifyZoomingBegan();
            }
        } else if (targetZoom <= getMinZoom()) {
            notifyZoomingWillEnd();
        }

        if (!mZoomed) {
            Log.warn("Starting zoom while not zoomed.");
            return false;
        }

        if (mScaleDetector.isInProgress()) {
            Log.warn("Shouldn't start animating while being scaled by gesture.");
            return false;
        }
        // This placeholder is never posted. It keeps mZoom non-null and the state at ANIMATE_ZOOM
        // during the delay, so taps, flings, pinches and drags cannot start anything else.
        mZoom = new Zoom(1, 0, 0);

        final float finalTargetZoom = targetZoom;

        final View finalZoomedView = rootView;
        // After about one frame, the root-space point is mapped back into this view's frame. If
        // that fails, the child-local point is used as the focus.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                float targetX = finalTargetX;
                float targetY = finalTargetY;
                if (convertFromParentViewToChild(finalZoomedView, ZoomView.this, coordinates[0],
                        coordinates[1],
                        coordinates, false)) {
                    targetX = (coordinates[0]);
                    targetY = (coordinates[1]);
                }

                mZoom = new Zoom(finalTargetZoom, targetX, targetY);
                compatPostOnAnimation(mZoom);
            }
        }, 16);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any multi-touch, and every touch while zoomed, is taken from the children so pinches and
        // pans reach this view's touch listener. A single finger while unzoomed goes to the
        // children.
        return ev.getPointerCount() > 1 || mZoomed;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Tells parent views whether a horizontal drag should stay here. While an animation holds
        // mZoom it always answers yes.
        if (mZoomedView == null || !mZoomed) {
            return false;
        }

        if (mZoom != null) {
            return true;
        }

        float translationX = mZoomedView.getTranslationX();
        // Drawn left edge of the content. Example: scaled width 3000, view 1000 and edge -2000
        // give 2000 + 1000 + 1 >= 3000, so no further scrolling to the right; the 1 px is slack
        // for rounding.
        float contentTranslationX = (mCurrentScale*mContentOriginX) + translationX;

        if (getCurrentContentWidth() < mViewWidth) {
            return false;
        }

        if (direction < 0 && contentTranslationX >= -1) {
            return false;
        }

        if (direction > 0 &&
            Math.abs(contentTranslationX) + mViewWidth + 1 >= getCurrentContentWidth()) {
            return false;
        }

        return true;
    }

    /**
     * Maps an event from an auxiliary view's local frame to this view's frame, using its unzoomed
     * placement x * originalScale + originalX. A view that is not auxiliary gets the same event
     * back. Otherwise a new single-pointer event from MotionEvent.obtain is returned.
     */
    public MotionEvent convertAuxiliaryViewEventCoordinatesToZoomView(View view, MotionEvent ev) {
        AuxiliaryView auxiliaryView = getAuxiliaryView(view);
        if (auxiliaryView == null) {
            return ev;
        }

        float x = ev.getX() * auxiliaryView.getOriginalScale();
        float y = ev.getY() * auxiliaryView.getOriginalScale();
        x += auxiliaryView.getOriginalX();
        y += auxiliaryView.getOriginalY();
        return MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), x, y,
                ev.getMetaState());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Applies a pending pan by putting the stored content point at the view centre: translate
        // = centre - point * scale. Example: width 1000, scale 2 and content x 300 give 500 - 600
        // = -100. During a zoom animation the raw value is kept.
        if (mHasPendingTranslate) {
            mHasPendingTranslate = false;

            float targetX = mViewWidth / 2.0f;
            float targetY = mViewHeight / 2.0f;
            mCurrentTranslateX = (targetX - mPendingTranslateX * mCurrentScale);
            mCurrentTranslateY = (targetY - mPendingTranslateY * mCurrentScale);

            if (mState != State.ANIMATE_ZOOM) {
                fixTranslation();
            }

            updateContentTransform();
        }

        // A running animation restarts from the current values, so its end point is re-clamped for
        // the new size.
        if (mZoom != null) {
            mZoom.updateTranslation();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate width and height of the view
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(mViewWidth, mViewHeight);
        mNeedsZoomedViewLayout = false;
        updateContentTransform();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle carries this class's values; any other state goes straight to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mCurrentScale = bundle.getFloat("saveScale");
            mCurrentTranslateX = bundle.getFloat("translateX");
            mCurrentTranslateY = bundle.getFloat("translateY");
            mPrevViewHeight = bundle.getInt("viewHeight");
            mPrevViewWidth = bundle.getInt("viewWidth");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state together with scale, translation and view size, under the
        // keys that onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat("saveScale", mCurrentScale);
        bundle.putFloat("translateX", mCurrentTranslateX);
        bundle.putFloat("translateY", mCurrentTranslateY);
        bundle.putInt("viewWidth", mViewWidth);
        bundle.putInt("viewHeight", mViewHeight);
        return bundle;
    }

    private void sharedConstructing(Context context) {
        // Calling super.setClickable bypasses this class's override; the touch listener is
        // installed once at the end. With quick scale off, only two-finger pinches drive the scale
        // detector.
        super.setClickable(true);
        mContext = context;
        mAuxiliaryViews = new ArrayList<>();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(context, new GestureListener());

        // Defaults: minimum 1, double-tap maximum 3, pinch ceiling 30, and hard limits 0.75 and
        // 37.5.
        mMinScale = 1;
        mMaxScale = 3;
        mMaxPinchScale = mMaxScale * 10f;
        mSuperMinScale = SUPER_MIN_MULTIPLIER * mMinScale;
        mSuperMaxScale = SUPER_MAX_MULTIPLIER * mMaxPinchScale;

        setState(State.NONE);
        setOnTouchListener(new ZoomViewOnTouchListener());
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Clickability switches all of this view's touch handling. Setting it false removes the
        // listener, so drags, pinches and gesture detection stop.
        if (isClickable()) {
            setOnTouchListener(new ZoomViewOnTouchListener());
        } else {
            setOnTouchListener(null);
        }
    }

    public void setZoomViewListener(ZoomViewListener listener) {
        // Null clears the listener.
        if (listener != null) {
            mZoomViewListener = new WeakReference<>(listener);
        } else {
            mZoomViewListener = null;
        }
    }

    /**
     * Save the width and height of the view for future use.
     */
    private void savePreviousImageValues() {
        mPrevViewHeight = mViewHeight;
        mPrevViewWidth = mViewWidth;
    }

    public void debugPrintStuff() {
        Log.debug(this + " zoomedView " + mZoomedView + ", current scale " + mCurrentScale +
                ", current translate ("
                + mCurrentTranslateX +
                ", " + mCurrentTranslateY + ")");
    }

    /**
     * Pan the view canvas so that whatever currently is at contentX and contentY
     * is going to be facing towards the center of the view on the next layout.
     * Only has an effect while zoomed.
     */
    public void panContentPointToCenter(float contentX, float contentY) {
        if (mZoomed) {
            // Until the layout applies it, the pending flag makes getContentPoint return points
            // unconverted.
            mHasPendingTranslate = true;
            requestLayout();
            mPendingTranslateX = contentX;
            mPendingTranslateY = contentY;
        }
    }

    @Override
    public String toString() {
        return "ZoomView{" +
                "mContentOriginX=" + mContentOriginX +
                ", mContentOriginY=" + mContentOriginY +
                ", mContentWidth=" + mContentWidth +
                ", mContentHeight=" + mContentHeight +
                ", mZoomedView=" + mZoomedView +
                ", mNeedsZoomedViewLayout=" + mNeedsZoomedViewLayout +
                ", mZoomed=" + mZoomed +
                ", mHasNotifiedZoomingBegan=" + mHasNotifiedZoomingBegan +
                ", mCurrentScale=" + mCurrentScale +
                ", mCurrentTranslateX=" + mCurrentTranslateX +
                ", mCurrentTranslateY=" + mCurrentTranslateY +
                ", mHasPendingTranslate=" + mHasPendingTranslate +
                ", mPendingTranslateX=" + mPendingTranslateX +
                ", mPendingTranslateY=" + mPendingTranslateY +
                ", mState=" + mState +
                ", mMinScale=" + mMinScale +
                ", mMaxScale=" + mMaxScale +
                ", mSuperMinScale=" + mSuperMinScale +
                ", mSuperMaxScale=" + mSuperMaxScale +
                ", mFling=" + mFling +
                ", mZoom=" + mZoom +
                ", mViewWidth=" + mViewWidth +
                ", mViewHeight=" + mViewHeight +
                ", mPrevViewWidth=" + mPrevViewWidth +
                ", mPrevViewHeight=" + mPrevViewHeight +
                '}';
    }

    /**
     * Reset the zoomed view back to unscaled and untranslated position.
     *
     * <p>Can be invoked at any time.
     */
    public void resetZoom() {
        // The generation bump stops any ongoing pinch. The zoomed state is read before clearing,
        // so zooming ended is reported only for a zoom whose beginning was reported.
        mZoomGeneration++;
        boolean previouslyZoomed = isZoomed();

        if (mScaleDetector.isInProgress()) {
            Log.debug("resetZoom invoked while ScaleDetector already in progress, scale will be ignored");
        }

        mCurrentScale = 1;
        mCurrentTranslateX = 0;
        mCurrentTranslateY = 0;
        mZoomed = false;
        mState = State.NONE;

        mHasPendingTranslate = false;

        // Both runnables are cancelled so that no later frame changes the reset state.
        if (mZoom != null) {
            mZoom.cancel();
            mZoom = null;
        }

        if (mFling != null) {
            mFling.cancel();
            mFling = null;
        }

        updateContentTransform();
        if (previouslyZoomed && mHasNotifiedZoomingBegan) {
            notifyZoomingEnded();
        }
    }

    /**
     * Routes GestureDetector callbacks: double tap toggles the zoom, a confirmed single tap goes
     * to the auxiliary views and performClick, a fling starts a Fling runnable, and a long press
     * calls performLongClick.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return ZoomView.this.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Every auxiliary view, whether or not the tap fell inside it, gets a synthetic press.
            // The press is the down event moved into the view's local frame, ignoring its own
            // scroll, followed by a copy switched to ACTION_UP.
            for (AuxiliaryView auxiliaryView : mAuxiliaryViews) {
                View nestedView = auxiliaryView.getView();
                float[] coordinates = new float[2];
                convertFromParentViewToChild(ZoomView.this, nestedView,
                        e.getX(), e.getY(), coordinates, true);

                MotionEvent motionEvent = MotionEvent.obtain(e);
                motionEvent.setLocation(coordinates[0], coordinates[1]);
                nestedView.dispatchTouchEvent(motionEvent);

                MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                cancelEvent.setAction(MotionEvent.ACTION_UP);
                nestedView.dispatchTouchEvent(cancelEvent);
            }
            return performClick();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A new fling replaces any running one, and none starts during a zoom animation. The
            // fling reads the drawn translation, so it continues from what is on screen.
            if (mFling != null) {
                mFling.cancel();
                mFling = null;
            }

            if (mZoom != null) {
                return false;
            }

            mFling = new Fling((int) velocityX, (int) velocityY);
            compatPostOnAnimation(mFling);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            ZoomView.this.performLongClick();
        }
    }

    public class ZoomViewOnTouchListener implements View.OnTouchListener {
        private PointF last = new PointF();

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // The scale detector is fed only while zooming is allowed and no zoom holds mZoom.
            // ACTION_CANCEL is always passed, so a pinch in progress can still end.
            boolean canBeZoomed = canBeZoomed() && mZoom == null;

            boolean cancel = event.getAction() == MotionEvent.ACTION_CANCEL;

            if (canBeZoomed || cancel) {
                mScaleDetector.onTouchEvent(event);
            }

            mGestureDetector.onTouchEvent(event);

            PointF curr = new PointF(event.getX(), event.getY());

            if (canBeZoomed()) {
                // A pinch (ZOOM) or an animation (ANIMATE_ZOOM) owns the translation, so drags are
                // ignored in those states.
                if (mState == State.NONE || mState == State.DRAG || mState == State.FLING) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            last.set(curr);
                            // Touching down stops a fling, and the finger then starts a drag.
                            if (mFling != null) {
                                mFling.cancel();
                            }
                            setState(State.DRAG);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (mState == State.DRAG) {
                                // The raw finger delta is added even if it leaves the allowed
                                // range. The update at the end clamps what is drawn, and ACTION_UP
                                // writes the clamp back. When unzoomed, the change is not drawn
                                // and is reset on release.
                                float deltaX = (curr.x - last.x);
                                float deltaY = (curr.y - last.y);
                                last.set(curr.x, curr.y);
                                mCurrentTranslateX += deltaX;
                                mCurrentTranslateY += deltaY;
                                // Pans are reported only after zooming began was reported.
                                if (mHasNotifiedZoomingBegan) {
                                    notifyListenerOnPan();
                                }
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (mState == State.DRAG) {
                                onPanEnded();
                            }
                            fixTranslation();
                            setState(State.NONE);
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            // Leaving DRAG means further moves are ignored until the next
                            // ACTION_DOWN.
                            setState(State.NONE);
                            break;
                    }
                }
            }

            // Always reapplied, so changes from the scale detector and the drag in this event are
            // drawn.
            updateContentTransform();
            return true;
        }
    }

    /**
     * Handles pinches. Begin marks the view zoomed, each step scales about the focus and follows
     * its movement, and end settles the scale, animating into range when needed.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * The previous focus tracks two-finger pans. mStartedZooming records that this pinch began
         * unzoomed. mScaleGeneration holds the reset count from when the pinch began.
         */
        float mPrevFocusX;
        float mPrevFocusY;
        boolean mStartedZooming;
        int mScaleGeneration;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!mZoomed) {
                Log.error("onScale even tough mZoomed == false");
                return false;
            }
            // A resetZoom since this pinch began invalidates it, so the step is refused.
            if (mScaleGeneration < mZoomGeneration) {
                Log.debug("onScale while ZoomView generation increased, not scaling further");
                return false;
            }
            float scaleFactor = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // Scaling about the current focus keeps that point fixed. Adding the focus movement
            // then pans the content with the fingers.
            float deltaX = (focusX - mPrevFocusX);
            float deltaY = (focusY - mPrevFocusY);
            scaleWithFocus(scaleFactor, focusX, focusY);

            mCurrentTranslateX += deltaX;
            mCurrentTranslateY += deltaY;

            mPrevFocusX = focusX;
            mPrevFocusY = focusY;

            onPanWithConstrainedTranslation();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            setState(State.ZOOM);
            // Records whether this pinch starts zooming before mZoomed is forced on.
            mStartedZooming = !mZoomed;
            mZoomed = true;
            mPrevFocusX = detector.getFocusX();
            mPrevFocusY = detector.getFocusY();

            mScaleGeneration = mZoomGeneration;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mScaleGeneration < mZoomGeneration) {
                Log.warn("onScaleEnd while ZoomView reset, not scaling further");
                return;
            }

            if (!mZoomed) {
                Log.error("onScaleEnd even though mZoomed == false");
                return;
            }

            super.onScaleEnd(detector);
            setState(State.NONE);

            boolean zooming = false;
            float scale = mCurrentScale;

            float[] coordinates = new float[2];
            float targetX = 0;
            float targetY = 0;
            View rootView = null;
            boolean zoomingBegan = false;

            // Settle rules: above the pinch ceiling, snap to it; below the minimum, snap to it;
            // within 0.05 of 1, snap to 1. Examples with the defaults: 1.03 animates to 1, 35 to
            // 30, and 0.8 to 1.
            if (mCurrentScale > mMaxPinchScale) {
                zooming = true;
                scale = mMaxPinchScale;
            } else if (mCurrentScale < mMinScale) {
                zooming = true;
                scale = mMinScale;
            }

            if (Math.abs(scale - 1) < .05f) {
                zooming = true;
                scale = 1;
            }

            // Ending at or below the minimum zoom means zooming is about to end
            boolean resetZoom = (scale <= getMinZoom());
            // A pinch that started zooming and does not settle at the minimum reports began now.
            // Its focus is converted to root coordinates for the delayed animation, as in
            // onDoubleTap.
            if (mStartedZooming && !resetZoom) {
                mStartedZooming = false;
                zoomingBegan = true;

                targetX = mPrevFocusX;
                targetY = mPrevFocusY;
                rootView = findDeepestChild(ZoomView.this, targetX, targetY);
                convertFromParentViewToChild(ZoomView.this, rootView, targetX, targetY,
                        coordinates, false);
                targetX = coordinates[0];
                targetY = coordinates[1];
                rootView = convertPointFromChildView(rootView, targetX, targetY, coordinates);

                notifyZoomingBegan();
            }

            if (zooming) {
                if (mZoom != null) {
                    mZoom.cancel();
                }

                if (!mZoomed) {
                    Log.error("Starting zoom while not zoomed.");
                    return;
                }

                // Will-end is reported only for zooms whose beginning was reported.
                if (resetZoom && mHasNotifiedZoomingBegan) {
                    notifyZoomingWillEnd();
                }

                // For the pinch that started zooming, a placeholder is set and a delayed animation
                // follows. Its focus is the pinch focus mapped back into this view, or the view
                // centre if mapping fails. Any other snap animates about the view centre.
                if (zoomingBegan && rootView != null) {
                    mZoom = new Zoom(1, 0, 0);

                    final float finalTargetZoom = scale;

                    final View finalZoomedView = rootView;
                    ZoomView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            float targetX = mViewWidth / 2;
                            float targetY = mViewHeight / 2;

                            if (convertFromParentViewToChild(finalZoomedView, ZoomView.this,
                                    coordinates[0], coordinates[1], coordinates, false)) {
                                targetX = coordinates[0];
                                targetY = coordinates[1];
                            }

                            mZoom = new Zoom(finalTargetZoom, targetX, targetY);
                            compatPostOnAnimation(mZoom);
                        }
                    }, 16);
                } else {
                    mZoom = new Zoom(scale, mViewWidth / 2, mViewHeight / 2);
                    compatPostOnAnimation(mZoom);
                }
            } else {
                // No snap is needed: the pinch result stays, drawn clamped, and is reported.
                updateContentTransform();
                notifyZoomed();
            }
        }
    }

    /**
     * Multiplies the scale and moves the translation so the point under the focus stays put.
     * Example: translate 0, focus 100 and factor 2 give -100, and content x 100 is still drawn at
     * 100 * 2 - 100 = 100. A step leaving [mSuperMinScale, mSuperMaxScale] is dropped entirely
     * rather than clipped. Ignored while unzoomed.
     */
    private void scaleWithFocus(float scaleFactor, float focusX, float focusY) {
        if (!mZoomed) {
            Log.error("Changing mCurrentScale while not zoomed.");
            return;
        }
        float newScale = mCurrentScale * scaleFactor;

        // Don't let the object get too small or too large.
        if (newScale < mSuperMinScale) {
            return;
        } else if (newScale > mSuperMaxScale) {
            return;
        }

        mCurrentScale = newScale;
        mCurrentTranslateX = focusX + (mCurrentTranslateX - focusX) * scaleFactor;
        mCurrentTranslateY = focusY + (mCurrentTranslateY - focusY) * scaleFactor;
    }

    /**
     * Momentum pan. An OverScroller runs from the drawn translation within the clamp range, and
     * each frame adds its movement to the translation fields.
     */
    public class Fling implements Runnable {
        OverScroller scroller;
        int currX, currY;

        public Fling(int velocityX, int velocityY) {
            setState(State.FLING);
            scroller = new OverScroller(mContext);
            // Velocities are capped at 8000 per axis before the scroller sees them.
            int maxVelocity = 8000;

            if (velocityX < -maxVelocity) {
                velocityX = -maxVelocity;
            }

            if (velocityX > maxVelocity) {
                velocityX = maxVelocity;
            }

            if (velocityY < -maxVelocity) {
                velocityY = -maxVelocity;
            }

            if (velocityY > maxVelocity) {
                velocityY = maxVelocity;
            }

            int startX = (int) mZoomedView.getTranslationX();
            int startY = (int) mZoomedView.getTranslationY();
            // Passing extreme translations through constrainTranslation yields the two ends of the
            // allowed range. When the content fits, both ends equal the centring translation, so
            // the fling does not move on that axis.
            int minX = (int) constrainTranslation(mCurrentScale, -Integer.MAX_VALUE, mContentOriginX,
                    mContentWidth, mViewWidth);
            int maxX =
                    (int) constrainTranslation(mCurrentScale, Integer.MAX_VALUE, mContentOriginX,
                            mContentWidth, mViewWidth);
            int minY =
                    (int) constrainTranslation(mCurrentScale, -Integer.MAX_VALUE, mContentOriginY,
                            mContentHeight, mViewHeight);
            int maxY =
                    (int) constrainTranslation(mCurrentScale, Integer.MAX_VALUE, mContentOriginY,
                            mContentHeight, mViewHeight);

            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            currX = startX;
            currY = startY;
        }

        public void cancel() {
            // After the fling has finished, the scroller is null and cancel does nothing.
            // Otherwise it releases mFling if still owned, resets the state and stops the
            // scroller.
            if (scroller != null) {
                if (mFling == this) {
                    mFling = null;
                }
                setState(State.NONE);
                scroller.forceFinished(true);
            }
        }

        @Override
        public void run() {
            // A replaced fling, or a zoom animation that has started, ends this one.
            if (mFling != this) {
                return;
            }

            if (mZoom != null) {
                mFling = null;
                return;
            }

            // On finish, reports the final pan and pan end, then clamps the stored translation.
            if (scroller.isFinished()) {
                if (mFling == this) {
                    mFling = null;
                }

                notifyListenerOnPan();
                onPanEnded();

                scroller = null;
                setState(State.NONE);
                fixTranslation();
            } else if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // Deltas rather than positions are applied, so changes made elsewhere to the
                // translation during the fling are kept.
                int deltaX = newX - currX;
                int deltaY = newY - currY;
                currX = newX;
                currY = newY;

                mCurrentTranslateX += deltaX;
                mCurrentTranslateY += deltaY;

                updateContentTransform();
                compatPostOnAnimation(this);
                onPanWithConstrainedTranslation();
            }
        }
    }

    /**
     * Animates scale and translation over 300 ms with ease-in-out, from the current values to a
     * target that puts the focus's content point at the view centre.
     */
    public class Zoom implements Runnable {
        private static final float ZOOM_TIME = 300;
        private float startZoom, targetZoom;
        private long startTime;
        private boolean cancelled;
        private PointF startTranslate, endTranslate;
        private AccelerateDecelerateInterpolator interpolator =
                new AccelerateDecelerateInterpolator();

        public Zoom(float targetZoom, float focusX, float focusY) {
            // Sets ANIMATE_ZOOM on construction, even for a placeholder that is never posted.
            setState(State.ANIMATE_ZOOM);
            startTime = System.currentTimeMillis();
            this.startZoom = mCurrentScale;
            this.targetZoom = targetZoom;
            // The focus becomes a content coordinate through the drawn translation and is clamped
            // to the content. The target translation centres that point at targetZoom and is then
            // clamped. Example: view and content 1000 wide at origin 0, scale 1, focus 250 and
            // target 3 give content x 250 and translation -750 + 500 = -250. That lies within
            // [-2000, 0], so x 250 is drawn at 500.
            float contentFocusX = focusX - mZoomedView.getTranslationX();
            contentFocusX /= mCurrentScale;
            contentFocusX -= mContentOriginX;
            float contentFocusY = focusY - mZoomedView.getTranslationY();
            contentFocusY /= mCurrentScale;
            contentFocusY -= mContentOriginY;

            contentFocusX = Math.max(0, Math.min(contentFocusX, mContentWidth));
            contentFocusY = Math.max(0, Math.min(contentFocusY, mContentHeight));

            float targetTranslateX = -(contentFocusX + mContentOriginX) * targetZoom;
            targetTranslateX += mViewWidth / 2.0f;

            float targetTranslateY = -(contentFocusY + mContentOriginY) * targetZoom;
            targetTranslateY += mViewHeight / 2.0f;

            float constrainedTargetTranslateX =
                    constrainTranslation(this.targetZoom, targetTranslateX, mContentOriginX,
                            mContentWidth, mViewWidth);
            float constrainedTargetTranslateY =
                    constrainTranslation(this.targetZoom, targetTranslateY, mContentOriginY,
                            mContentHeight, mViewHeight);

            startTranslate = new PointF(mZoomedView.getTranslationX(), mZoomedView.getTranslationY());
            endTranslate =
                    new PointF(constrainedTargetTranslateX, constrainedTargetTranslateY);
        }

        /**
         * Fraction of ZOOM_TIME elapsed, capped at 1 and eased. It is based on wall-clock time, so
         * slow frames mean fewer steps, not a longer animation.
         */
        private float interpolate() {
            long currTime = System.currentTimeMillis();
            float elapsed = (currTime - startTime) / ZOOM_TIME;
            elapsed = Math.min(elapsed, 1f);
            return interpolator.getInterpolation(elapsed);
        }

        public void cancel() {
            // Only sets a flag; run returns at its next frame.
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            float t = interpolate();
            float scale = t;
            scale = Math.min(scale, 1f);

            if (mZoom != this) {
                Log.error("Invalid instance running.");
                return;
            }

            if (!mZoomed) {
                Log.error("Changing mCurrentScale while not zoomed.");
                return;
            }

            // Scale and translation both move linearly with the eased fraction.
            mCurrentScale = startZoom + (scale * (targetZoom - startZoom));

            mCurrentTranslateX =
                    startTranslate.x + ((endTranslate.x - startTranslate.x) * scale);
            mCurrentTranslateY =
                    startTranslate.y + ((endTranslate.y - startTranslate.y) * scale);
            // Unclamped during the animation so the path follows the straight interpolation;
            // clamping comes at the end.
            updateContentTransform(false);

            // The animation continues until time is up. If the state leaves ANIMATE_ZOOM, it jumps
            // to the target at the next frame.
            if (t < 1f && mState == State.ANIMATE_ZOOM) {
                compatPostOnAnimation(this);
            } else {
                setState(State.NONE);
                mZoom = null;

                mCurrentScale = targetZoom;
                mCurrentTranslateX = endTranslate.x;
                mCurrentTranslateY = endTranslate.y;

                fixTranslation();
                updateContentTransform(true);
                notifyZoomed();

                // Settling at 1 or below ends zooming: the transform returns to identity, and
                // ended is reported if began had been. Above 1, the final position is reported as
                // a pan.
                if (mCurrentScale <= 1) {
                    if (mScaleDetector.isInProgress()) {
                        Log.error("Shouldn't be running animation and ending zooming while scale detector is in progress.");
                        return;
                    }
                    Log.debug("Zoom finished '" + ZoomView.this + "'.");

                    cancel();
                    mZoomed = false;

                    mCurrentScale = 1;
                    mCurrentTranslateX = 0;
                    mCurrentTranslateY = 0;
                    updateContentTransform(true);
                    if (mHasNotifiedZoomingBegan) {
                        notifyZoomingEnded();
                    }
                } else {
                    notifyListenerOnPan();
                }
            }
        }

        // Updates animation to translate to a (new) center point tranformed for current scale and translate
        public void updateTranslation() {
            // Restarts the full duration from the current values. The end translation is
            // re-clamped against the current content and view size.
            startTime = System.currentTimeMillis();
            this.startZoom = mCurrentScale;
            startTranslate.x = mCurrentTranslateX;
            startTranslate.y = mCurrentTranslateY;
            endTranslate.x = constrainTranslation(targetZoom, endTranslate.x, mContentOriginX,
                    mContentWidth, mViewWidth);
            endTranslate.y = constrainTranslation(targetZoom, endTranslate.y, mContentOriginY,
                    mContentHeight, mViewHeight);
        }
    }
}
