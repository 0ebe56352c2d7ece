package app.brush

class StyleLambda(val style: Style, val kind: Int) : Function0<Any> {
    // kind 0 yields the style's alpha, any other kind the style itself
    override fun invoke(): Any =
        when (kind) {
            // Kind 0 is the only value that yields the alpha as a boxed Float.
            0 -> this.style.alpha
            else -> this.style
        }
}
