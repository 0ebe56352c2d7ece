package app.home

class HomeEventSubscription(private val viewModel: HomeViewModel) {
    suspend operator fun invoke() {
        // Subscribes to deeplink events; each event goes through HomeEventCollector.
        viewModel.deeplinkHandler.events.collect(ForwardingCollector(HomeEventCollector(viewModel), 9))
    }
}
