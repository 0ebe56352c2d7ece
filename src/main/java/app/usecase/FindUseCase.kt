package app.usecase

/** The find view's fetcher, dispatchers and item filter (the graph's binding 113). */
typealias FindUseCase = app.cache2.PageBundle
