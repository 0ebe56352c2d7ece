/*
 * Maps a theme mode to one of six fixed Material colour schemes. The channel in themeMode.type
 * picks one of three brand branches by a type check, and the dark flag picks
 * ColorSchemes.darkScheme or lightScheme within that branch. Every colour is a literal ARGB Long
 * wrapped by ColorLong.fromArgb, and the function keeps no state of its own. A channel of any
 * other type gets null, so the caller decides the fallback. The six argument lists share one
 * positional layout, so a value changed in one brand should be checked against the same position
 * in the other two.
 */
package app.brand

import androidx.compose.material3.ColorScheme
import app.brand.AluemediaNewspaper as BlueBrand
import app.brand.HsNewspaper as TealBrand
import app.brand.VisioNewspaper as RedBrand
import app.render.ColorSchemes
import app.theme2.ThemeMode
import graphics.ColorValue as ColorLong

/**
 * The Material colour scheme of a channel's brand in light or dark mode (the brand theme's colours,
 * [ContentLambda] kind 0): the blue brand is Aluemedia, the teal one Hs (its turquoise palette), the
 * red one Visio (burgundy); none for another channel.
 */
fun brandColorScheme(themeMode: ThemeMode): ColorScheme? {
    // Only the runtime type of this value matters. The branches below test it with is, so any
    // subtype of a brand's class gets that brand's colours.
    val channel = themeMode.type
    // Read once here. It never affects which brand is chosen, only which of that brand's two
    // argument lists is passed.
    val isDark = themeMode.isDark
    // ARGB colors, passed in the order of the scheme's parameters
    return when {
        // This branch is tested first. A channel that matched more than one of these types would
        // get the blue colours, so the order of the branches decides such a tie.
        channel is BlueBrand -> {
            // The dark flag only picks between darkScheme and lightScheme. The
            // brand alone decides which argument set is used, and the arguments
            // are positional, so reordering any line silently swaps two roles in
            // the scheme.
            if (isDark) {
                // Each dark list has 29 colours. In all three brands the first and twentieth
                // entries are equal (here 4289316863), and so are the eighteenth and twenty-eighth
                // (here 4282664782). Keep such pairs in step when editing. Entries 23 to 26 and
                // the last entry are the same in every brand's dark list.
                ColorSchemes.darkScheme(
                    ColorLong.fromArgb(4289316863L),
                    ColorLong.fromArgb(4278202467L),
                    ColorLong.fromArgb(4278208140L),
                    ColorLong.fromArgb(4292273151L),
                    ColorLong.fromArgb(4280377003L),
                    ColorLong.fromArgb(4289251583L),
                    ColorLong.fromArgb(4278202466L),
                    ColorLong.fromArgb(4278208138L),
                    ColorLong.fromArgb(4292273151L),
                    ColorLong.fromArgb(4289054975L),
                    ColorLong.fromArgb(4278202718L),
                    ColorLong.fromArgb(4278208389L),
                    ColorLong.fromArgb(4292142079L),
                    ColorLong.fromArgb(4278197306L),
                    ColorLong.fromArgb(4292142079L),
                    ColorLong.fromArgb(4278197306L),
                    ColorLong.fromArgb(4292142079L),
                    ColorLong.fromArgb(4282664782L),
                    ColorLong.fromArgb(4291086031L),
                    ColorLong.fromArgb(4289316863L),
                    ColorLong.fromArgb(4292142079L),
                    ColorLong.fromArgb(4278197306L),
                    ColorLong.fromArgb(4294948011L),
                    ColorLong.fromArgb(4285071365L),
                    ColorLong.fromArgb(4287823882L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4287533209L),
                    ColorLong.fromArgb(4282664782L),
                    ColorLong.fromArgb(4278190080L),
                )
            } else {
                // The light schemes take one more trailing argument than the dark
                // ones, the raw Int -536870912. Keep it last; it is not wrapped in
                // ColorLong like the others.
                ColorSchemes.lightScheme(
                    ColorLong.fromArgb(4280377003L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4292273151L),
                    ColorLong.fromArgb(4278197053L),
                    ColorLong.fromArgb(4289316863L),
                    ColorLong.fromArgb(4278214069L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4292273151L),
                    ColorLong.fromArgb(4278197053L),
                    ColorLong.fromArgb(4280115110L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4292142079L),
                    ColorLong.fromArgb(4278197306L),
                    ColorLong.fromArgb(4294835455L),
                    ColorLong.fromArgb(4278197306L),
                    ColorLong.fromArgb(4294835455L),
                    ColorLong.fromArgb(4278197306L),
                    ColorLong.fromArgb(4292928236L),
                    ColorLong.fromArgb(4282664782L),
                    ColorLong.fromArgb(4280377003L),
                    ColorLong.fromArgb(4278202718L),
                    ColorLong.fromArgb(4293652991L),
                    ColorLong.fromArgb(4290386458L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4282449922L),
                    ColorLong.fromArgb(4285822847L),
                    ColorLong.fromArgb(4291086031L),
                    ColorLong.fromArgb(4278190080L),
                    -536870912,
                )
            }
        }
        // Same layout as the blue branch: 29 positional colours in dark mode, and the same 29 plus
        // the trailing Int in light mode.
        channel is TealBrand -> {
            // Between modes the first and fifth arguments trade places. Dark's first value,
            // 4283488493, is light's fifth, and light's first value, 4278216821, is dark's fifth.
            // The blue and red branches follow the same swap with their own values.
            if (isDark) {
                // Pairs its fourteenth and sixteenth entries (4278196297) and its fifteenth and
                // seventeenth (4292534783). The blue and red dark lists repeat the same pattern
                // with their own values. Entries 23 to 26 (4294948011 through 4294957782) and the
                // closing 4278190080 are copied unchanged from the blue list.
                ColorSchemes.darkScheme(
                    ColorLong.fromArgb(4283488493L),
                    ColorLong.fromArgb(4278203965L),
                    ColorLong.fromArgb(4278210392L),
                    ColorLong.fromArgb(4288475135L),
                    ColorLong.fromArgb(4278216821L),
                    ColorLong.fromArgb(4283488492L),
                    ColorLong.fromArgb(4278203965L),
                    ColorLong.fromArgb(4278210392L),
                    ColorLong.fromArgb(4288278783L),
                    ColorLong.fromArgb(4288727551L),
                    ColorLong.fromArgb(4278202970L),
                    ColorLong.fromArgb(4278208895L),
                    ColorLong.fromArgb(4292011263L),
                    ColorLong.fromArgb(4278196297L),
                    ColorLong.fromArgb(4292534783L),
                    ColorLong.fromArgb(4278196297L),
                    ColorLong.fromArgb(4292534783L),
                    ColorLong.fromArgb(4282337354L),
                    ColorLong.fromArgb(4290758858L),
                    ColorLong.fromArgb(4283488493L),
                    ColorLong.fromArgb(4292534783L),
                    ColorLong.fromArgb(4278196297L),
                    ColorLong.fromArgb(4294948011L),
                    ColorLong.fromArgb(4285071365L),
                    ColorLong.fromArgb(4287823882L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4287206036L),
                    ColorLong.fromArgb(4282337354L),
                    ColorLong.fromArgb(4278190080L),
                )
            } else {
                // Like every light list, it ends with the same raw Int as the blue one. Its
                // entries 23 to 26 (4290386458, 4294967295, 4294957782, 4282449922) match those of
                // the other brands' light lists.
                ColorSchemes.lightScheme(
                    ColorLong.fromArgb(4278216821L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4288475135L),
                    ColorLong.fromArgb(4278198052L),
                    ColorLong.fromArgb(4283488493L),
                    ColorLong.fromArgb(4278216820L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4288278783L),
                    ColorLong.fromArgb(4278198052L),
                    ColorLong.fromArgb(4279067044L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4292011263L),
                    ColorLong.fromArgb(4278197303L),
                    ColorLong.fromArgb(4294900735L),
                    ColorLong.fromArgb(4278196297L),
                    ColorLong.fromArgb(4294900735L),
                    ColorLong.fromArgb(4278196297L),
                    ColorLong.fromArgb(4292601062L),
                    ColorLong.fromArgb(4282337354L),
                    ColorLong.fromArgb(4278216821L),
                    ColorLong.fromArgb(4278201205L),
                    ColorLong.fromArgb(4293849343L),
                    ColorLong.fromArgb(4290386458L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4282449922L),
                    ColorLong.fromArgb(4285495675L),
                    ColorLong.fromArgb(4290758858L),
                    ColorLong.fromArgb(4278190080L),
                    -536870912,
                )
            }
        }
        // This is the last brand tested. A channel that fails this check as well falls to the else
        // branch, and the function returns null.
        channel is RedBrand -> {
            // Unlike blue and teal, the red lists repeat their sixth to ninth colours as the tenth
            // to thirteenth, in both modes. Those two groups of roles therefore get identical
            // colours in this brand only.
            if (isDark) {
                // Here the repeated group is 4294948008, 4285071360, 4287823873, 4294957780. The
                // fourteenth and sixteenth entries pair on 4280032512, and the fifteenth and
                // seventeenth on 4293388657.
                ColorSchemes.darkScheme(
                    ColorLong.fromArgb(4294947756L),
                    ColorLong.fromArgb(4285005832L),
                    ColorLong.fromArgb(4287823887L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4290773016L),
                    ColorLong.fromArgb(4294948008L),
                    ColorLong.fromArgb(4285071360L),
                    ColorLong.fromArgb(4287823873L),
                    ColorLong.fromArgb(4294957780L),
                    ColorLong.fromArgb(4294948008L),
                    ColorLong.fromArgb(4285071360L),
                    ColorLong.fromArgb(4287823873L),
                    ColorLong.fromArgb(4294957780L),
                    ColorLong.fromArgb(4280032512L),
                    ColorLong.fromArgb(4293388657L),
                    ColorLong.fromArgb(4280032512L),
                    ColorLong.fromArgb(4293388657L),
                    ColorLong.fromArgb(4283646785L),
                    ColorLong.fromArgb(4292395711L),
                    ColorLong.fromArgb(4294947756L),
                    ColorLong.fromArgb(4293388657L),
                    ColorLong.fromArgb(4280032512L),
                    ColorLong.fromArgb(4294948011L),
                    ColorLong.fromArgb(4285071365L),
                    ColorLong.fromArgb(4287823882L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4288711818L),
                    ColorLong.fromArgb(4283646785L),
                    ColorLong.fromArgb(4278190080L),
                )
            } else {
                // Here too the 29 colours end with the raw Int. Keep it after 4278190080, because
                // a value inserted anywhere earlier moves every following colour into the next
                // role.
                ColorSchemes.lightScheme(
                    ColorLong.fromArgb(4290773016L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4282449923L),
                    ColorLong.fromArgb(4294947756L),
                    ColorLong.fromArgb(4290580489L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4294957780L),
                    ColorLong.fromArgb(4282449920L),
                    ColorLong.fromArgb(4290580489L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4294957780L),
                    ColorLong.fromArgb(4282449920L),
                    ColorLong.fromArgb(4294966271L),
                    ColorLong.fromArgb(4280032512L),
                    ColorLong.fromArgb(4294966271L),
                    ColorLong.fromArgb(4280032512L),
                    ColorLong.fromArgb(4294303195L),
                    ColorLong.fromArgb(4283646785L),
                    ColorLong.fromArgb(4290773016L),
                    ColorLong.fromArgb(4281479680L),
                    ColorLong.fromArgb(4294309757L),
                    ColorLong.fromArgb(4290386458L),
                    ColorLong.fromArgb(4294967295L),
                    ColorLong.fromArgb(4294957782L),
                    ColorLong.fromArgb(4282449922L),
                    ColorLong.fromArgb(4286935921L),
                    ColorLong.fromArgb(4292395711L),
                    ColorLong.fromArgb(4278190080L),
                    -536870912,
                )
            }
        }
        else -> null
    }
}
