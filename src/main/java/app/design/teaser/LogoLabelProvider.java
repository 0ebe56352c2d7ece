/*
 * Contract for objects that supply a label as a String through getLabel.
 */
package app.design.teaser;

public interface LogoLabelProvider {
    String getLabel();
}
