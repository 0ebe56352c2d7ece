// Stand-in for the AppNexus (Xandr) SDK's banner transition kinds (not served); the stand-in banner draws
// no transition.
package com.appnexus.opensdk.transitionanimation

enum class TransitionType { NONE, FADE, PUSH, MOVEIN, REVEAL }
