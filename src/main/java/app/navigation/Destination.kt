package app.navigation

/** A place the app navigates to; two destinations of one [kind] count as the same place. */
interface Destination {
    val kind: String
}
