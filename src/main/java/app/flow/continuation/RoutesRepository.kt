/*
 * Loads the routing configuration from ApiClient, converts it into the Routes model and saves the
 * raw response in AppPreferences. fetchRoutes unwraps the response, runs toRoutes and only then
 * stores the DTO under the "routes" key, all inside one try block. So any throwable from the
 * request, the conversion or the write goes to handleFailure, and nothing is stored if conversion
 * throws. toRoutes is lenient per entry: a route or submenu context whose conversion throws is
 * logged and dropped, and items for which toRoutePattern or toSearchModel returns null are
 * skipped.
 */
package app.flow.continuation

import app.config.ApiConfig
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.find.Heading
import app.find.Link
import app.find.MainNavigation
import app.find.Route
import app.find.Routes
import app.find.SubMenuContexts
import app.find.toRoutePattern
import app.find.toSearchModel
import app.net.response.ApiClient
import app.storage.AppPreferences
import logging.AppLogger
import app.routing.PathSegment
import dto2.RoutesResponse
import kotlin.reflect.typeOf

class RoutesRepository(
    dispatchers: AppDispatchers,
    connectionStatusProvider: NetworkChecker,
    private val remoteDataSource: ApiClient,
    val prefs: AppPreferences,
    private val apiConfig: ApiConfig,
    ): RepositoryBase(dispatchers, connectionStatusProvider)
{

    @Suppress("TooGenericExceptionCaught")
    suspend fun fetchRoutes(  ): Result<Routes> {
        val response = remoteDataSource.getRoutes()
          return try {
            // getOrThrow sits inside the try, so a failed request reaches the catch and
            // handleFailure the same way a conversion error does.
            val routes = response.getOrThrow().body
            val result = toRoutes(routes)

            AppLogger.logger.log("%s", "storing routes to disk after checking the response is usable")
            // This runs only after toRoutes succeeded; it writes the DTO, not the converted
            // Routes, and passes its full type through typeOf.
            prefs.putAnnotatedObject("routes", routes, typeOf<RoutesResponse>())


            Result.success(result)
        } catch (ex: Throwable) {
            handleFailure(ex)
        }

    }


    fun toRoutes(dto: RoutesResponse): Routes {
        val config = apiConfig

        // Convert top-level routes
        val routes = dto.routes.mapNotNull { routeDto ->
            runCatching {
                // Empty host strings are skipped before wrapping, so hosts ["", "news"] yield a
                // single PathSegment.
                val hosts = routeDto.hosts.mapNotNull { it.takeIf(String::isNotEmpty)?.let(::PathSegment) }
                val patterns = routeDto.patterns.mapNotNull { patternDto ->
                    patternDto.toRoutePattern(config)
                }

                Route(
                    hosts = hosts,
                    patterns = patterns
                )
            }.onFailure { error ->
                AppLogger.logger.logError(error, "Drop route due to error: ${error.message}")
            }.getOrNull()
        }

        // Convert context routes
        val contextRoutes = dto.submenuContexts.mapNotNull { contextDto ->
            runCatching {
                // A missing logo or background image URL becomes an empty string; the title is
                // copied as is.
                val context = Heading(
                    title = contextDto.heading.title,
                    logo = contextDto.heading.logo.orEmpty(),
                    backgroundImageUrl = contextDto.heading.backgroundImageUrl.orEmpty()
                )

                val entries = contextDto.links.map { entryDto ->
                    Link(
                        label = entryDto.label,
                        url = entryDto.url
                    )
                }

                val items = contextDto.actions.mapNotNull { itemDto ->
                    itemDto.toSearchModel()
                }

                SubMenuContexts(
                    context = contextDto.context,
                    heading = context,
                    links = entries,
                    topBarActions = items
                )
            }.onFailure { error ->
                AppLogger.logger.logError(error, "Drop context due to error: ${error.message}")
            }.getOrNull()
        }

        // Convert navigation bundle
        val navigationBundle = with(dto.mainNavigation) {
            // Unlike routes and contexts, this block is not wrapped in runCatching, so an
            // exception here escapes toRoutes and fails the whole fetch.
            MainNavigation(
                leadingItems = leadingItems.mapNotNull { it.toSearchModel() },
                trailingItems = trailingItems.mapNotNull { it.toSearchModel() },
                availableItems = availableItems.mapNotNull { it.toSearchModel() }
            )
        }

        // Convert keys
        val keys = dto.coverAd?.positions?.mapNotNull { pair ->
            val key = pair.url
            // A position needs a non-null type and a non-empty url. A null coverAd or positions
            // list gives an empty map, and associate keeps the last url for a repeated type, so
            // (A, "x"), (A, "y") gives {A: "y"}.
            if (pair.type != null && key != null && key.isNotEmpty()) {
                pair.type to key
            } else null
        }?.associate { it } ?: emptyMap()

        val result = Routes(
            routes = routes,
            subMenuContexts = contextRoutes,
            mainNavigation = navigationBundle,
            coverAds = keys
        )

        // These counts are taken after failed entries were dropped, so they can be lower than the
        // sizes of the DTO lists.
        AppLogger.logger.log("%s", "Dto to Routes: ${routes.size} routes, ${contextRoutes.size} contexts")
        return result
    }

}
