/*
 * Composable ad-content lambda shared by three feeds. kind picks the path: the edition view model
 * renders ArticleScaffold, the section view model renders SectionFeedScaffold, and the topic view
 * model renders TopicFeedScaffold. Each path may skip on its change flags, otherwise it reuses or
 * rebuilds remembered handlers through the composer before rendering. $adPosition,
 * $clickable$inlined and $adSource both build each UrlClickHandler and decide when it is rebuilt.
 */
package app.feed3;

import app.banner.AdRenderer;

import app.common.ArticleScaffold;

import app.feed.NewsfeedUiState;
import app.feed.NewsfeedViewModel;
import app.feed.ReceiverFunction;

import app.nav3.NavigationActions;

import app.sectionfeed.SectionFeedViewModel;
import app.sectionfeed.ui.SectionFeedScaffold;

import app.topicfeed.TopicFeedViewModel;
import app.topicfeed.ui.TopicFeedScaffold;

import Ce.z_2;

import V.S_2;

public final class AdContentLambda implements Qe.o_2 {
    public final int $adPosition;
    public final NavigationActions $adSource;
    public final boolean $clickable$inlined;
    public final Qe.k_2 $navigateTo;
    public final NewsfeedViewModel $this_AdContent;
    public final NewsfeedUiState $this_with;
    // Selects which feed's ad content is rendered
    public final int kind;

    /**
     * The caller chooses kind here, and nothing checks it against the view model passed in.
     */
    public AdContentLambda(NewsfeedUiState newsfeedUiState, Qe.k_2 function1, NewsfeedViewModel newsfeedViewModel, int i, boolean z, NavigationActions navigationActions, int kind) {
        this.kind = kind;
        this.$this_with = newsfeedUiState;
        this.$navigateTo = function1;
        this.$this_AdContent = newsfeedViewModel;
        this.$adPosition = i;
        this.$clickable$inlined = z;
        this.$adSource = navigationActions;
    }

