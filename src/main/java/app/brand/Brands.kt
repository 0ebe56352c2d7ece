package app.brand

import app.config.BuildChannel

/*
 * The brands that style their own components (palette, typography, result and menu items). A
 * channel is drawn as a brand by being one of these classes; the brand-styled components pick
 * their style with `is` checks on `LocalAppTheme.current.brand`.
 */

abstract class AluemediaNewspaper : BuildChannel {
    constructor(label: String, code: String) : super(label, code)

    /** The app's own channels (`app.config.CustomBuildChannel`): code "al", drawn as the Aluemedia brand. */
    constructor(label: String) : super(label)
}

abstract class HsNewspaper(label: String, code: String) : NewspaperBase(label, code)

abstract class VisioNewspaper(label: String, code: String) : BuildChannel(label, code)

abstract class IsNewspaper(label: String, code: String) : PublicationBase(label, code)

abstract class MnNewspaper(label: String, code: String) : BuildChannel(label, code)
