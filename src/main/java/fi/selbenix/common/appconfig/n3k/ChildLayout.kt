package fi.selbenix.common.appconfig.n3k

enum class ChildLayout {
    /**
     * Major axis equals the direction of stacking,
     * minor axis equals the direction of wrapping.
     * I.e. fh means items are laid out horizontally and then wrap into more rows if necessary,
     * and lv means they are stacked vertically without wrapping.
     */
    LINEAR_VERTICAL,
    /**
     * Only these two layouts exist, and the deserializer maps the "lv" and "fh" keys onto them.
     */
    FLOW_HORIZONTAL
}
