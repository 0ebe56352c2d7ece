/*
 * Implemented by StartEvent, DragEvent2 and EndEvent, which each carry a vertical position.
 */
package app.solratix;

public interface GestureEvent {
    int getYPos();
}
