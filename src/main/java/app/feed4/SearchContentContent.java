/*
 * Composable body of the search screen: a full-size LazyColumn carrying a test tag, with the
 * palette's surface colour as a rectangular background and focus cleared on tap. On each run it
 * reads the current View and remembers whether the bottom bar location is among that view's
 * locations. It also remembers a LazyFeedBuilderLambda built from the item list, selection state,
 * open and close callbacks, enabled flag and that bottom-bar flag, and hands it to LazyColumn as
 * the item content together with the given list state.
 */
package app.feed4;

import android.view.View;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.TestTagKt;

import app.focus.FocusModifiers;

import app.semantics.SemanticsTags;

import app.theme2.ColorPalette;
import app.theme2.ColorPaletteKt;

import app.ui3.Location;

import collections.ItemList;
import collections.SelectionState;

import fi.fenravo.ink.core.design.utils.LocatableUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchContentContent implements Function2 {
   public final Function1 onClose;
   public final boolean enabled;
   public final ItemList inputHandler;
   public final SelectionState submitHandler;
   public final Function1 onOpen;
   public final LazyListState searchState;

   public SearchContentContent(LazyListState searchState, ItemList inputHandler, SelectionState submitHandler, Function1 onOpen, Function1 onClose, boolean enabled) {
      this.searchState = searchState;
      this.inputHandler = inputHandler;
      this.submitHandler = submitHandler;
      this.onOpen = onOpen;
      this.onClose = onClose;
      this.enabled = enabled;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      ComposerImpl composer = (ComposerImpl) composerArg;
      // If the changed flags' low two bits equal 2 and the composer allows skipping, the previous
      // output is kept and nothing below runs.
      if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         View view = (View) composer.consume(AndroidCompositionLocals_androidKt.LocalView);
         // Each startReplaceableGroup is paired with end(false); remembered values are matched by
         // position within their group, so the calls inside must keep the same order on every run.
         composer.startReplaceableGroup(-1474700813);
         boolean viewChanged = composer.changed(view);
         Object remembered = composer.rememberedValue();
         Object empty = Composer.Companion.Empty;
         // The bottom-bar lookup runs again only when the View differs from the last run or
         // nothing has been remembered yet.
         if (viewChanged || remembered == empty) {
            remembered = LocatableUtilsKt.getLocations(view).contains(Location.INSTANCE.bottomBar);
            composer.updateRememberedValue(remembered);
         }
         boolean bottomBarDisplayed = (Boolean) remembered;
         composer.end(false);
         // spacedBy puts the spacing of 1 between items only, not before the first or after the
         // last.
         Arrangement.HorizontalOrVertical verticalArrangement = Arrangement.spacedBy(1);
         Modifier modifier = FocusModifiers.clearFocusOnTap(BackgroundKt.background(SizeKt.fillMaxSize(TestTagKt.testTag(Modifier.Companion,
               "testTag:features:search:content"), 1.0F), SemanticsTags.surfaceColor((ColorPalette) composer.consume(ColorPaletteKt.LocalColorPalette)), RectangleShapeKt.RectangleShape),
               (FocusManager) composer.consume(CompositionLocalsKt.LocalFocusManager));
         Alignment.Horizontal horizontalAlignment = Alignment.Companion.CenterHorizontally;
         composer.startReplaceableGroup(-1474681514);
         // A change in any of these seven inputs rebuilds the item builder; searchState is not
         // among them because it goes to LazyColumn directly.
         boolean changed = composer.changed(this.inputHandler) | composer.changed(bottomBarDisplayed) | composer.changedInstance(view) | composer.changed(this.submitHandler) | composer.changed(this.onOpen) | composer.changed(this.onClose) | composer.changed(this.enabled);
         Object content = composer.rememberedValue();
         if (changed || content == empty) {
            LazyFeedBuilderLambda builder = new LazyFeedBuilderLambda(this.inputHandler, bottomBarDisplayed, view, this.submitHandler, this.onOpen, this.onClose, this.enabled);
            composer.updateRememberedValue(builder);
            content = builder;
         }
         Function1 contentBlock = (Function1) content;
         composer.end(false);
         LazyDslKt.LazyColumn(modifier, this.searchState, null, false, verticalArrangement, horizontalAlignment, null, false, contentBlock, composer, 221184, 204);
      }
      return Unit.INSTANCE;
   }
}
