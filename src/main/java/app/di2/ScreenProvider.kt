/*
 * Builds the objects behind numbered bindings for the app's screens: view models, their navigation
 * arguments, trackers, an ad renderer and a clock. A ScreenProvider is created with an index, and
 * get dispatches on that index to one private factory method. App-wide dependencies come from
 * component, while screen-level ones, including savedStateHandle, come from holder. Argument
 * factories read navigation values out of savedStateHandle and throw RuntimeException when a
 * required key is absent, so a screen fails at construction rather than running with missing
 * input. Most view-model factories take their argument objects from holder instead of reading
 * saved state themselves.
 */
package app.di2

import app.article.ArticleScreenNavArgs
import app.article.ArticleViewModel
import app.article3.ArticleSwipeTracker
import app.articlemenu.ArticleDataRepository
import app.articlemenu.CommentsArgs
import app.banner.AdRenderer
import app.banner.NoOpAdRenderer
import app.banner.RichieAdService
import app.config.FeatureFlag
import app.editions.screen.EditionsViewModel
import app.editions.screen.ScreenTracker
import app.facsimile2.FacsimileViewModel as PapersViewModel
import app.facsimile2.PapersSectionViewModel
import app.facsimile2.EditionProductScreenNavArgs
import app.facsimile2.FacsimileProductScreenNavArgs
import app.facsimile2.PapersScreenNavArgs
import app.facsimile2.PapersSectionScreenNavArgs
import app.facsimile2.TabItem
import kotlinx.collections.immutable.toImmutableList
import app.facsimile3.FacsimileFeedViewModel
import app.feed4.SearchFilterViewModel
import app.feed4.SearchScreenNavArgs
import app.feed4.SearchViewModel
import app.feed.RequestCache as FeedImpressionTracker
import app.feed.FeedVisibilityTracker
import app.find2.FindScreenViewModel as PageViewModel
import app.find2.FindScreenNavArgs as WidgetArgs
import app.navigation.destinations.SubmenuActionsNavType as topBarActionsNavType
import app.home.HomeViewModel
import app.login.promo.LoginPromoArgs
import app.login.promo.LoginPromoViewModel
import app.promo.AppPromoNavArgs as ArticleWebArgs
import app.promo.AppPromoViewModel as ContentViewModel
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import app.article.ContentItemsSerializer
import app.newsfeed.NewsfeedScreenNavArgs
import app.newsfeed.NewsfeedViewModel
import app.navigation.destinations.SubmenuActionsNavType
import app.navigation.destinations.SectionThemeNavType
import app.navigation.destinations.SubSectionsNavType
import app.feed3.NewsfeedEditionScreenNavArgs
import app.feed3.NewsfeedEditionViewModel
import app.newsfeedhelper.NewsfeedSectionRouteHelper
import newsfeed.section.NewsfeedSectionScreenNavArgs
import newsfeed.section.NewsfeedSectionViewModel
import configuration.ui.AlvoTecConfigurationViewModel
import kotlinx.datetime.Clock
import app.onboarding.ui.OnboardingViewModel
import app.navigation.destinations.SubPagesNavType
import app.promo.navargs.promoSourceNavType
import app.promo.navargs.promoTypeNavType
import app.promo2.InstantAppPromoScreenNavArgs
import app.promo2.InstantAppPromoViewModel
import app.screens3.SubscriptionScreenNavArgs as SubscriptionNavArgs
import app.screens3.SubscriptionViewModel
import app.searchfilter.SearchFilterArgs
import app.settings.FontsScaleViewModel
import app.settings.SettingsViewModel
import app.subscriptions.SubscriptionsScreenViewModel
import app.prefs.FlagStore
import app.codec.SerializerAdapter
import app.compose.ComponentHelpers
import ads.compose.AdsComposables
import ads.compose.DynamicAction
import billing.BillingManager
import billing.PurchaseFlow
import dagger.internal.Provider

/**
 * Implements Dagger's Provider, so T is fixed by whoever creates the instance, and only index
 * decides what get returns; index must be one of 0 to 45.
 */
