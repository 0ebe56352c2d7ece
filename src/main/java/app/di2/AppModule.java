/*
 * Per-view-model Hilt component. Builder collects a SavedStateHandle and builds one AppModule,
 * whose constructor creates 46 ScreenProvider objects numbered 0 to 45, each handed the
 * application component and this component. The 22 providers for navigation arguments, trackers,
 * the ad renderer, the clock and helpers are wrapped in DoubleCheck, so each yields one cached
 * object per component; the 24 view-model providers are kept bare. getHiltViewModelMap pairs the
 * bare providers with ScreenProvider.VIEW_MODELS by position, and viewModelKeys publishes the same
 * names as a key set.
 */
package app.di2;

import androidx.lifecycle.SavedStateHandle;
import app.article.ArticleScreenNavArgs;
import app.articlemenu.CommentsArgs;
import app.banner.AdRenderer;
import app.editions.screen.ScreenTracker;
import app.facsimile2.EditionProductScreenNavArgs;
import app.facsimile2.FacsimileProductScreenNavArgs;
import app.facsimile2.PapersScreenNavArgs;
import app.facsimile2.PapersSectionScreenNavArgs;
import app.feed.FeedVisibilityTracker;
import app.feed.RequestCache;
import app.feed3.NewsfeedEditionScreenNavArgs;
import app.feed4.SearchScreenNavArgs;
import app.find2.FindScreenNavArgs;
import app.login.promo.LoginPromoArgs;
import app.newsfeed.NewsfeedScreenNavArgs;
import app.newsfeedhelper.NewsfeedSectionRouteHelper;
import app.promo.AppPromoNavArgs;
import app.promo2.InstantAppPromoScreenNavArgs;
import app.screens3.SubscriptionScreenNavArgs;
import androidx.lifecycle.ViewModel;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import java.util.Collections;
import java.util.Map;
import dagger.internal.Provider;
import kotlinx.datetime.Clock;
import newsfeed.section.NewsfeedSectionScreenNavArgs;

