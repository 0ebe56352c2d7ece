package app.startup

/** The notification prompter as a startup service: the same type as startup.Initializer. */
typealias PromptHandler = startup.Initializer
