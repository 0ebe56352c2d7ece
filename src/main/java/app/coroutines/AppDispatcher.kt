package app.coroutines

/** The graph's dispatcher as app.cdp.CdpModule names it. */
typealias AppDispatcher = dispatch.DispatcherWrapper
