package app.design.teaser

import androidx.compose.ui.graphics.Shape

/** The corner of a teaser image that a label sits in, with the label shape for that corner. */
enum class LabelPosition(val shape: Shape) {
    StartTop(startTopLabelShape),
    EndTop(endTopLabelShape),
    StartBottom(startBottomLabelShape),
    EndBottom(endBottomLabelShape),
}
