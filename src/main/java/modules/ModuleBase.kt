package modules

/** The type of the app's main graph module (app.di.AppModule). */
interface ModuleBase
