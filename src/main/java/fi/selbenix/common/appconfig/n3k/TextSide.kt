/*
 * Lists three text sides; the declaration order fixes each constant's ordinal.
 */
package fi.selbenix.common.appconfig.n3k

enum class TextSide {

    LEFT,

    RIGHT,

    CENTER,
}
