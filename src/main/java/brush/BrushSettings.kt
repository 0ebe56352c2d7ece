package brush

/** The default value of a composition local (eventapi.ProvidedValueFactory(4) builds it with 2). */
class BrushSettings(val value: Int)