public final class AppModule implements ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     * Bare providers like this one are not wrapped in DoubleCheck, so any reuse of their results
     * is up to ScreenProvider itself.
     */
    public final ScreenProvider contentViewModelProvider;
    /**
     * DoubleCheck-wrapped: the first get() builds the object and later calls on this same
     * AppModule return it, while a newly built AppModule starts with an empty cache.
     */
    public final Provider<CommentsArgs> commentsArgs;
    public final ScreenProvider articleDataRepositoryProvider;
    public final Provider<InstantAppPromoScreenNavArgs> promoArgs;
    public final Provider<AppPromoNavArgs> appPromoArgs;
    public final Provider<FeedVisibilityTracker> feedTrackerRef;
    public final Provider<Clock> clock;
    public final ScreenProvider instantAppPromoViewModelProvider;
    public final Provider<ScreenTracker> pageScreenTracker;
    public final ScreenProvider articleSwipeTrackerProvider;
    public final ScreenProvider newsfeedEditionViewModelProvider;
    /**
     * Kept exactly as the Builder received it, which is null if savedStateHandle() was never
     * called before build().
     */
    public final SavedStateHandle savedStateHandle;
    public final Provider<NewsfeedSectionScreenNavArgs> sectionRouteArgs;
    public final Provider<NewsfeedEditionScreenNavArgs> contentArgs;
    public final Provider<LoginPromoArgs> loginPromoArgs;
    public final Provider<RequestCache> feedImpressionRef;
    public final ScreenProvider newsfeedSectionViewModelProvider;
    public final Provider<NewsfeedSectionRouteHelper> sectionBuilder;
    public final Provider<NewsfeedScreenNavArgs> newsfeedArgs;
    public final ScreenProvider fontsScaleViewModelProvider;
    public final ScreenProvider alvoTecConfigurationViewModelProvider;
    public final Provider<AdRenderer> adRenderer;
    public final ScreenProvider newsfeedViewModelProvider;
    public final ScreenProvider loginPromoViewModelProvider;
    public final Provider<ArticleScreenNavArgs> articleNavArgs;
    public final ScreenProvider articleViewModelProvider;
    public final Provider<EditionProductScreenNavArgs> editionProductArgs;
    public final ScreenProvider pageViewModelProvider;
    public final ScreenProvider subscriptionsScreenViewModelProvider;
    public final Provider<ScreenTracker> editionsScreenTracker;
    public final ScreenProvider onboardingViewModelProvider;
    public final ScreenProvider editionsViewModelProvider;
    public final Provider<PapersScreenNavArgs> papersNavArgs;
    public final ScreenProvider papersViewModelProvider;
    public final Provider<PapersSectionScreenNavArgs> papersSectionArgs;
    public final ScreenProvider papersSectionViewModelProvider;
    public final Provider<FacsimileProductScreenNavArgs> facsimileArgs;
    /**
     * Although named like an argument provider, it is bare and is the 20th entry registered in
     * getHiltViewModelMap.
     */
    public final ScreenProvider searchFilterArgsProvider;
    public final ScreenProvider homeViewModelProvider;
    public final ScreenProvider searchViewModelProvider;
    public final ScreenProvider facsimileFeedViewModelProvider;
    public final ScreenProvider searchFilterViewModelProvider;
    public final Provider<SearchScreenNavArgs> searchArgs;
    public final Provider<FindScreenNavArgs> findScreenArgs;
    public final ScreenProvider settingsViewModelProvider;
    public final Provider<SubscriptionScreenNavArgs> subscriptionArgs;
    public final ScreenProvider subscriptionViewModelProvider;

    /**
     * Case numbers 0 to 45 are each used once; for example articleViewModelProvider is case 5, and
     * the two DoubleCheck providers created just before it, adRenderer and articleNavArgs, are
     * cases 6 and 7.
     */
    public AppModule(AppComponent2 appComponent2, RetainedComponentImpl retainedComponent, SavedStateHandle savedStateHandle) {
        // Set first, so the handle is already on this component when the providers below receive
        // it.
        this.savedStateHandle = savedStateHandle;
        this.appPromoArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 1));
        this.contentViewModelProvider = new ScreenProvider(appComponent2, this, 0);
        this.commentsArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 3));
        this.articleDataRepositoryProvider = new ScreenProvider(appComponent2, this, 2);
        this.articleSwipeTrackerProvider = new ScreenProvider(appComponent2, this, 4);
        this.adRenderer = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 6));
        this.articleNavArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 7));
        this.articleViewModelProvider = new ScreenProvider(appComponent2, this, 5);
        this.editionProductArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 9));
        this.editionsScreenTracker = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 10));
        this.editionsViewModelProvider = new ScreenProvider(appComponent2, this, 8);
        this.facsimileArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 12));
        this.facsimileFeedViewModelProvider = new ScreenProvider(appComponent2, this, 11);
        this.findScreenArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 14));
        this.pageScreenTracker = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 15));
        this.pageViewModelProvider = new ScreenProvider(appComponent2, this, 13);
        this.fontsScaleViewModelProvider = new ScreenProvider(appComponent2, this, 16);
        this.homeViewModelProvider = new ScreenProvider(appComponent2, this, 17);
        this.promoArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 19));
        this.instantAppPromoViewModelProvider = new ScreenProvider(appComponent2, this, 18);
        this.loginPromoArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 21));
        this.loginPromoViewModelProvider = new ScreenProvider(appComponent2, this, 20);
        this.alvoTecConfigurationViewModelProvider = new ScreenProvider(appComponent2, this, 22);
        this.feedTrackerRef = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 24));
        this.feedImpressionRef = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 25));
        this.contentArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 26));
        this.clock = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 27));
        this.newsfeedEditionViewModelProvider = new ScreenProvider(appComponent2, this, 23);
        this.sectionRouteArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 29));
        this.sectionBuilder = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 30));
        this.newsfeedSectionViewModelProvider = new ScreenProvider(appComponent2, this, 28);
        this.newsfeedArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 32));
        this.newsfeedViewModelProvider = new ScreenProvider(appComponent2, this, 31);
        this.subscriptionsScreenViewModelProvider = new ScreenProvider(appComponent2, this, 33);
        this.onboardingViewModelProvider = new ScreenProvider(appComponent2, this, 34);
        this.papersNavArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 36));
        this.papersViewModelProvider = new ScreenProvider(appComponent2, this, 35);
        this.papersSectionArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 38));
        this.papersSectionViewModelProvider = new ScreenProvider(appComponent2, this, 37);
        this.searchFilterArgsProvider = new ScreenProvider(appComponent2, this, 39);
        this.searchFilterViewModelProvider = new ScreenProvider(appComponent2, this, 40);
        this.searchArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 42));
        this.searchViewModelProvider = new ScreenProvider(appComponent2, this, 41);
        this.settingsViewModelProvider = new ScreenProvider(appComponent2, this, 43);
        this.subscriptionArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 45));
        this.subscriptionViewModelProvider = new ScreenProvider(appComponent2, this, 44);
    }

    /** Hilt's key set of the view models it builds (the activity's entry point hands it out). */
    public static Map<Class<?>, Boolean> viewModelKeys() {
        MapBuilder<String, Boolean> keys = MapBuilder.newMapBuilder(ScreenProvider.VIEW_MODELS.length);
        for (String name : ScreenProvider.VIEW_MODELS) {
            keys.put(name, true);
        }
        // Built anew on every call; the result is not cached.
        return LazyClassKeyMap.of(keys.build());
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        // The order must match ScreenProvider.VIEW_MODELS entry by entry, since providers[i] is
        // stored under VIEW_MODELS[i]; reordering either list pairs a name with the wrong
        // provider. VIEW_MODELS needs at least these 24 entries or the loop throws
        // ArrayIndexOutOfBoundsException, and any extra names are left out of this map even though
        // viewModelKeys lists them.
        ScreenProvider[] providers = {contentViewModelProvider, articleDataRepositoryProvider,
            articleSwipeTrackerProvider, articleViewModelProvider, editionsViewModelProvider, facsimileFeedViewModelProvider,
            pageViewModelProvider, fontsScaleViewModelProvider, homeViewModelProvider, instantAppPromoViewModelProvider,
            loginPromoViewModelProvider, alvoTecConfigurationViewModelProvider, newsfeedEditionViewModelProvider,
            newsfeedSectionViewModelProvider, newsfeedViewModelProvider, subscriptionsScreenViewModelProvider,
            onboardingViewModelProvider, papersViewModelProvider, papersSectionViewModelProvider, searchFilterArgsProvider,
            searchFilterViewModelProvider, searchViewModelProvider, settingsViewModelProvider, subscriptionViewModelProvider};
        MapBuilder<String, javax.inject.Provider<ViewModel>> map = MapBuilder.newMapBuilder(providers.length);
        for (int i = 0; i < providers.length; i++) {
            // Raw unchecked cast: a provider whose result is not a ViewModel is not caught here,
            // only where that result is used.
            map.put(ScreenProvider.VIEW_MODELS[i], (javax.inject.Provider) providers[i]);
        }
        return LazyClassKeyMap.of(map.build());
    }

    /** No view model of the app takes assisted arguments. */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        // Callers get the shared immutable empty map; putting into it throws
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    /** Hilt's view-model component builder: one component per view model, on its saved state. */
    public static final class Builder implements ViewModelComponentBuilder {
        private final AppComponent2 appComponent;
        private final RetainedComponentImpl retainedComponent;
        /**
         * Starts null and stays null unless savedStateHandle() runs before build().
         */
        private SavedStateHandle savedStateHandle;

        public Builder(AppComponent2 appComponent, RetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = handle;
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            // The lifecycle is accepted but not kept; returning this lets the calls chain.
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // Each call makes a new AppModule with fresh DoubleCheck caches, so two builds share
            // the handle but not their scoped objects.
            return new AppModule(appComponent, retainedComponent, savedStateHandle);
        }
    }
}