    /**
     * Fixes kind at 0, so only the edition path can run; the view model is stored in the
     * NewsfeedViewModel-typed field and cast back in invoke.
     */
    public AdContentLambda(NewsfeedEditionViewModel newsfeedEditionViewModel, NewsfeedUiState newsfeedUiState, Qe.k_2 function1, int i, boolean z, NavigationActions navigationActions) {
        this.kind = 0;
        this.$this_AdContent = newsfeedEditionViewModel;
        this.$this_with = newsfeedUiState;
        this.$navigateTo = function1;
        this.$adPosition = i;
        this.$clickable$inlined = z;
        this.$adSource = navigationActions;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                {
                    ((Boolean) obj).booleanValue();
                    V.q_2 composer = (V.q_2) obj2;
                    // When the flags masked with 17 equal 16 and composer.B() is true, only
                    // composer.P() runs and nothing is rendered; for example flags 16 qualify,
                    // while 17 or 0 always take the render branch.
                    if ((((Number) obj3).intValue() & 17) == 16 && composer.B()) {
                        composer.P();
                    } else {
                        NewsfeedEditionViewModel viewModel = (NewsfeedEditionViewModel) this.$this_AdContent;
                        AdRenderer fullscreenAdViewFactory = viewModel.fullscreenAdViewFactory;
                        // Each composer.W(key) is closed by composer.t(false) once its remembered
                        // value is read, so these pairs stay balanced.
                        composer.W(853053038);
                        boolean changed = composer.i(viewModel);
                        Object rememberedValue = composer.K();
                        S_2 empty = V.m.a;
                        // The value from composer.K() is reused unless the view model changed or
                        // it is the sentinel V.m.a; only then is a new one built and stored with
                        // composer.i0.
                        if (changed || rememberedValue == empty) {
                            // Binds viewModel's onAdUnavailable by its JVM signature, so the same
                            // function object is passed on while the view model stays the same.
                            rememberedValue = new ReceiverFunction(1, viewModel, NewsfeedEditionViewModel.class, "onAdUnavailable", "onAdUnavailable$newsfeed_fullRelease(Lfi/fenravo/ink/features/common/domain/model/FullscreenAdPosition;)V", 0, 2);
                            composer.i0(rememberedValue);
                        }
                        Xe.g_2 unavailableCallback = (Xe.g_2) rememberedValue;
                        composer.t(false);
                        composer.W(853055606);
                        // Non-short-circuit | runs all four composer checks even when the first
                        // already reports a change.
                        boolean anyChanged = composer.i(viewModel) | composer.e(this.$adPosition) | composer.h(this.$clickable$inlined) | composer.g(this.$adSource);
                        Object rememberedValue2 = composer.K();
                        if (anyChanged || rememberedValue2 == empty) {
                            // UrlClickHandler mode 0 here; the section path uses 1 and the topic
                            // path 9.
                            rememberedValue2 = new UrlClickHandler(viewModel, this.$adPosition, this.$clickable$inlined, this.$adSource, 0);
                            composer.i0(rememberedValue2);
                        }
                        Qe.k_2 clickHandler = (Qe.k_2) rememberedValue2;
                        composer.t(false);
                        Qe.k_2 unavailableHandler = (Qe.k_2) unavailableCallback;
                        Qe.k_2 navigateTo = this.$navigateTo;
                        // ArticleScaffold receives the ad view factory, the navigation callback
                        // and both remembered handlers, the onAdUnavailable function passed as a
                        // Qe.k_2.
                        ArticleScaffold.render(this.$this_with, fullscreenAdViewFactory, navigateTo, clickHandler, unavailableHandler, composer, 0);
                    }
                    return z_2.a;
                }
            case 1:
                {
                    ((Boolean) obj).booleanValue();
                    V.q_2 composer = (V.q_2) obj2;
                    if ((((Number) obj3).intValue() & 17) == 16 && composer.B()) {
                        composer.P();
                    } else {
                        // The section path remembers only the click handler, so it opens just one
                        // W/t pair.
                        composer.W(-2093538940);
                        SectionFeedViewModel viewModel = (SectionFeedViewModel) this.$this_AdContent;
                        boolean anyChanged = composer.i(viewModel) | composer.e(this.$adPosition) | composer.h(this.$clickable$inlined) | composer.g(this.$adSource);
                        Object rememberedValue = composer.K();
                        if (anyChanged || rememberedValue == V.m.a) {
                            rememberedValue = new UrlClickHandler(viewModel, this.$adPosition, this.$clickable$inlined, this.$adSource, 1);
                            composer.i0(rememberedValue);
                        }
                        Qe.k_2 clickHandler = (Qe.k_2) rememberedValue;
                        composer.t(false);
                        SectionFeedScaffold.render(this.$this_with, this.$navigateTo, clickHandler, composer, 0);
                    }
                    return z_2.a;
                }
            // Any kind other than 0 or 1 lands here, for example 2 or -1.
            default:
                {
                    ((Boolean) obj).booleanValue();
                    V.q_2 composer = (V.q_2) obj2;
                    if ((((Number) obj3).intValue() & 17) == 16 && composer.B()) {
                        composer.P();
                    } else {
                        composer.W(-449826414);
                        TopicFeedViewModel viewModel = (TopicFeedViewModel) this.$this_AdContent;
                        boolean anyChanged = composer.i(viewModel) | composer.e(this.$adPosition) | composer.h(this.$clickable$inlined) | composer.g(this.$adSource);
                        Object rememberedValue = composer.K();
                        if (anyChanged || rememberedValue == V.m.a) {
                            // Same remembering rule as the section path, with handler mode 9.
                            rememberedValue = new UrlClickHandler(viewModel, this.$adPosition, this.$clickable$inlined, this.$adSource, 9);
                            composer.i0(rememberedValue);
                        }
                        Qe.k_2 clickHandler = (Qe.k_2) rememberedValue;
                        composer.t(false);
                        TopicFeedScaffold.render(this.$this_with, this.$navigateTo, clickHandler, composer, 0);
                    }
                    return z_2.a;
                }
        }
    }
}
