package app.flow.continuation

import logging.LogTag
import logging.AppLogger
import app.connectivity.AppDispatchers
import app.find.Routes
import dto2.RoutesResponse
import kotlinx.coroutines.flow.FlowCollector

class RoutesLoader(
	val routesSource: RoutesRepository,
	val dispatchers: AppDispatchers,
) {
	/**
	 * Fetches the routes from the network; the repository stores them, and they reach the router
	 * through the stored value.
	 */
	suspend fun load(): Result<Routes> = routesSource.fetchRoutes()

	/**
	 * Emits the converted stored routes, or a failure; emits nothing when a fetch succeeds with
	 * nothing stored.
	 */
	suspend fun FlowCollector<Result<Routes>>.invoke(savedValue: RoutesResponse?) {
		val disk = savedValue
		if (disk == null) {
			// Without stored routes only a failed network fetch is reported here.
			val networkResult = routesSource.fetchRoutes()
			val throwable = networkResult.exceptionOrNull()
			if (throwable != null) {
				LogTag.value
				AppLogger.instance.log(
					"%s", "failed to get routes from network after missing in disk"
				)
				emit(Result.failure(throwable))
			}
			return
		}

		LogTag.value
		AppLogger.instance.log("%s", "got routes from disk")
		// Conversion errors are caught so that bad stored data leads to its removal rather than a
		// crash.
		val thing: Result<Routes> = try {
			val regions = routesSource.toRoutes(disk)
			Result.success(regions)
		} catch (throwable: Throwable) {
			Result.failure(throwable)
		}

		// Stored routes that cannot be converted are removed.
		if (thing.isFailure) {
			// The failure itself is not emitted, so collectors see no value when conversion fails.
			routesSource.prefs.remove(RoutesResponse::class.java, "routes")
		}

		if (thing.isSuccess) {
			emit(thing)
		}
	}
}
