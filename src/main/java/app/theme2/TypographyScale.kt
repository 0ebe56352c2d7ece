/*
 * Bundles a fixed set of text styles into one value that a theme can pass around as a single
 * object. Every field is a constructor parameter with no default, so whoever builds a scale must
 * supply each style, and adding a field breaks every existing constructor call. As a data class it
 * gets structural equality and copy, so a variant scale can be made by copying and replacing only
 * some styles.
 */
package app.theme2

import androidx.compose.ui.text.TextStyle

/**
 * The common parameter overrides a member declared by TypeScaleBase, so it must keep that name and
 * the TextStyle type; none of the other styles override anything, and renaming them touches only
 * callers of this class.
 */
data class TypographyScale(
    val title68Bold: TextStyle,
    val title56Bold: TextStyle,
    val title52Bold: TextStyle,
    val title40Bold: TextStyle,
    val title38Bold: TextStyle,
    val title32Bold: TextStyle,
    val title30Bold: TextStyle,
    val title28Bold: TextStyle,
    val title26Bold: TextStyle,
    val title22Bold: TextStyle,
    val title19Bold: TextStyle,
    val title16Bold: TextStyle,
    
    val title40Medium: TextStyle,
    val title32Medium: TextStyle,
    val title28Medium: TextStyle,
    val title26Medium: TextStyle,
    val title22Medium: TextStyle,
    val title19Medium: TextStyle,
    val title16Medium: TextStyle,
    
    val title26Regular: TextStyle,
    val title22Regular: TextStyle,
    
    val heading34: TextStyle,
    val heading28: TextStyle,
    val heading26: TextStyle,
    val heading24: TextStyle,
    val heading20: TextStyle,
    val heading18: TextStyle,
    
    val label18Regular: TextStyle,
    val label16SemiBold: TextStyle,
    val label14SemiBold: TextStyle,
    val label14Regular: TextStyle,
    val label12Regular: TextStyle,
    
    val button22: TextStyle,
    val button20: TextStyle,
    val button18: TextStyle,
    
    val special22Regular: TextStyle,
    val special20SemiBold: TextStyle,
    val special18Bold: TextStyle,
    val special18SemiBold: TextStyle,
    val special18Regular: TextStyle,
    val special18Italic: TextStyle,
    val special16Bold: TextStyle,
    val special16SemiBold: TextStyle,
    
    val sansSerifText48SemiBold: TextStyle,
    val sansSerifText40SemiBold: TextStyle,
    val sansSerifText36SemiBold: TextStyle,
    val sansSerifText32SemiBold: TextStyle,
    val sansSerifText30SemiBold: TextStyle,
    val sansSerifText28SemiBold: TextStyle,
    val sansSerifText26Regular: TextStyle,
    val sansSerifText24SemiBold: TextStyle,
    val sansSerifText22Regular: TextStyle,
    val sansSerifText20SemiBold: TextStyle,
    val sansSerifText20Regular: TextStyle,
    val sansSerifText18SemiBold: TextStyle,
    val sansSerifText18Regular: TextStyle,
    val sansSerifText16SemiBold: TextStyle,
    val sansSerifText16Regular: TextStyle,
    val sansSerifText14SemiBold: TextStyle,
    val sansSerifText14Regular: TextStyle,

    override val common: TextStyle,
) : TypeScaleBase()
