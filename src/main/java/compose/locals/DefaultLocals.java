/*
 * Holds a static composition local whose default value comes from a ProvidedValueFactory built
 * with argument 4.
 */
package compose.locals;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import eventapi.ProvidedValueFactory;

public abstract class DefaultLocals {
   public static final ProvidableCompositionLocal defaultLocal = CompositionLocalKt.staticCompositionLocalOf(new ProvidedValueFactory(4));
}
