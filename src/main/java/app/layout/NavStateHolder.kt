package app.layout

/**
 * Holds the scope of the destination the nav host composed last (its dependency builder's or a manual
 * call's), for the code that waits on that destination's back stack entry (app.nav3.StateWaitCoroutine).
 */
class NavStateHolder {
    var scope: Any? = null
}
