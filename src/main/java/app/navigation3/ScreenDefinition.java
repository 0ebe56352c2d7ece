/*
 * Contract for a screen node that lists entries and sections and exposes a Choice and a string
 * key. It also restores its state object from a Bundle, binds itself into a Compose composition at
 * an index, and maps a state object to a Named.
 */
package app.navigation3;

import androidx.compose.runtime.Composer;
import android.os.Bundle;
import java.util.List;
import animated.NavigationScope;

public interface ScreenDefinition extends Node {
    List getEntries();

    List getSections();

    Choice getChoice();

    Object restoreState(Bundle state);

    void bind(NavigationScope scope, Composer composer, int index);

    Named invoke(Object state);

    String getKey();
}
