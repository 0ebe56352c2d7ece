/*
 * Draws every crossword box as a colored rectangle with its character centered inside. It also
 * turns touches and keyboard input into PuzzleViewListener calls. All typing goes through one edit
 * text that is laid out at 1x1 pixel. Box rects are in parent coordinates, so drawing and hit
 * testing shift by the view's left and top. update swaps in a new view model, copies the active
 * box's character into the edit text without re-reporting it, and redraws. flash briefly paints
 * all boxes yellow and fades the view in and out.
 */
package fi.selbenix.maggio.reader.crosswords

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import fi.selbenix.common.utils.AndroidVersionUtils
import java.lang.ref.WeakReference

@SuppressLint("ClickableViewAccessibility,ViewConstructor")
class PuzzleView(context: Context, viewModel: PuzzleViewModel) : ViewGroup(context) {
    private var viewModel: PuzzleViewModel
    private var puzzleViewListener: WeakReference<PuzzleViewListener?>? = null

    private val paint = Paint()

    private val editText: PuzzleBoxTextView
    private val textWatcher: PuzzleViewTextWatcher
    var isFlashing: Boolean = false
    private val textBoxBounds = Rect()

    /**
     * On API 28 and above the face uses weight 400 without italic; older versions use the plain
     * normal style.
     */
    private val typeFace: Typeface = if (Build.VERSION.SDK_INT >= 28) {
        Typeface.create(Typeface.DEFAULT, 400, false)
    } else {
        Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    }

    init {
        this.viewModel = viewModel

        setBackgroundColor(viewModel.backgroundColor)

        val createdEditText: PuzzleBoxTextView = PuzzleBoxTextView(context, object : PuzzleBoxTextView.PuzzleBoxTextViewListener {
            override fun goBack() {
                puzzleViewListener?.get()?.goBack()
            }

            override fun switchOrientation() {
                puzzleViewListener?.get()?.switchOrientation()
            }
        })

        createdEditText.setBackground(null)
        createdEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
        // Input is upper-cased, capped at two characters and passed through
        // AlphaNumericInputFilter.
        createdEditText.setFilters(
            arrayOf<InputFilter>(
                InputFilter.AllCaps(),
                InputFilter.LengthFilter(2),
                AlphaNumericInputFilter()
            )
        )
        createdEditText.setTextColor(Color.BLACK)
        createdEditText.setFocusable(true)
        createdEditText.setPadding(0, 0, 0, 0)
        createdEditText.setInputType(viewModel.inputType)

        // Each text change is reported against the box that is active at that moment. With no
        // active box, the change is dropped.
        this.textWatcher = PuzzleViewTextWatcher(createdEditText) { text ->
            val tbvm = this@PuzzleView.viewModel.activeBoxView
            if (tbvm != null) {
                puzzleViewListener?.get()?.charChanged(tbvm.id, text)
            }
        }

        createdEditText.addTextChangedListener(this.textWatcher)

        addView(createdEditText)
        this.editText = createdEditText

        // On finger up, the touch point is moved into parent coordinates to match the box rects,
        // so event.x 10 in a view at left 100 tests x 110. A tap outside every box is ignored, and
        // every event is consumed.
        this.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val bvm = this@PuzzleView.viewModel.boxViewModels.values.find { box ->
                    val bOffsetX: Int = (event.x + this@PuzzleView.getLeft()).toInt()
                    val bOffsetY: Int = (event.y + this@PuzzleView.getTop()).toInt()
                    box.rect.contains(bOffsetX, bOffsetY)
                } ?: return@setOnTouchListener true

                puzzleViewListener?.get()?.boxTapped(bvm.id)
                showKeyboard()
            }
            return@setOnTouchListener true
        }
    }

    fun update(viewModel: PuzzleViewModel) {
        this.viewModel = viewModel

        val aviewModel = this.viewModel.activeBoxView
        if (aviewModel != null) {
            // The watcher is detached while the model's character is set, so this echo does not
            // fire charChanged and loop back into the controller.
            editText.removeTextChangedListener(textWatcher)
            editText.setText(aviewModel.char)
            editText.addTextChangedListener(textWatcher)
            showKeyboard()
            editText.setSelection(editText.text.toString().length)
        }

        invalidate()
    }

    /**
     * The edit text only needs to hold focus and receive keyboard input, because onDraw paints the
     * boxes.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        editText.layout(0, 0, 1, 1)
    }

    fun setListener(listener: PuzzleViewListener) {
        puzzleViewListener = WeakReference(listener)
    }

    private fun showKeyboard() {
        editText.requestFocus()
        val imm = context
            ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val bvms = viewModel.boxViewModels.values
        for (bvm in bvms) {
            // While flashing, every box uses the same yellow instead of its own background color.
            if (this.isFlashing) {
                // semi-transparent yellow highlight while flashing
                paint.setColor(0x80FFFF00.toInt())
            } else {
                paint.setColor(bvm.backgroundColor)
            }

            val rect: Rect = bvm.rect
            canvas.drawRect(
                (rect.left - this.getLeft()).toFloat(),
                (rect.top - this.getTop()).toFloat(),
                (rect.right - this.getLeft()).toFloat(),
                (rect.bottom - this.getTop()).toFloat(),
                paint
            )

            val boxWidth: Int = rect.right - rect.left
            val boxHeight: Int = rect.bottom - rect.top

            paint.setColor(Color.BLACK)
            // Text size is 70% of the box height, so a 40 px box gets 28 px text.
            paint.textSize = 0.7f * boxHeight
            paint.setTypeface(typeFace)

            val text: String = bvm.char
            paint.getTextBounds(text, 0, text.length, textBoxBounds)
            // Centering uses the measured glyph bounds. For a 40 px square box and a 20x20 glyph,
            // both offsets are 10, and the baseline sits at top + 40 - 10 = top + 30.
            val xOffset = (boxWidth - textBoxBounds.width()) / 2.0
            val yOffset = (boxHeight - textBoxBounds.height()) / 2.0
            canvas.drawText(text, (rect.left - this.getLeft() + xOffset).toFloat(),
                (rect.top - this.getTop() + boxHeight - yOffset).toFloat(), paint)
        }
    }

    /**
     * The fade starts after 300 ms and runs 300 ms in, then 300 ms back once. At its end it clears
     * isFlashing and redraws, so boxes return to their own colors.
     */
    fun flash() {
        this.isFlashing = true
        AndroidVersionUtils.currentLooperHandler().postDelayed({
            // fade in and back out once
            val flashInAnimation = AlphaAnimation(0f, 1f)
            flashInAnimation.duration = 300
            flashInAnimation.repeatMode = Animation.REVERSE
            flashInAnimation.repeatCount = 1
            flashInAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    isFlashing = false
                    invalidate()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            this.startAnimation(flashInAnimation)
        }, 300)
    }
}
