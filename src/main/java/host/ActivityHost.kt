package host

/** The activity that hosts the app's screens (AlMainActivity). */
interface ActivityHost
