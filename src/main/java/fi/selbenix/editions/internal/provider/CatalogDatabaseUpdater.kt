/*
 * Refreshes the catalog's per-organization databases: update closes the catalog, runs one
 * OrganizationDatabaseUpdater per configured organization concurrently and waits for all of them,
 * then reopens the catalog, running the whole pass once more if reopening fails.
 */
package fi.selbenix.editions.internal.provider

import fi.selbenix.common.Log
import fi.selbenix.common.coroutines.UrlAsyncFactory
import fi.selbenix.common.coroutines.withOuterScopeContext
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * A single thread backs this dispatcher, so work dispatched to it runs one task at a time.
 */
internal val fsWriteContext: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

internal class CatalogDatabaseUpdater(
    private val organizationURLs: Map<String, String>,
    private val requestFactory: UrlAsyncFactory,
    private val catalogDatabase: CatalogDatabase,
) {
    private suspend fun updateOrganizationDatabases(scope: CoroutineScope) {
        organizationURLs
            .mapNotNull { (tag, url) ->
                catalogDatabase.getOrganizationDB(tag)?.let {
                    OrganizationDatabaseUpdater(url, requestFactory, it)
                }
            }
            .map {
                Log.info("updating ${it.url}....")
                // Every launch starts before joinAll, so the organization updates run concurrently
                // in the caller's scope.
                scope.launch { it.update() }
            }.joinAll()
    }

    /**
     * @param allowRetry whether to run the update once more when opening
     * the databases fails
     */
    suspend fun update(allowRetry: Boolean = true): Unit = withOuterScopeContext(fsWriteContext) {
        val appScopeFSWriteContext = MainScope().coroutineContext
        // Closing first keeps the catalog closed while the organization databases are rewritten;
        // it is reopened only after every updater has joined.
        withOuterScopeContext(appScopeFSWriteContext) { catalogDatabase.close() }

        updateOrganizationDatabases(this)

        try {
            withOuterScopeContext(appScopeFSWriteContext) { catalogDatabase.open() }
        } catch (e: IllegalStateException) {
            Log.error(e)

            if (allowRetry) {
                Log.debug { "Opening databases failed, updating and trying again" }
                // The nested call passes false, so at most two passes run, and a second
                // IllegalStateException is only logged.
                update(allowRetry = false)
            } else {
                Log.error { "Opening databases failed, giving up" }
            }
        }
    }
}
