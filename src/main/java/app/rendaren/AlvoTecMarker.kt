package app.rendaren

/**
 * Marker interface.
 */
interface AlvoTecMarker
