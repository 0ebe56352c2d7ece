package feed.model

/**
 * The colour theme a section's feed arrives with; Default when it names none.
 */
enum class SectionTheme {
    Default,
    Business,
    Nyt,
    MeNaiset,
    Taloussanomat,
    IsExtra,
}
