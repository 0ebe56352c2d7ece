package app.screens3

/** The subscription screen's navigation arguments, under the name the view-model graph gives them. */
typealias SubscriptionNavArgs = SubscriptionScreenNavArgs
