package app.module

/** The type of the graph module that builds the stores and the CDP components (app.cdp.CdpModule). */
interface ComponentModule
