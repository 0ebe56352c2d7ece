package app.usecase

/** Clears the lane, find, papers-token and speech caches together (the graph's binding 104). */
typealias ContentUseCase = app.cache2.CacheSet
