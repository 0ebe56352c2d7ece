package components

/** The type of the graph module that builds the tracking, networking and repository components (app.di3.ComponentFactory). */
interface ComponentProvider
