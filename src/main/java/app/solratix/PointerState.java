/*
 * Implemented by IdleState, DownState and UpState, which each expose only a vertical position.
 */
package app.solratix;

public interface PointerState {
    int getYPos();
}
