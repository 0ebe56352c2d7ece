/*
 * Dispatches a composable call to one of thirteen placeholder, skeleton or loading composables
 * chosen by kind. Each call gets the stored modifier and flags rebuilt from the stored
 * changedFlags. Because all three fields are set once in the constructor, an instance always
 * renders the same composable with the same flags, whatever int it receives.
 */
package app.feed;

import app.components.ArticleScaffold;
import app.components.CoroutineIntrinsics;
import app.dialogs.PromptDialogKt;
import app.feed.compose.FeedComposablesKt;
import app.find.InkComposeUtils;
import app.units.DpConverters;

/**
 * The kind, modifier and changedFlags fields are fixed at construction and read on every invoke.
 */
public final class ScreenPreviewContent implements Qe.n {
    public final int kind;
    public final h0.l_2 modifier;
    public final int changedFlags;

    public ScreenPreviewContent(h0.l_2 modifier2, int changed, int currentKind) {
        this.kind = currentKind;
        this.modifier = modifier2;
        this.changedFlags = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The int argument is unboxed but not used. It must still be a Number, or the cast throws
        // ClassCastException.
        int kind = this.kind;
        V.q_2 ComposerUtils = (V.q_2) composer;
        ((Number) changed).intValue();

        // Cases map as follows. 0 is the load-more indicator and 1 the article scaffold. 2 and 3
        // are tab-row pieces, 4 a spacer, and 5 and 6 prompt-dialog pieces. 7 to 9 are feed
        // placeholders, and 10 and 11 are loading indicator and rows. Any other value gives the
        // loading placeholder.
        switch (kind) {
            case 0:
                // Bit 0 is forced on before V.r_2.b0 is applied, so changedFlags 6 becomes 7, and
                // every case repeats this same step.
                int b02 = V.r_2.b0(this.changedFlags | 1);
                NewsfeedContent.LoadMoreIndicator(this.modifier, ComposerUtils, b02);
                break;
            case 1:
                int i = this.changedFlags;
                int b03 = V.r_2.b0(i | 1);
                ArticleScaffold.ArticleScaffoldPlaceholder(this.modifier, ComposerUtils, b03);
                break;
            case 2:
                int i2 = this.changedFlags;
                int b04 = V.r_2.b0(i2 | 1);
                CoroutineIntrinsics.TabRowPlaceholder(this.modifier, ComposerUtils, b04);
                break;
            case 3:
                int i3 = this.changedFlags;
                int b05 = V.r_2.b0(i3 | 1);
                CoroutineIntrinsics.TabRowSkeleton(this.modifier, ComposerUtils, b05);
                break;
            case 4:
                int i4 = this.changedFlags;
                int b06 = V.r_2.b0(i4 | 1);
                DpConverters.DpSpacer(this.modifier, ComposerUtils, b06);
                break;
            case 5:
                int i5 = this.changedFlags;
                int b07 = V.r_2.b0(i5 | 1);
                PromptDialogKt.PromptDialogPlaceholder(this.modifier, ComposerUtils, b07);
                break;
            case 6:
                int i6 = this.changedFlags;
                int b08 = V.r_2.b0(i6 | 1);
                PromptDialogKt.PromptDialogSkeleton(this.modifier, ComposerUtils, b08);
                break;
            case 7:
                int i7 = this.changedFlags;
                int b09 = V.r_2.b0(i7 | 1);
                FeedComposablesKt.skeletonPlaceholders(this.modifier, ComposerUtils, b09);
                break;
            case 8:
                int i8 = this.changedFlags;
                int b010 = V.r_2.b0(i8 | 1);
                FeedComposablesKt.articlePlaceholder(this.modifier, ComposerUtils, b010);
                break;
            case 9:
                int i9 = this.changedFlags;
                int b011 = V.r_2.b0(i9 | 1);
                FeedComposablesKt.listItemPlaceholder(this.modifier, ComposerUtils, b011);
                break;
            case 10:
                int i10 = this.changedFlags;
                int b012 = V.r_2.b0(i10 | 1);
                InkComposeUtils.LoadingIndicator(this.modifier, ComposerUtils, b012);
                break;
            case 11:
                int i11 = this.changedFlags;
                int b013 = V.r_2.b0(i11 | 1);
                InkComposeUtils.LoadingRows(this.modifier, ComposerUtils, b013);
                break;
            default:
                int i12 = this.changedFlags;
                int b014 = V.r_2.b0(i12 | 1);
                // Negative kinds and kinds above 11 all end up here.
                InkComposeUtils.showLoadingPlaceholder(this.modifier, ComposerUtils, b014);
                break;
        }

        return Ce.z_2.a;
    }
}
