package app.activity.lifecycle;

import androidx.compose.runtime.Composer;
import app.dispatch4.ComposerUtils;
import app.feed.FeedMappers;
import app.find.InkComposeUtils;
import app.result.ResultUtils;
import app.ui.facsimile.FacsimileComposables;
import app.ui.prompt.PromptDialogKt;
import app.ui.util.ComposeHelpersKt;
import app.util2.SharedUtilsKt;
import com.google.crypto.tink.shaded.protobuf.o0_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Dispatches a restart lambda to one composable chosen by operation; argument carries the caller's
 * changed flags.
 */
public final class ComposableDelegate implements Function2 {

    public final int operation;
    public final int argument;

    public ComposableDelegate(int argument, int operation) {
        this.operation = operation;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int operation = this.operation;
        Composer composer_ = (Composer) composer;
        ((Integer) changed).intValue();
        switch (operation) {
            case 0:

                // ORing in 1 sets the force bit, so 4 becomes 5 before updateChangedFlags runs.
                FeedMappers.renderFeed(ComposerUtils.updateChangedFlags(argument | 1), composer_);
                return Unit.INSTANCE;
            case 1:

                FacsimileComposables.renderFacsimile(
                        ComposerUtils.updateChangedFlags(argument | 1),
                        composer_
                );
                return Unit.INSTANCE;
            case 2:

                o0_2.c(
                        ComposerUtils.updateChangedFlags(argument | 1),
                        composer_
                );
                return Unit.INSTANCE;
            case 3:

                o0_2.d(
                        ComposerUtils.updateChangedFlags(argument | 1),
                        composer_
                );
                return Unit.INSTANCE;
            case 4:

                PromptDialogKt.showPrompt(ComposerUtils.updateChangedFlags(argument | 1), composer_);
                return Unit.INSTANCE;
            case 5:

                FacsimileComposables.renderFacsimileDetail(
                        ComposerUtils.updateChangedFlags(argument | 1),
                        composer_
                );
                return Unit.INSTANCE;
            case 6:

                SharedUtilsKt.LogoHeader(ComposerUtils.updateChangedFlags(argument | 1), composer_);
                return Unit.INSTANCE;
            case 7:

                ResultUtils.handleError(ComposerUtils.updateChangedFlags(argument | 1), composer_);
                return Unit.INSTANCE;
            case 8:

                ResultUtils.handleResult(ComposerUtils.updateChangedFlags(argument | 1), composer_);
                return Unit.INSTANCE;
            case 9:

                ResultUtils.handleResult(ComposerUtils.updateChangedFlags(argument | 1), composer_);
                return Unit.INSTANCE;
            case 10:

                ComposeHelpersKt.ThemedSpacer(
                        ComposerUtils.updateChangedFlags(argument | 1),
                        composer_
                );
                return Unit.INSTANCE;
            // Every operation above 10 or below 0 shows LoadingScreen.
            default:

                InkComposeUtils.LoadingScreen(
                        ComposerUtils.updateChangedFlags(argument | 1),
                        composer_
                );
                return Unit.INSTANCE;
        }
    }
}
