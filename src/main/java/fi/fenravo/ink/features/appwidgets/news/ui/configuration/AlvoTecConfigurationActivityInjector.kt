package fi.fenravo.ink.features.appwidgets.news.ui.configuration

/** Fills the configuration activity's injected fields; the activity component implements it. */
internal interface AlvoTecConfigurationActivityInjector {
    fun injectAlvoTecConfigurationActivity(activity: AlvoTecConfigurationActivity)
}
