package app.usecase

/** The article screen's read-aloud use case; the graph builds it with no arguments. */
class TextToSpeechUseCase
