package app.navigation3;

/**
 * How a screen is presented (one shared instance each: SingleChoice, ChoiceSet's three).
 */
public interface Choice {
}
