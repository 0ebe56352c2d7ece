package app.common

import A1.G0_2
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.WindowManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import java.lang.reflect.InvocationTargetException

abstract class ErrorComposables {
    abstract fun label(): String

    companion object {
        @JvmField
        val shared = C2.d_2()
    }
}

@Composable
fun computeWindowSizeClass(activity: Activity): U.b_2 {
    // Read so that the result is recomputed when the configuration changes.
    LocalConfiguration.current
    val density = LocalDensity.current

    val windowBounds: Rect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        activity.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val configuration = activity.resources.configuration
        try {
            // Bounds are only reachable through the hidden window configuration here.
            val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
            // The field is not public, so access must be enabled before reading it.
            declaredField.isAccessible = true
            val windowConfiguration = declaredField.get(configuration)
            val rect = windowConfiguration.javaClass.getDeclaredMethod("getBounds")
                .invoke(windowConfiguration) as Rect
            // Copied so windowBounds does not share the configuration's own Rect.
            Rect(rect)
        } catch (e: NoSuchFieldException) {
            // Any reflection failure falls back to the same bounds source used on P.
            Log.w("c", e)
            b4.c_2.a(activity)
        } catch (e: NoSuchMethodException) {
            Log.w("c", e)
            b4.c_2.a(activity)
        } catch (e: IllegalAccessException) {
            Log.w("c", e)
            b4.c_2.a(activity)
        } catch (e: InvocationTargetException) {
            Log.w("c", e)
            b4.c_2.a(activity)
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        b4.c_2.a(activity)
    } else {
        val rect = Rect()
        val defaultDisplay = activity.windowManager.defaultDisplay
        defaultDisplay.getRectSize(rect)
        // In multi-window mode the rect is left as reported, with no bar added.
        if (!activity.isInMultiWindowMode) {
            // Add the navigation bar when the reported size leaves it out.
            val point = Point()
            defaultDisplay.getRealSize(point)
            val resources = activity.resources
            val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the resource is missing, so the bar counts as zero
            // height.
            val dimensionPixelSize = if (identifier > 0) {
                resources.getDimensionPixelSize(identifier)
            } else {
                0
            }
            // The navigation bar goes on the bottom only if that makes the height equal the real
            // display height, else on the right if that matches the real width. For example,
            // 1080x1794 with a 126 px bar and a 1920 px real height gives a bottom of 1920.
            val extendedBottom = rect.bottom + dimensionPixelSize
            if (extendedBottom == point.y) {
                rect.bottom = extendedBottom
            } else {
                val extendedRight = rect.right + dimensionPixelSize
                if (extendedRight == point.x) {
                    rect.right = extendedRight
                }
            }
        }
        rect
    }

    val windowInsets: A1.P0_2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            throw Exception("Incompatible SDK version")
        }
        c4.a_2.a.a(activity)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) G0_2().b() else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) A1.F0_2().b() else A1.D0_2().b()

    val left = windowBounds.left
    val top = windowBounds.top
    val right = windowBounds.right
    val bottom = windowBounds.bottom
    // Inverted bounds throw IllegalArgumentException instead of yielding a negative size.
    require(left <= right) { "Left must be less than or equal to right, left: $left, right: $right" }
    require(top <= bottom) { "top must be less than or equal to bottom, top: $top, bottom: $bottom" }

    val windowRect = Rect(left, top, right, bottom)

    // Pixels become dp at the current density, so 1080 px at 2.625 is about 411.4 dp.
    val windowSizeDp = with(density) {
        Size(
            windowRect.right - windowRect.left.toFloat(),
            windowRect.bottom - windowRect.top.toFloat()
        ).toDpSize()
    }
    val widthSizeClasses = U.c_2.b
    val heightSizeClasses = U.a_2.b

    val widthSizeClass = run {
        val widthDp = windowSizeDp.width.value
        require(widthDp.compareTo(0f) >= 0) { "Width must not be negative" }
        require(widthSizeClasses.isNotEmpty()) { "Must support at least one size class" }
        var matchedClass = 0
        // The first supported class, in U.c_2.c order, whose threshold the width reaches wins; if
        // none is reached, the last supported class seen is kept.
        for (it in U.c_2.c) {
            val sizeClass = it.a
            if (widthSizeClasses.contains(U.c_2(sizeClass))) {
                if (widthDp.compareTo(c7.l_2.x(sizeClass)) >= 0) {
                    matchedClass = sizeClass
                    break
                }
                matchedClass = sizeClass
            }
        }
        matchedClass
    }

    val heightSizeClass = run {
        val heightDp = windowSizeDp.height.value
        require(heightDp.compareTo(0f) >= 0) { "Width must not be negative" }
        require(heightSizeClasses.isNotEmpty()) { "Must support at least one size class" }
        // 2 is returned only when no entry of U.a_2.c is in heightSizeClasses; otherwise matching
        // works as for width.
        var matchedClass = 2
        for (it in U.a_2.c) {
            val sizeClass = it.a_4
            if (heightSizeClasses.contains(U.a_2(sizeClass))) {
                if (heightDp.compareTo(a.a_2.j(sizeClass)) >= 0) {
                    matchedClass = sizeClass
                    break
                }
                matchedClass = sizeClass
            }
        }
        matchedClass
    }

    return U.b_2(widthSizeClass, heightSizeClass)
}

fun Modifier.clickableUnboundRipple(
    rippleColor: Color = Color.Transparent,
    onClick: () -> Unit
): Modifier = composed {
    // composed gives each modified element its own remembered interaction source, and the
    // unbounded ripple may draw beyond the element's bounds.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = rememberRipple(bounded = false, color = rippleColor),
        enabled = true,
        onClickLabel = null,
        role = null,
        onClick = onClick
    )
}
