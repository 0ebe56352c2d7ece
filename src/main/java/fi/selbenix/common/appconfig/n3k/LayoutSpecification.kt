/*
 * Immutable result of decoding a layout specification; the deserializer only builds one after
 * reading enable as true, so decoded instances carry enable = true.
 */
package fi.selbenix.common.appconfig.n3k

/**
 * ignoreArticles is the only nullable field.
 */
internal data class LayoutSpecification(
    val enable: Boolean,
    val articleLayouts: List<ItemLayout>,
    val fragmentLayouts: List<FragmentLayout>,
    val ignoreArticles: ExpressionTreeNode?,
    val titleLayouts: List<ItemLayout>,
    val bannerLayouts: List<ItemLayout>,
    val colors: List<LayoutColor>,
    val fonts: List<FontFamily>,
    val textStyles: Map<String, TextStyle>,
    val dateFormats: Map<String, List<ConditionalDateFormat>>,
    val screenLayouts: List<ScreenLayout>,
    val bindings: List<ConditionalBindings>,
    val layoutModifiers: LayoutModifiers,
    val templates: List<Map<String, Template>>
)
