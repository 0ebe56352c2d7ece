package app.activity.lifecycle

/**
 * The injector entry point of DeepLinkActivity, which has no fields to fill: the activity
 * component implements it, and ActivityInjector only checks the component against it.
 */
interface DeepLinkActivityInjector
