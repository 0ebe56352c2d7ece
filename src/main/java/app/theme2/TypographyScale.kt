package app.theme2

import androidx.compose.ui.text.TextStyle as z_2

/**
 * Every style must be passed in; no field has a default, so building a scale means supplying all
 * of them. The number in each name is part of the name only; the shown code never checks it
 * against the actual style. Data-class equality and copy cover every field, so copy lets a variant
 * change a few styles and keep the rest. common overrides the abstract member of TypeScaleBase,
 * the only style reachable through that base type.
 */
data class TypographyScale(
    val title68Bold: z_2,
    val title56Bold: z_2,
    val title52Bold: z_2,
    val title40Bold: z_2,
    val title38Bold: z_2,
    val title32Bold: z_2,
    val title30Bold: z_2,
    val title28Bold: z_2,
    val title26Bold: z_2,
    val title22Bold: z_2,
    val title19Bold: z_2,
    val title16Bold: z_2,
    
    val title40Medium: z_2,
    val title32Medium: z_2,
    val title28Medium: z_2,
    val title26Medium: z_2,
    val title22Medium: z_2,
    val title19Medium: z_2,
    val title16Medium: z_2,
    
    val title26Regular: z_2,
    val title22Regular: z_2,
    
    val heading34: z_2,
    val heading28: z_2,
    val heading26: z_2,
    val heading24: z_2,
    val heading20: z_2,
    val heading18: z_2,
    
    val label18Regular: z_2,
    val label16SemiBold: z_2,
    val label14SemiBold: z_2,
    val label14Regular: z_2,
    val label12Regular: z_2,
    
    val button22: z_2,
    val button20: z_2,
    val button18: z_2,
    
    val special22Regular: z_2,
    val special20SemiBold: z_2,
    val special18Bold: z_2,
    val special18SemiBold: z_2,
    val special18Regular: z_2,
    val special18Italic: z_2,
    val special16Bold: z_2,
    val special16SemiBold: z_2,
    
    val sansSerifText48SemiBold: z_2,
    val sansSerifText40SemiBold: z_2,
    val sansSerifText36SemiBold: z_2,
    val sansSerifText32SemiBold: z_2,
    val sansSerifText30SemiBold: z_2,
    val sansSerifText28SemiBold: z_2,
    val sansSerifText26Regular: z_2,
    val sansSerifText24SemiBold: z_2,
    val sansSerifText22Regular: z_2,
    val sansSerifText20SemiBold: z_2,
    val sansSerifText20Regular: z_2,
    val sansSerifText18SemiBold: z_2,
    val sansSerifText18Regular: z_2,
    val sansSerifText16SemiBold: z_2,
    val sansSerifText16Regular: z_2,
    val sansSerifText14SemiBold: z_2,
    val sansSerifText14Regular: z_2,

    override val common: z_2,
) : TypeScaleBase()
