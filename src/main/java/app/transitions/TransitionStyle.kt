package app.transitions

import com.ramcosta.composedestinations.animations.defaults.NestedNavGraphDefaultAnimations
import com.ramcosta.composedestinations.animations.defaults.RootNavGraphDefaultAnimations

/** A nav graph's default animations, (enter, exit) with pop transitions the same. */
typealias TransitionStyle = RootNavGraphDefaultAnimations

/** A nested nav graph's default animations: none of its own. */
typealias PlainTransitionStyle = NestedNavGraphDefaultAnimations
