/*
 * Suspending contract that takes a child's coordinates and a provider of its bounds. The
 * implementations shown ask for that area to be shown.
 */
package ui.bringintoview;

import A0.r_2;

import kotlin.coroutines.Continuation;

public interface BringIntoViewHandler {
   Object bringChildIntoView(r_2 childCoordinates, Qe.a_2 boundsProvider, Continuation continuation);
}
