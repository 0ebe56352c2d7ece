package app.util

/** The settings store's value format, as the data module names it. */
typealias StorageMigrationProvider = app.codec.SerializerAdapter
