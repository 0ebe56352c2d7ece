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

/**
 * Holds one provider per screen; each takes this module and an integer id that picks what it
 * builds.
 */
public final class AppModule implements ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    public final ScreenProvider adsCache;
    public final Provider<CommentsArgs> commentsArgs;
    public final ScreenProvider bookmarksCache;
    public final Provider<InstantAppPromoScreenNavArgs> promoArgs;
    public final Provider<AppPromoNavArgs> feedProvider;
    public final Provider<FeedVisibilityTracker> feedTrackerRef;
    public final Provider<Clock> sectionArgs;
    public final ScreenProvider mediaCache;
    public final Provider<ScreenTracker> pageScreenTracker;
    public final ScreenProvider notificationsCache;
    public final ScreenProvider offersCache;
    public final SavedStateHandle savedStateHandle;
    public final Provider<NewsfeedSectionScreenNavArgs> sectionRouteArgs;
    public final Provider<NewsfeedEditionScreenNavArgs> contentArgs;
    public final Provider<LoginPromoArgs> loginPromoArgs;
    public final Provider<RequestCache> feedImpressionRef;
    public final ScreenProvider promoCache;
    public final Provider<NewsfeedSectionRouteHelper> sectionBuilder;
    public final Provider<NewsfeedScreenNavArgs> newsfeedArgs;
    public final ScreenProvider radioCache;
    public final ScreenProvider rankingCache;
    public final Provider<AdRenderer> bindingG;
    public final ScreenProvider recipeCache;
    public final ScreenProvider reviewCache;
    public final Provider<ArticleScreenNavArgs> articleNavArgs;
    public final ScreenProvider settingsCache;
    public final Provider<EditionProductScreenNavArgs> editionProductArgs;
    public final ScreenProvider sportsCache;
    public final ScreenProvider startupCache;
    public final Provider<ScreenTracker> editionsScreenTracker;
    public final ScreenProvider tagCache;
    public final ScreenProvider themeCache;
    public final Provider<PapersScreenNavArgs> papersNavArgs;
    public final ScreenProvider uiStateCache;
    public final Provider<PapersSectionScreenNavArgs> papersSectionArgs;
    public final ScreenProvider userCache;
    public final Provider<FacsimileProductScreenNavArgs> facsimileArgs;
    public final ScreenProvider vendorCache;
    public final ScreenProvider videoCache;
    public final ScreenProvider viewCache;
    public final ScreenProvider weatherCache;
    public final ScreenProvider weatherProvider;
    public final Provider<SearchScreenNavArgs> searchArgs;
    public final Provider<FindScreenNavArgs> widgetSource;
    public final ScreenProvider xmlCache;
    public final Provider<SubscriptionScreenNavArgs> subscriptionArgs;
    public final ScreenProvider zoneCache;

    /**
     * Ids run 0 to 45 and each is used once; giving two providers the same id would make them
     * build the same thing.
     */
    public AppModule(AppComponent2 appComponent2, RetainedComponentImpl retainedComponent, SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
        // Scoped providers come from ScopedEntryPoint, while the ScreenProvider fields are built
        // directly; the id space is shared across both kinds.
        this.feedProvider = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 1));
        // Fields are assigned in a mixed order, so any provider that reads another field of this
        // module during construction may see null.
        this.adsCache = new ScreenProvider(appComponent2, this, 0);
        this.commentsArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 3));
        this.bookmarksCache = new ScreenProvider(appComponent2, this, 2);
        this.notificationsCache = new ScreenProvider(appComponent2, this, 4);
        this.bindingG = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 6));
        this.articleNavArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 7));
        this.settingsCache = new ScreenProvider(appComponent2, this, 5);
        this.editionProductArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 9));
        this.editionsScreenTracker = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 10));
        this.themeCache = new ScreenProvider(appComponent2, this, 8);
        this.facsimileArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 12));
        this.weatherCache = new ScreenProvider(appComponent2, this, 11);
        this.widgetSource = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 14));
        this.pageScreenTracker = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 15));
        this.sportsCache = new ScreenProvider(appComponent2, this, 13);
        this.radioCache = new ScreenProvider(appComponent2, this, 16);
        this.videoCache = new ScreenProvider(appComponent2, this, 17);
        this.promoArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 19));
        this.mediaCache = new ScreenProvider(appComponent2, this, 18);
        this.loginPromoArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 21));
        this.reviewCache = new ScreenProvider(appComponent2, this, 20);
        this.rankingCache = new ScreenProvider(appComponent2, this, 22);
        this.feedTrackerRef = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 24));
        this.feedImpressionRef = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 25));
        this.contentArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 26));
        this.sectionArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 27));
        this.offersCache = new ScreenProvider(appComponent2, this, 23);
        this.sectionRouteArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 29));
        this.sectionBuilder = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 30));
        this.promoCache = new ScreenProvider(appComponent2, this, 28);
        this.newsfeedArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 32));
        this.recipeCache = new ScreenProvider(appComponent2, this, 31);
        this.startupCache = new ScreenProvider(appComponent2, this, 33);
        this.tagCache = new ScreenProvider(appComponent2, this, 34);
        this.papersNavArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 36));
        this.uiStateCache = new ScreenProvider(appComponent2, this, 35);
        this.papersSectionArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 38));
        this.userCache = new ScreenProvider(appComponent2, this, 37);
        this.vendorCache = new ScreenProvider(appComponent2, this, 39);
        // weatherProvider is a ScreenProvider despite its name; id 40 belongs to it.
        this.weatherProvider = new ScreenProvider(appComponent2, this, 40);
        this.searchArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 42));
        this.viewCache = new ScreenProvider(appComponent2, this, 41);
        this.xmlCache = new ScreenProvider(appComponent2, this, 43);
        this.subscriptionArgs = DoubleCheck.provider(new ScreenProvider(appComponent2, this, 45));
        this.zoneCache = new ScreenProvider(appComponent2, this, 44);
    }

    /** Hilt's key set of the view models it builds (the activity's entry point hands it out). */
    public static Map<Class<?>, Boolean> viewModelKeys() {
        MapBuilder<String, Boolean> keys = MapBuilder.newMapBuilder(ScreenProvider.VIEW_MODELS.length);
        for (String name : ScreenProvider.VIEW_MODELS) {
            keys.put(name, true);
        }
        return LazyClassKeyMap.of(keys.build());
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        ScreenProvider[] providers = {adsCache, bookmarksCache, notificationsCache, settingsCache, themeCache,
            weatherCache, sportsCache, radioCache, videoCache, mediaCache, reviewCache, rankingCache, offersCache,
            promoCache, recipeCache, startupCache, tagCache, uiStateCache, userCache, vendorCache, weatherProvider,
            viewCache, xmlCache, zoneCache};
        MapBuilder<String, javax.inject.Provider<ViewModel>> map = MapBuilder.newMapBuilder(providers.length);
        for (int i = 0; i < providers.length; i++) {
            map.put(ScreenProvider.VIEW_MODELS[i], (javax.inject.Provider) providers[i]);
        }
        return LazyClassKeyMap.of(map.build());
    }

    /** No view model of the app takes assisted arguments. */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }

    /** Hilt's view-model component builder: one component per view model, on its saved state. */
    public static final class Builder implements ViewModelComponentBuilder {
        private final AppComponent2 appComponent;
        private final RetainedComponentImpl retainedComponent;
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
            return this;
        }

        @Override
        public ViewModelComponent build() {
            return new AppModule(appComponent, retainedComponent, savedStateHandle);
        }
    }
}
