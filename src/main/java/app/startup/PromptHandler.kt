package app.startup

/** The notification prompter as a start-time task: the same type as [Startable]. */
typealias PromptHandler = Startable
