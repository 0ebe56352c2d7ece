package app.button

/**
 * The kind of an action button, which picks its size and text style in the brand's button style
 * (app.compose.util.AppUtils.resolveStyle): Install is the smallest, Open the middle, and the other
 * kinds the largest.
 */
enum class ButtonKind {
    Install,
    Open,
    Button10,
    Button20,
}
