package app.config

import kotlinx.serialization.Serializable

/** The backend environment a build talks to (the variant's product). */
@Serializable
enum class Environment { Stable, Xda, Beta, TestingBuild }

/** Puts the environment's name into a host template's `{environment}` placeholder. */
fun String.replaceEnvironmentPlaceholder(environment: Environment): String =
    replace("{environment}", environment.name.lowercase())
