package app.ui.layout;

import androidx.compose.foundation.layout.VerticalAlignElement;

import androidx.compose.runtime.Composer;

import app.brand.InkIcon;

import app.brand.InkIcons;

import app.ui.icon.SemanticsTags;

import h0.a_2;

import h0.c_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * Draws one of two header icons, aligned vertically and tinted with the picker style's color.
 */
public final class VerticalAlignContent implements Function2 {
  /** Selects which icon is drawn. */
  public final int variant;

  /** The picker style providing the tint. */
  public final YearMonthPickerStyle style;

  public VerticalAlignContent(final YearMonthPickerStyle style, final int variant_) {
    this.variant = variant_;
    this.style = style;
  }

  @Override
  public final Object invoke(final Object param_1_, final Object param_1__) {
    // Variant 0 draws INK_ICON_N. Any other value, not just 1, falls through to INK_ICON_O.
    switch(this.variant) {
      case 0:
        {
          final Composer composer = (Composer)param_1_;
          // Skip when the arguments are unchanged and the composer can skip.
          if((((Number)param_1__).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
          }

          final InkIcon icon = InkIcons.INK_ICON_N;
          final long color = style.headerTextStyle.b();
          final c_2 vert = a_2.k;
          // The values 6 and 8 are composer change and default masks passed through unchanged.
          // Null leaves the optional parameter at its default.
          SemanticsTags.Icon(icon, new VerticalAlignElement(vert), color, null, composer, 6, 8);
          break;
        }
    default:
      {
        final Composer composer = (Composer)param_1_;
        // Same skip test as variant 0: the flags masked with 3 equal 2 and the composer is
        // skipping.
        if((((Number)param_1__).intValue() & 3) == 2 && composer.getSkipping()) {
          composer.skipToGroupEnd();
          return Unit.INSTANCE;
        }
        final InkIcon icon = InkIcons.INK_ICON_O;
        // The tint is read again on every composition, so a new style color shows on the next
        // recomposition.
        final long color = style.headerTextStyle.b();
        final c_2 vert = a_2.k;
        SemanticsTags.Icon(icon, new VerticalAlignElement(vert), color, null, composer, 6, 8);
      }
    }

    return Unit.INSTANCE;
  }
}
