package fi.selbenix.maggio.reader.view

import android.view.View

/**
 * A view that a [ZoomView] lays over its zoomed content and moves with it: laid out at
 * ([originalX], [originalY]) in the unzoomed content, at [originalScale].
 */
class AuxiliaryView(val view: View, val originalScale: Float, val originalX: Float, val originalY: Float)
