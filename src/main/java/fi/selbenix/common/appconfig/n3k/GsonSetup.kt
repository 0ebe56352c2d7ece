/*
 * Registers the custom JSON adapters that the configuration model needs on a GsonBuilder supplied
 * by the caller. A Gson built from that builder then uses each adapter wherever it meets the
 * registered type, including as a field of another model class, such as ExpressionTreeNode inside
 * ForEachNode.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.GsonBuilder
import fi.selbenix.common.analytics.http.BoundParameter
import fi.selbenix.common.analytics.http.BoundParameterParser
import fi.selbenix.common.appconfig.ColorGroup
import fi.selbenix.common.appconfig.ColorGroupDeserializer

/**
 * Call this before gsonBuilder.create(), because a Gson that is already built does not see
 * adapters added later. Fifteen types are registered, each with its own new adapter instance.
 */
fun registerTypeAdapters(gsonBuilder: GsonBuilder) {
    gsonBuilder.registerTypeAdapter(ColorVariantsOrReference::class.java, ColorVariantsOrReferenceDeserializer())
    gsonBuilder.registerTypeAdapter(ElementPadding::class.java, ElementPaddingDeserializer())
    gsonBuilder.registerTypeAdapter(ExpressionTreeAtom::class.java, ExpressionTreeAtomDeserializer())
    gsonBuilder.registerTypeAdapter(ExpressionTreeNode::class.java, ExpressionTreeNodeDeserializer())
    gsonBuilder.registerTypeAdapter(ExpressionOperator::class.java, ExpressionOperatorDeserializer())
    gsonBuilder.registerTypeAdapter(ExpressionTreeReferenceSpecifier::class.java, ExpressionTreeReferenceSpecifierDeserializer())
    gsonBuilder.registerTypeAdapter(LayoutNode::class.java, LayoutNodeDeserializer())
    gsonBuilder.registerTypeAdapter(LayoutSpecification::class.java, LayoutSpecificationDeserializer())
    gsonBuilder.registerTypeAdapter(ParsedPadding::class.java, ParsedPaddingDeserializer())
    gsonBuilder.registerTypeAdapter(TemplateBody::class.java, TemplateBodyDeserializer())
    gsonBuilder.registerTypeAdapter(TextStyle::class.java, TextStyleDeserializer())
    // BoundParameter and ColorGroup come from other packages, but they are registered here
    // together with the layout model types.
    gsonBuilder.registerTypeAdapter(BoundParameter::class.java, BoundParameterParser())
    gsonBuilder.registerTypeAdapter(ChildLayout::class.java, ChildLayoutDeserializer())
    gsonBuilder.registerTypeAdapter(FlowAlignment::class.java, FlowAlignmentDeserializer())
    gsonBuilder.registerTypeAdapter(ColorGroup::class.java, ColorGroupDeserializer())
}
