package config

/** A switchable feature of the push client's remote configuration. */
open class FeatureFlag(open var enabled: Boolean)
