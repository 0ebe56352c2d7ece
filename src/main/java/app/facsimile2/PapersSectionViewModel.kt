package app.facsimile2

import app.article4.Reducer
import app.connectivity.NetworkChecker
import app.connectivity.PermissionChecker
import app.find.Router
import app.storage.AppPreferences
import app.sync.ItemListLoader
import app.sync.RepositoryLoader
import app.sync.SourceLoader
import app.sync.TargetLoader
import facsimile.FacsimileDownloadCall
import session2.AccountConfig

/**
 * The papers section screen's view model: the papers shelf's (a key of its own in the view-model
 * graph, built there on the section screen's arguments).
 */
class PapersSectionViewModel(
    downloadUseCase: FacsimileDownloadCall,
    accountConfig: AccountConfig,
    networkChecker: NetworkChecker,
    reducer: Reducer,
    router: Router,
    preferences: AppPreferences,
    permissionChecker: PermissionChecker,
    providerRepository: RepositoryLoader,
    papersLoader: ItemListLoader,
    paperStore: SourceLoader,
    entitlementStore: TargetLoader,
) : FacsimileViewModel(downloadUseCase, accountConfig, networkChecker, reducer, router, preferences, permissionChecker,
    providerRepository, papersLoader, paperStore, entitlementStore)
