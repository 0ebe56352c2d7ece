/*
 * Abstract ColorPalette subtype that declares no members of its own.
 */
package app.theme2;

public abstract class EmptyPalette extends ColorPalette {
}
