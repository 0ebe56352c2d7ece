package fi.selbenix.common.appconfig.n3k

/**
 * How to align the items inside a container.
 */
public enum class FlowAlignment {
    /**
     * CENTER is the only alignment, so any other value in the data cannot map to a constant.
     */
    CENTER,
}
