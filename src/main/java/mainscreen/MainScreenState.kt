package mainscreen

/** The state of the main screen that AlMainActivity keeps. */
class MainScreenState
