package app.di2;

import app.providers.ScopedEntryPoint;

import q2.N_2;

/**
 * Holds one provider per screen; each takes this module and an integer id that picks what it
 * builds.
 */
public final class AppModule implements q9.e_2, t9.a_2 {
    public final ScreenProvider adsCache;
    public final u9.c_2 articleProvider;
    public final ScreenProvider bookmarksCache;
    public final u9.c_2 commentsProvider;
    public final u9.c_2 feedProvider;
    public final u9.c_2 inboxProvider;
    public final u9.c_2 loginProvider;
    public final ScreenProvider mediaCache;
    public final u9.c_2 newsProvider;
    public final ScreenProvider notificationsCache;
    public final ScreenProvider offersCache;
    public final N_2 pageContext;
    public final u9.c_2 paywallProvider;
    public final u9.c_2 playerProvider;
    public final u9.c_2 pollProvider;
    public final u9.c_2 profileProvider;
    public final ScreenProvider promoCache;
    public final u9.c_2 purchaseProvider;
    public final u9.c_2 quizProvider;
    public final ScreenProvider radioCache;
    public final ScreenProvider rankingCache;
    public final u9.c_2 readerProvider;
    public final ScreenProvider recipeCache;
    public final ScreenProvider reviewCache;
    public final u9.c_2 searchProvider;
    public final ScreenProvider settingsCache;
    public final u9.c_2 sharingProvider;
    public final ScreenProvider sportsCache;
    public final ScreenProvider startupCache;
    public final u9.c_2 subscriptionProvider;
    public final ScreenProvider tagCache;
    public final ScreenProvider themeCache;
    public final u9.c_2 trackingProvider;
    public final ScreenProvider uiStateCache;
    public final u9.c_2 uploadProvider;
    public final ScreenProvider userCache;
    public final u9.c_2 userProvider;
    public final ScreenProvider vendorCache;
    public final ScreenProvider videoCache;
    public final ScreenProvider viewCache;
    public final ScreenProvider weatherCache;
    public final ScreenProvider weatherProvider;
    public final u9.c_2 webProvider;
    public final u9.c_2 widgetProvider;
    public final ScreenProvider xmlCache;
    public final u9.c_2 yearProvider;
    public final ScreenProvider zoneCache;

    /**
     * Ids run 0 to 45 and each is used once; giving two providers the same id would make them
     * build the same thing.
     */
    public AppModule(AppComponent2 appComponent2, SingletonComponent singletonComponent, N_2 pageContext) {
        this.pageContext = pageContext;
        // Scoped providers come from ScopedEntryPoint, while the ScreenProvider fields are built
        // directly; the id space is shared across both kinds.
        this.feedProvider = ScopedEntryPoint.createProvider(appComponent2, this, 1);
        // Fields are assigned in a mixed order, so any provider that reads another field of this
        // module during construction may see null.
        this.adsCache = new ScreenProvider(appComponent2, this, 0);
        this.articleProvider = ScopedEntryPoint.createProvider(appComponent2, this, 3);
        this.bookmarksCache = new ScreenProvider(appComponent2, this, 2);
        this.notificationsCache = new ScreenProvider(appComponent2, this, 4);
        this.readerProvider = ScopedEntryPoint.createProvider(appComponent2, this, 6);
        this.searchProvider = ScopedEntryPoint.createProvider(appComponent2, this, 7);
        this.settingsCache = new ScreenProvider(appComponent2, this, 5);
        this.sharingProvider = ScopedEntryPoint.createProvider(appComponent2, this, 9);
        this.subscriptionProvider = ScopedEntryPoint.createProvider(appComponent2, this, 10);
        this.themeCache = new ScreenProvider(appComponent2, this, 8);
        this.userProvider = ScopedEntryPoint.createProvider(appComponent2, this, 12);
        this.weatherCache = new ScreenProvider(appComponent2, this, 11);
        this.widgetProvider = ScopedEntryPoint.createProvider(appComponent2, this, 14);
        this.newsProvider = ScopedEntryPoint.createProvider(appComponent2, this, 15);
        this.sportsCache = new ScreenProvider(appComponent2, this, 13);
        this.radioCache = new ScreenProvider(appComponent2, this, 16);
        this.videoCache = new ScreenProvider(appComponent2, this, 17);
        this.commentsProvider = ScopedEntryPoint.createProvider(appComponent2, this, 19);
        this.mediaCache = new ScreenProvider(appComponent2, this, 18);
        this.pollProvider = ScopedEntryPoint.createProvider(appComponent2, this, 21);
        this.reviewCache = new ScreenProvider(appComponent2, this, 20);
        this.rankingCache = new ScreenProvider(appComponent2, this, 22);
        this.inboxProvider = ScopedEntryPoint.createProvider(appComponent2, this, 24);
        this.profileProvider = ScopedEntryPoint.createProvider(appComponent2, this, 25);
        this.playerProvider = ScopedEntryPoint.createProvider(appComponent2, this, 26);
        this.loginProvider = ScopedEntryPoint.createProvider(appComponent2, this, 27);
        this.offersCache = new ScreenProvider(appComponent2, this, 23);
        this.paywallProvider = ScopedEntryPoint.createProvider(appComponent2, this, 29);
        this.purchaseProvider = ScopedEntryPoint.createProvider(appComponent2, this, 30);
        this.promoCache = new ScreenProvider(appComponent2, this, 28);
        this.quizProvider = ScopedEntryPoint.createProvider(appComponent2, this, 32);
        this.recipeCache = new ScreenProvider(appComponent2, this, 31);
        this.startupCache = new ScreenProvider(appComponent2, this, 33);
        this.tagCache = new ScreenProvider(appComponent2, this, 34);
        this.trackingProvider = ScopedEntryPoint.createProvider(appComponent2, this, 36);
        this.uiStateCache = new ScreenProvider(appComponent2, this, 35);
        this.uploadProvider = ScopedEntryPoint.createProvider(appComponent2, this, 38);
        this.userCache = new ScreenProvider(appComponent2, this, 37);
        this.vendorCache = new ScreenProvider(appComponent2, this, 39);
        // weatherProvider is a ScreenProvider despite its name; id 40 belongs to it.
        this.weatherProvider = new ScreenProvider(appComponent2, this, 40);
        this.webProvider = ScopedEntryPoint.createProvider(appComponent2, this, 42);
        this.viewCache = new ScreenProvider(appComponent2, this, 41);
        this.xmlCache = new ScreenProvider(appComponent2, this, 43);
        this.yearProvider = ScopedEntryPoint.createProvider(appComponent2, this, 45);
        this.zoneCache = new ScreenProvider(appComponent2, this, 44);
    }
}
