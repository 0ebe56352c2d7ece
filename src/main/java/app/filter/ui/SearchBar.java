/*
 * A Compose content lambda that draws the search text field. It reads the current query from the
 * state holder and builds a modifier chain that ends with the focus controller and a test tag. It
 * remembers the search and value-change callbacks and hands placeholder, leading and trailing slot
 * content to TextFieldKt.textField, with colors taken from the color scheme. When Compose reports
 * no changed input and allows skipping, the whole body is skipped.
 */
package app.filter.ui;

import Ac.SearchActionHandler;
import Ac.SlotContent;

import androidx.compose.ui.platform.TestTagKt;
import D0.ButtonState;

import L.LoadingState;
import L.KeyboardSettings;

import Pc.DestinationArgumentLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.material3.TextFieldColors;
import androidx.compose.material3.TextFieldKt;

import androidx.compose.runtime.Composer;
import V.ComposerEmptyMarker;
import V.FloatState;
import V.Composer2;

import X9.QueryUpdater;

import h0.EmptyModifier;
import h0.Modifier;

import app.feed.compose.FocusController;

import n0.BasicShapes;
import n0.ButtonStyle;

import kotlin.Unit;

public final class SearchBar implements Function2 {
    public final FocusController $modifier;
    public final boolean $isEnabled;
    public final boolean $isExpanded;
    public final ColorScheme $owner;
    public final ButtonState $typography;
    public final Function1 $onQueryChange;
    public final FloatState $queryState;
    public final Function0 $onFocusChange;
    public final Function0 $onDismiss;

    public SearchBar(FocusController focusController, ColorScheme colorScheme, ButtonState typo, Function1 function1, FloatState floatState, boolean enabled, Function0 function0, boolean expanded, Function0 function02) {
        this.$modifier = focusController;
        this.$owner = colorScheme;
        this.$typography = typo;
        this.$onQueryChange = function1;
        this.$queryState = floatState;
        this.$isEnabled = enabled;
        this.$onFocusChange = function0;
        this.$isExpanded = expanded;
        this.$onDismiss = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer2 composer = (Composer2) obj;
        // The low two bits of the changed flags equal 2 when no input changed; only then, and only
        // if the composer is skipping, is the previous output reused.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // The focus controller is applied last in the chain, on top of the transparent rectangle
        // style and the DestinationArgumentLambda step.
        Modifier modifier = androidx.compose.ui.focus.a_2.b(androidx.compose.ui.focus.a_2.a(androidx.compose.foundation.layout.d_2.c(androidx.compose.foundation.a_2.b(EmptyModifier.instance,
                ButtonStyle.transparent, BasicShapes.rectangle), 1.0F), new DestinationArgumentLambda(26)), this.$modifier);
        float size = AudioPlayer.size;
        // The fixed tag string lets UI tests find this field; any test that looks for it depends
        // on the exact text.
        Modifier taggedModifier = TestTagKt.testTag(modifier, "testTag:design:component:bars:searchField");
        String str = (String) this.$queryState.getValue();
        TextFieldColors colors = AudioPlayer.textFieldColors(this.$owner, composer);
        KeyboardSettings keyboardSettings = new KeyboardSettings(0, 1, 3, true);
        // The group key has to stay the same across recompositions so that rememberedValue returns
        // the slot written here the last time.
        composer.startGroup(663466055);
        boolean changed = composer.changed(this.$typography) | composer.changed(this.$onQueryChange) | composer.changed(this.$queryState);
        Object remembered = composer.rememberedValue();
        ComposerEmptyMarker emptyMarker = Composer.empty;
        // A new SearchActionHandler is built only when the typography, query callback or query
        // state changed, or on first composition. Otherwise the same instance is reused, so the
        // text field does not get a new callback on every recomposition.
        if (changed || remembered == emptyMarker) {
            remembered = new SearchActionHandler(this.$typography, this.$onQueryChange, this.$queryState, 6);
            composer.updateRememberedValue(remembered);
        }
        Function1 onSearch = (Function1) remembered;
        composer.endGroup(false);
        LoadingState loadingState = new LoadingState(47, onSearch);
        composer.startGroup(663471709);
        // This remembered callback depends only on the query state and the change callback, so a
        // change to the typography alone keeps the old instance.
        boolean changed2 = composer.changed(this.$queryState) | composer.changed(this.$onQueryChange);
        Object remembered2 = composer.rememberedValue();
        if (changed2 || remembered2 == emptyMarker) {
            remembered2 = new QueryUpdater(1, this.$onQueryChange, this.$queryState);
            composer.updateRememberedValue(remembered2);
        }
        Function1 onValueChange = (Function1) remembered2;
        composer.endGroup(false);
        // The fixed keys keep each slot lambda's identity across recompositions. Type 1 selects
        // SearchFieldContent's placeholder branch, and the leading and trailing slots use
        // SlotContent with different captured values.
        d0.ComposableLambda placeholderLambda = d0.ComposableLambdaKt.composableLambda(composer, 1446466332, new SearchFieldContent(this.$owner, 1));
        d0.ComposableLambda leadingLambda = d0.ComposableLambdaKt.composableLambda(composer, 1204769019, new SlotContent(this.$owner, this.$isEnabled, this.$typography, this.$onFocusChange));
        d0.ComposableLambda trailingLambda = d0.ComposableLambdaKt.composableLambda(composer, 963071706, new SlotContent(this.$isExpanded, this.$owner, this.$queryState, this.$onDismiss));
        // The trailing integers are Compose's changed and default bit masks for this call. They
        // must match the positions of the arguments, so reordering or adding an argument means
        // updating them.
        TextFieldKt.textField(str, onValueChange, taggedModifier, false, false, this.$owner.textStyle, null, placeholderLambda, leadingLambda, trailingLambda, null, null, null, false, null, keyboardSettings, loadingState, true, 0, 0, null, null, colors, composer, 918552576, 12582912, 0, 3963992);
        return Unit.INSTANCE;
    }
}