class ScreenProvider<T>(
  val component: AppComponent2,
  val holder: AppModule,
  val index: Int,
) : Provider<T> {
  /**
   * Combines holder's appPromoArgs with four component dependencies, and calls createApiClient on
   * every build instead of fetching the API client through a get.
   */
  private fun contentViewModel(): ContentViewModel {
    return ContentViewModel(holder.appPromoArgs.get(),
        component.connectionStatusProvider.get(), component.eventTracker.get(),
        AppComponent2.createApiClient(component), component.router.get())
  }

  private fun articleWebArgs(): ArticleWebArgs {
    // A missing or null "url" entry throws, with the key named in the message, so this object is
    // never built with a null url.
    return ArticleWebArgs(holder.savedStateHandle.get<String>("url") ?: throw RuntimeException("'url' argument is mandatory, but was not present!"))
  }

  private fun articleDataRepository(): ArticleDataRepository {
    // The repository receives only the comment arguments that holder returns, with nothing from
    // component.
    return ArticleDataRepository(holder.commentsArgs.get())
  }

  private fun commentsArgs(): CommentsArgs {
    run {
      // Each flag is read as Any and narrowed with as?, so a missing key and a value of another
      // type (for example the string "true") both throw. Constructor arguments are evaluated left
      // to right, so when both keys are missing the message names showMistakeReportingItem.
      return CommentsArgs(holder.savedStateHandle.get<Any>("showMistakeReportingItem") as? Boolean ?: throw RuntimeException("'showMistakeReportingItem' argument is mandatory, but was not present!"), holder.savedStateHandle.get<Any>("showCommentItem") as? Boolean ?: throw RuntimeException("'showCommentItem' argument is mandatory, but was not present!"))
    }
  }

  private fun articleSwipeTracker(): ArticleSwipeTracker {
    // Gets a fresh API client from createApiClient each time, as contentViewModel does.
    return ArticleSwipeTracker(component.eventTracker.get(),
        AppComponent2.createApiClient(component))
  }

  private fun articleViewModel(): ArticleViewModel {
    // Wraps appPreferences in a new FlagStore on each build, and takes the ad renderer and the
    // article navigation arguments from holder.
    return ArticleViewModel(component.connectionStatusProvider.get(), component.appPreferences.get(),
        component.consentsProvider.get(), component.userProfileProvider.get(), component.router.get(),
        component.eventTracker.get(), component.userContentManager.get(), component.articleAccessChecker.get(),
        holder.adRenderer.get(), holder.articleNavArgs.get(), component.appVariant.get(),
        component.runtimeFlagConfig.get(), component.actions.get(), component.contentUseCase.get(),
        component.textToSpeechUseCase.get(), FlagStore(component.appPreferences.get()), component.appLaunchTelemetry.get())
  }

  // Both dependencies are resolved before the ads flag picks the renderer.
  private fun adRenderer(): AdRenderer {
    val richieAdsProvider = component.richieAdsProvider.get()
    // The flag is read once, when the renderer is built, so a renderer that already exists keeps
    // its choice if the flag changes later. For example, Ads on gives RichieAdService.
    val runtimeFlagConfig = component.runtimeFlagConfig.get()
    // With ads turned off, a NoOpAdRenderer is returned, so callers always get a renderer and
    // never null.
    return if (runtimeFlagConfig.get(FeatureFlag.Ads)) RichieAdService(richieAdsProvider) else NoOpAdRenderer()
  }

  private fun articleScreenNavArgs(): ArticleScreenNavArgs {
    // contentItems is optional: an absent key yields null and the serializer is never called,
    // while a present string is decoded by a new ContentItemsSerializer. Both source strings pass
    // through as they are, null included.
    return ArticleScreenNavArgs(holder.savedStateHandle.get<String>("contentItems")?.let {
        ContentItemsSerializer().deserialize(it) }, holder.savedStateHandle.get<String>("analyticsAppSource"),
        holder.savedStateHandle.get<String>("eventRelaySource"))
  }

  private fun editionsViewModel(): EditionsViewModel {
    // The screen tracker comes from holder; compare editionProductScreenTracker, which builds a
    // tracker with a source.
    return EditionsViewModel(holder.editionProductArgs.get(), component.papersDetailsUseCase.get(),
        component.router.get(), component.eventTracker.get(), holder.editionsScreenTracker.get())
  }

  private fun editionProductScreenNavArgs(): EditionProductScreenNavArgs {
    run {
      // title and url are required and are checked in that order. The top-bar actions are decoded
      // by SubmenuActionsNavType from their key, and analyticsAppSource may be null.
      return EditionProductScreenNavArgs(holder.savedStateHandle.get<String>("title") ?: throw RuntimeException("'title' argument is mandatory, but was not present!"), holder.savedStateHandle.get<String>("url") ?: throw RuntimeException("'url' argument is mandatory, but was not present!"), SubmenuActionsNavType.get(holder.savedStateHandle, "submenuContextTopBarActions"), holder.savedStateHandle.get<String>("analyticsAppSource"))
    }
  }

  private fun editionProductScreenTracker(): ScreenTracker {
    // Reads editionProductArgs through holder a second time and uses only its analyticsAppSource,
    // so this tracker reports with the same source as the screen's arguments.
    return ScreenTracker(component.eventTracker.get(), holder.editionProductArgs.get().analyticsAppSource)
  }

  private fun facsimileFeedViewModel(): FacsimileFeedViewModel {
    // newCachedDownloader is called on every build, so each view model is given its own downloader
    // call rather than a provider lookup.
    return FacsimileFeedViewModel(holder.facsimileArgs.get(), component.connectionStatusProvider.get(),
        component.userProfileProvider.get(), AppComponent2.newCachedDownloader(component),
        component.papersTokenUseCase.get(), component.eventTracker.get(), component.router.get(),
        component.appPreferences.get(), component.appPermissionManager.get(), component.papersListUseCase.get())
  }

  private fun facsimileProductScreenNavArgs(): FacsimileProductScreenNavArgs {
    run {
      // productId, title and url are required and are checked in that order.
      // preSelectedFacsimileUuid may be null, and the actions go through SubmenuActionsNavType.
      return FacsimileProductScreenNavArgs(holder.savedStateHandle.get<String>("productId") ?: throw RuntimeException("'productId' argument is mandatory, but was not present!"), holder.savedStateHandle.get<String>("title") ?: throw RuntimeException("'title' argument is mandatory, but was not present!"), holder.savedStateHandle.get<String>("url") ?: throw RuntimeException("'url' argument is mandatory, but was not present!"), holder.savedStateHandle.get<String>("preSelectedFacsimileUuid"), SubmenuActionsNavType.get(holder.savedStateHandle, "submenuContextTopBarActions"))
    }
  }

  private fun pageViewModel(): PageViewModel {
    // Paired with holder's findScreenArgs and pageScreenTracker.
    return PageViewModel(holder.findScreenArgs.get(), component.appPreferences.get(),
        component.router.get(), component.userProfileProvider.get(), component.eventTracker.get(),
        holder.pageScreenTracker.get(), component.findUseCase.get())
  }

  private fun widgetArgs(): WidgetArgs {
    // Other factories read this key with SubmenuActionsNavType.get. Here the raw saved ArrayList
    // is converted with fromSavedList through the topBarActionsNavType alias, and an absent key
    // gives null.
    return WidgetArgs(holder.savedStateHandle.get<ArrayList<String>>("submenuContextTopBarActions")?.let {
        topBarActionsNavType.fromSavedList(it) })
  }

  private fun screenTracker(): ScreenTracker {
    // Unlike editionProductScreenTracker, this tracker is built without an analytics source.
    return ScreenTracker(component.eventTracker.get())
  }

  private fun fontsScaleViewModel(): FontsScaleViewModel {
    // Settings screen for font scale, built from preferences, tracker and a fresh API client.
    return FontsScaleViewModel(component.appPreferences.get(), component.eventTracker.get(),
        AppComponent2.createApiClient(component))
  }

  private fun homeViewModel(): HomeViewModel {
    // Every dependency comes from component, with nothing from holder, so this view model does not
    // depend on navigation arguments.
    return HomeViewModel(component.appVariant.get(), component.actions.get(),
        component.router.get(), component.eventTracker.get(), component.consentsProvider.get(),
        component.deeplinkHandler.get(), component.playStoreUpdater.get(), component.userProfileProvider.get(),
        component.onboardingOrchestrator.get(), component.appLaunchTelemetry.get(), component.forcedAppUpdateProvider.get(),
        component.runtimeFlagConfig.get())
  }

  private fun instantAppPromoViewModel(): InstantAppPromoViewModel {
    // Combines holder's promoArgs with a fresh API client and the actions dependency.
    return InstantAppPromoViewModel(holder.promoArgs.get(), component.eventTracker.get(),
        AppComponent2.createApiClient(component), component.actions.get())
  }

  private fun instantAppPromoScreenNavArgs(): InstantAppPromoScreenNavArgs {
    run {
      // promoTypeNavType decodes the saved value, and a null result, whether from an absent or an
      // undecodable entry, throws.
      return InstantAppPromoScreenNavArgs(promoTypeNavType.get(holder.savedStateHandle, "promoType") ?: throw RuntimeException("'promoType' argument is mandatory, but was not present!"))
    }
  }

  private fun loginPromoViewModel(): LoginPromoViewModel {
    // Takes holder's loginPromoArgs, so building it depends on the "source" argument being
    // decodable.
    return LoginPromoViewModel(holder.loginPromoArgs.get(), component.eventTracker.get(),
        AppComponent2.createApiClient(component), component.contentUseCase.get())
  }

  private fun loginPromoArgs(): LoginPromoArgs {
    run {
      // The login promo source must decode to a non-null value, otherwise construction stops with
      // RuntimeException.
      return LoginPromoArgs(promoSourceNavType.get(holder.savedStateHandle, "source") ?: throw RuntimeException("'source' argument is mandatory, but was not present!"))
    }
  }

  private fun alvoTecConfigurationViewModel(): AlvoTecConfigurationViewModel {
    // Needs only the widget repository.
    return AlvoTecConfigurationViewModel(component.appWidgetRepository.get())
  }

  private fun newsfeedEditionViewModel(): NewsfeedEditionViewModel {
    // Takes the same holder fields feedTrackerRef, feedImpressionRef and clock as
    // newsfeedSectionViewModel and newsfeedViewModel, plus holder's adRenderer and contentArgs.
    return NewsfeedEditionViewModel(component.contentUseCase.get(), component.newsFeedUseCase.get(),
        component.eventTracker.get(), component.connectionStatusProvider.get(), component.consentsProvider.get(),
        component.appPreferences.get(), component.devPreference.get(), component.router.get(),
        component.userContentManager.get(), component.userProfileProvider.get(), component.appVariant.get(),
        holder.feedTrackerRef.get(), holder.feedImpressionRef.get(),
        component.adKeywordsProvider.get(), component.topBarActionHandler.get(), holder.adRenderer.get(),
        component.runtimeFlagConfig.get(), holder.contentArgs.get(), holder.clock.get())
  }

  private fun feedVisibilityTracker(): FeedVisibilityTracker {
    // A new tracker on each call, built from the event tracker alone.
    return FeedVisibilityTracker(component.eventTracker.get())
  }

  /**
   * The alias FeedImpressionTracker stands for RequestCache, so this builds a RequestCache from
   * the event tracker and the access checker.
   */
  private fun feedImpressionTracker(): FeedImpressionTracker {
    return FeedImpressionTracker(component.eventTracker.get(), component.articleAccessChecker.get())
  }

  private fun newsfeedEditionScreenNavArgs(): NewsfeedEditionScreenNavArgs {
    run {
      // Every argument goes through the string nav type, which gives null for a missing key; no
      // check is made here.
      return NewsfeedEditionScreenNavArgs(DestinationsStringNavType.get(holder.savedStateHandle, "title"), DestinationsStringNavType.get(holder.savedStateHandle, "url"), DestinationsStringNavType.get(holder.savedStateHandle, "analyticsAppSource"), DestinationsStringNavType.get(holder.savedStateHandle, "eventRelaySource"), SubmenuActionsNavType.get(holder.savedStateHandle, "submenuContextTopBarActions"), DestinationsStringNavType.get(holder.savedStateHandle, "coverAdUrl"))
    }
  }

  private fun clock(): Clock {
    // The newsfeed view models' clock: the system clock object, never constructed.
    return Clock.System
  }

  private fun newsfeedSectionViewModel(): NewsfeedSectionViewModel {
    // sectionRouteArgs and sectionBuilder come from holder. The argument order differs from
    // newsfeedEditionViewModel, with clock placed before runtimeFlagConfig.
    return NewsfeedSectionViewModel(holder.sectionRouteArgs.get(), component.contentUseCase.get(),
        component.eventTracker.get(), component.connectionStatusProvider.get(), component.consentsProvider.get(),
        component.appPreferences.get(), component.devPreference.get(), component.router.get(),
        component.userContentManager.get(), component.userProfileProvider.get(), component.appVariant.get(),
        holder.sectionBuilder.get(), holder.feedTrackerRef.get(), holder.feedImpressionRef.get(),
        component.adKeywordsProvider.get(), component.topBarActionHandler.get(), holder.clock.get(),
        component.runtimeFlagConfig.get())
  }

  private fun newsfeedSectionScreenNavArgs(): NewsfeedSectionScreenNavArgs {
    run {
      // No key is required here. title, selectedSectionPath and the string fields go through
      // DestinationsStringNavType, sectionTheme goes through SectionThemeNavType, and subSections
      // is converted from its saved list only when present.
      return NewsfeedSectionScreenNavArgs(DestinationsStringNavType.get(holder.savedStateHandle, "title"), DestinationsStringNavType.get(holder.savedStateHandle, "selectedSectionPath"), SectionThemeNavType.get(holder.savedStateHandle, "sectionTheme"), holder.savedStateHandle.get<ArrayList<String>>("subSections")?.let {
          SubSectionsNavType.fromSavedList(it) }, DestinationsStringNavType.get(holder.savedStateHandle, "analyticsAppSource"),
          DestinationsStringNavType.get(holder.savedStateHandle, "eventRelaySource"), SubmenuActionsNavType.get(holder.savedStateHandle, "submenuContextTopBarActions"), DestinationsStringNavType.get(holder.savedStateHandle, "coverAdUrl"))
    }
  }

  private fun newsfeedSectionRouteHelper(): NewsfeedSectionRouteHelper {
    // Wraps the newsfeed use case alone.
    return NewsfeedSectionRouteHelper(component.newsFeedUseCase.get())
  }

  private fun newsfeedViewModel(): NewsfeedViewModel {
    // Like the section view model, but it also receives notificationsManager and takes its
    // arguments from holder's newsfeedArgs.
    return NewsfeedViewModel(holder.newsfeedArgs.get(), component.contentUseCase.get(),
        component.eventTracker.get(), component.connectionStatusProvider.get(), component.consentsProvider.get(),
        component.userProfileProvider.get(), component.appPreferences.get(), component.devPreference.get(),
        component.router.get(), component.userContentManager.get(), component.appVariant.get(),
        holder.sectionBuilder.get(), holder.feedTrackerRef.get(), holder.feedImpressionRef.get(),
        component.adKeywordsProvider.get(), component.topBarActionHandler.get(), holder.clock.get(),
        component.notificationsManager.get(), component.runtimeFlagConfig.get())
  }

  private fun newsfeedScreenNavArgs(): NewsfeedScreenNavArgs {
    run {
      // isHome is the only value that must be present. Because of the as? cast, a missing key or a
      // non-Boolean value throws. Everything else may be null, so a saved state holding only
      // isHome=true still builds.
      return NewsfeedScreenNavArgs(holder.savedStateHandle.get<String>("title"), holder.savedStateHandle.get<ArrayList<String>>("subSections")?.let {
          SubSectionsNavType.fromSavedList(it) }, holder.savedStateHandle.get<Any>("isHome") as? Boolean ?: throw RuntimeException("'isHome' argument is not mandatory and not nullable but was not present!"), SectionThemeNavType.get(holder.savedStateHandle, "sectionTheme"), holder.savedStateHandle.get<String>("analyticsAppSource"), holder.savedStateHandle.get<String>("eventRelaySource"), SubmenuActionsNavType.get(holder.savedStateHandle, "submenuContextTopBarActions"), holder.savedStateHandle.get<String>("coverAdUrl"))
    }
  }

  private fun subscriptionsScreenViewModel(): SubscriptionsScreenViewModel {
    return SubscriptionsScreenViewModel(component.router.get(), component.userProfileProvider.get(),
        component.appVariant.get(), component.eventTracker.get(), component.notificationHistoryUseCase.get(),
        component.notificationsManager.get(), component.actions.get())
  }

  private fun onboardingViewModel(): OnboardingViewModel {
    return OnboardingViewModel(component.consentsProvider.get(), component.notificationsManager.get(),
        component.actions.get(), component.onboardingOrchestrator.get(), component.alvoTecUpdater.get(),
        component.eventTracker.get(), component.appVariant.get(),
        AppComponent2.createApiClient(component), component.appPreferences.get(), component.devPreference.get())
  }

  private fun papersViewModel(): PapersViewModel {
    // The navigation arguments are not passed to the constructor. They are applied to the model
    // after construction.
    val navArgs = holder.papersNavArgs.get()
    val downloader = AppComponent2.newCachedDownloader(component)
    val eventTracker = component.eventTracker.get()
    val connectionStatusProvider = component.connectionStatusProvider.get()
    val userProfileProvider = component.userProfileProvider.get()
    val router = component.router.get()
    val appPreferences = component.appPreferences.get()
    val permissionManager = component.appPermissionManager.get()
    val papersTokenUseCase = component.papersTokenUseCase.get()
    val getPapersUseCase = component.papersFeedUseCase.get()
    val editionsFeedUseCase = component.papersDetailsUseCase.get()
    val facsimilesFeedUseCase = component.papersListUseCase.get()
    // The constructor takes eleven dependencies. Their order differs from the order in which the
    // locals above are fetched, with userProfileProvider passed before connectionStatusProvider.
    var model: PapersViewModel = PapersViewModel(downloader,
        userProfileProvider, connectionStatusProvider, eventTracker,
        router, appPreferences, permissionManager,
        papersTokenUseCase, getPapersUseCase, editionsFeedUseCase,
        facsimilesFeedUseCase)
    // Each nav-arg sub page is mapped to a tab with the fixed values 0 and 1, keeping title,
    // defaultSelected and downloadedItems. A null subPages list stays null, and null and empty lists are
    // both handled below so the defaults survive.
    val subPages = navArgs.subPages?.map{ TabItem(0, 1, it.title, it.defaultSelected, it.downloadedItems) }?.toImmutableList()
    // Set before the UI state is rewritten; a null facsimileFacsimileUuidToOpen is stored as null.
    model.facsimileUuid = navArgs.facsimileUuidToOpen
    // Tabs from the nav args replace the defaults only when there are any.
    model.uiState.value = model.getUiState()
        .copy(title = navArgs.title ?: "", tabs = if (subPages == null || subPages.isEmpty()) model.getUiState().tabs else subPages, topBarActionItems = ComponentHelpers.filterTopBarActions(model.getUiState().topBarActionItems, dynamicActions = AdsComposables.toTopBarActions(navArgs.submenuContextTopBarActions ?: emptyList()).filterIsInstance<DynamicAction>().toImmutableList()))
    // getUiState is read before the assignment, so the new state copies the defaults. Its title is
    // navArgs.title, or "" when that is null. Its top-bar items are the existing ones filtered
    // against the nav-arg actions that convert to DynamicAction, and a null action list counts as
    // empty. For example, title null, empty subPages and null actions give title "", the default
    // tabs and no dynamic actions.
    return model
  }

  /**
   * Every field is optional, so this never throws for a missing key. subPages is converted only
   * when its saved list exists.
   */
  private fun papersScreenNavArgs(): PapersScreenNavArgs {
    run {
      return PapersScreenNavArgs(holder.savedStateHandle.get<String>("title"), holder.savedStateHandle.get<ArrayList<String>>("subPages")?.let {
          SubPagesNavType.fromSavedList(it) }, SubmenuActionsNavType.get(holder.savedStateHandle, "submenuContextTopBarActions"), holder.savedStateHandle.get<String>("facsimileUuidToOpen"))
    }
  }

  private fun papersSectionViewModel(): PapersSectionViewModel {
    // Same assembly as papersViewModel, but the navigation arguments come from holder's
    // papersSectionArgs.
    val navArgs = holder.papersSectionArgs.get()
    val downloader = AppComponent2.newCachedDownloader(component)
    val eventTracker = component.eventTracker.get()
    val connectionStatusProvider = component.connectionStatusProvider.get()
    val userProfileProvider = component.userProfileProvider.get()
    val router = component.router.get()
    val appPreferences = component.appPreferences.get()
    val permissionManager = component.appPermissionManager.get()
    val papersTokenUseCase = component.papersTokenUseCase.get()
    val getPapersUseCase = component.papersFeedUseCase.get()
    val editionsFeedUseCase = component.papersDetailsUseCase.get()
    val facsimilesFeedUseCase = component.papersListUseCase.get()
    // Built from the same eleven dependencies, in the same order, as PapersViewModel.
    var model: PapersSectionViewModel = PapersSectionViewModel(downloader,
        userProfileProvider, connectionStatusProvider, eventTracker,
        router, appPreferences, permissionManager,
        papersTokenUseCase, getPapersUseCase, editionsFeedUseCase,
        facsimilesFeedUseCase)
    // Each sub page becomes a TabItem(0, 1, title, defaultSelected, downloadedItems). For example,
    // two sub pages give two tabs, while null or an empty list leaves the default tabs in place
    // below.
    val subPages = navArgs.subPages?.map{ TabItem(0, 1, it.title, it.defaultSelected, it.downloadedItems) }?.toImmutableList()
    // Copied onto the model before the UI state is rewritten.
    model.facsimileUuid = navArgs.facsimileUuidToOpen
    // Tabs from the nav args replace the defaults only when there are any.
    model.uiState.value = model.getUiState()
        .copy(title = navArgs.title ?: "", tabs = if (subPages == null || subPages.isEmpty()) model.getUiState().tabs else subPages, topBarActionItems = ComponentHelpers.filterTopBarActions(model.getUiState().topBarActionItems, dynamicActions = AdsComposables.toTopBarActions(navArgs.submenuContextTopBarActions ?: emptyList()).filterIsInstance<DynamicAction>().toImmutableList()))
    // The returned model carries the same title, tab and top-bar rules described for
    // papersViewModel.
    return model
  }

  /**
   * Reads the same four keys as papersScreenNavArgs, and all of them are optional.
   */
  private fun papersSectionScreenNavArgs(): PapersSectionScreenNavArgs {
    run {
      return PapersSectionScreenNavArgs(holder.savedStateHandle.get<String>("title"), holder.savedStateHandle.get<ArrayList<String>>("subPages")?.let {
          SubPagesNavType.fromSavedList(it) }, SubmenuActionsNavType.get(holder.savedStateHandle, "submenuContextTopBarActions"), holder.savedStateHandle.get<String>("facsimileUuidToOpen"))
    }
  }

  private fun searchFilterArgs(): SearchFilterArgs {
    // Despite the name, nothing is read from saved state: the object holds only the event tracker
    // and a fresh API client.
    return SearchFilterArgs(component.eventTracker.get(), AppComponent2.createApiClient(component))
  }

  private fun searchFilterViewModel(): SearchFilterViewModel {
    // Receives savedStateHandle itself instead of a parsed argument object. Each build gets a new
    // SerializerAdapter on the default dispatcher.
    return SearchFilterViewModel(holder.savedStateHandle, SerializerAdapter(component.defaultDispatcher()))
  }

  private fun searchViewModel(): SearchViewModel {
    // Builds its own SerializerAdapter on the default dispatcher, and also receives the
    // dispatchers holder, so it is given both.
    return SearchViewModel(holder.searchArgs.get(), component.appPreferences.get(),
        component.router.get(), component.eventTracker.get(), component.userContentManager.get(),
        component.userProfileProvider.get(), component.appVariant.get(), component.newsUseCase.get(),
        SerializerAdapter(component.defaultDispatcher()), component.dispatchers.get())
  }

  private fun searchScreenNavArgs(): SearchScreenNavArgs {
    run {
      // initialQuery must be present as a String. Its absence throws even though the message calls
      // it not mandatory.
      return SearchScreenNavArgs(holder.savedStateHandle.get<String>("initialQuery") ?: throw RuntimeException("'initialQuery' argument is not mandatory and not nullable but was not present!"))
    }
  }

  private fun settingsViewModel(): SettingsViewModel {
    // Every dependency comes from component, and the API client is created afresh.
    return SettingsViewModel(component.consentsProvider.get(), component.appPreferences.get(),
        component.userProfileProvider.get(), component.router.get(), component.eventTracker.get(),
        component.appVariant.get(), component.runtimeFlagConfig.get(), component.actions.get(),
        component.contentUseCase.get(), component.notificationsManager.get(),
        AppComponent2.createApiClient(component))
  }

  private fun subscriptionViewModel(): SubscriptionViewModel {
    // A new BillingManager on applicationContext, wrapped in a new PurchaseFlow, is made on each
    // build, so no billing state carries over between builds.
    return SubscriptionViewModel(holder.subscriptionArgs.get(), component.eventTracker.get(),
        component.router.get(), component.contentUseCase.get(), component.actions.get(),
        PurchaseFlow(BillingManager(component.applicationContext)), component.appVariant.get())
  }

  private fun subscriptionNavArgs(): SubscriptionNavArgs {
    run {
      // All three URLs and the product id may be null, and no key is checked.
      return SubscriptionNavArgs(holder.savedStateHandle.get<String>("subscriptionUrl"), holder.savedStateHandle.get<String>("funnelUrl"), holder.savedStateHandle.get<String>("productUuid"))
    }
  }

  // Each index selects the binding this provider creates.
  @Suppress("UNCHECKED_CAST")
  override fun `get`(): T {
    // For example, index 6 returns adRenderer's result and 27 returns Clock.System. Any index
    // outside 0 to 45 throws AssertionError carrying the index. The cast to T is unchecked under
    // erasure, so a mismatch between the index and the caller's T surfaces only where the value is
    // used as T.
    return when(index) {
      0 -> contentViewModel()
      1 -> articleWebArgs()
      2 -> articleDataRepository()
      3 -> commentsArgs()
      4 -> articleSwipeTracker()
      5 -> articleViewModel()
      6 -> adRenderer()
      7 -> articleScreenNavArgs()
      8 -> editionsViewModel()
      9 -> editionProductScreenNavArgs()
      10 -> editionProductScreenTracker()
      11 -> facsimileFeedViewModel()
      12 -> facsimileProductScreenNavArgs()
      13 -> pageViewModel()
      14 -> widgetArgs()
      15 -> screenTracker()
      16 -> fontsScaleViewModel()
      17 -> homeViewModel()
      18 -> instantAppPromoViewModel()
      19 -> instantAppPromoScreenNavArgs()
      20 -> loginPromoViewModel()
      21 -> loginPromoArgs()
      22 -> alvoTecConfigurationViewModel()
      23 -> newsfeedEditionViewModel()
      24 -> feedVisibilityTracker()
      25 -> feedImpressionTracker()
      26 -> newsfeedEditionScreenNavArgs()
      27 -> clock()
      28 -> newsfeedSectionViewModel()
      29 -> newsfeedSectionScreenNavArgs()
      30 -> newsfeedSectionRouteHelper()
      31 -> newsfeedViewModel()
      32 -> newsfeedScreenNavArgs()
      33 -> subscriptionsScreenViewModel()
      34 -> onboardingViewModel()
      35 -> papersViewModel()
      36 -> papersScreenNavArgs()
      37 -> papersSectionViewModel()
      38 -> papersSectionScreenNavArgs()
      39 -> searchFilterArgs()
      40 -> searchFilterViewModel()
      41 -> searchViewModel()
      42 -> searchScreenNavArgs()
      43 -> settingsViewModel()
      44 -> subscriptionViewModel()
      45 -> subscriptionNavArgs()
      else -> throw AssertionError(index)
    } as T
  }

  /**
   * The 24 entries are runtime class names, so aliases resolve to their real classes, for example
   * app.promo.AppPromoViewModel for ContentViewModel. JvmField exposes the array as a static field
   * on ScreenProvider.
   */
  companion object {
    /** The view models the component builds, by class name, in the order of their providers (ids 0, 2, 4, 5, 8, ...). */
    @JvmField
    val VIEW_MODELS: Array<String> = arrayOf(ContentViewModel::class.java.name, ArticleDataRepository::class.java.name,
        ArticleSwipeTracker::class.java.name, ArticleViewModel::class.java.name, EditionsViewModel::class.java.name,
        FacsimileFeedViewModel::class.java.name, PageViewModel::class.java.name, FontsScaleViewModel::class.java.name,
        HomeViewModel::class.java.name, InstantAppPromoViewModel::class.java.name, LoginPromoViewModel::class.java.name,
        AlvoTecConfigurationViewModel::class.java.name, NewsfeedEditionViewModel::class.java.name,
        NewsfeedSectionViewModel::class.java.name, NewsfeedViewModel::class.java.name,
        SubscriptionsScreenViewModel::class.java.name, OnboardingViewModel::class.java.name, PapersViewModel::class.java.name,
        PapersSectionViewModel::class.java.name, SearchFilterArgs::class.java.name, SearchFilterViewModel::class.java.name,
        SearchViewModel::class.java.name, SettingsViewModel::class.java.name, SubscriptionViewModel::class.java.name)
  }
}
