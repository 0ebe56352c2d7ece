/*
 * Hosts the Compose screen AlvoTecConfiguration in an activity that wires Hilt injection by hand.
 * On construction the activity registers an injector that fills in variant once a context exists.
 * onCreate then runs the base creation through initializeComponent, which also captures the
 * saved-state holder used by view models. After that it composes the screen inside the layout
 * chosen by SetContent. The component manager is created lazily and shared by generatedComponent
 * and initializeComponent, and the captured holder is cleared in onDestroy.
 */
package fi.fenravo.ink.features.appwidgets.news.ui.configuration

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import app.config.AppVariant
import app.di2.ActivityInjector
import app.ui.window.WindowSizeClass
import app.ui.window.rememberWindowSizeClass
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import layout.AppWindowLayoutModel
import layout.WithAppWindowLayout

internal class AlvoTecConfigurationActivity : ComponentActivity(), GeneratedComponentManager<Any> {
    /**
     * Set in initializeComponent so onDestroy can clear it; stays null when the application is not
     * a GeneratedComponentManager.
     */
    private var viewModelComponent: SavedStateHandleHolder? = null

    /**
     * Volatile so the unlocked null check in componentManager sees a manager published by another
     * thread.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private val lock = Any()
    var injected = false

    @Inject
    lateinit var variant: AppVariant

    init {
        // Members are injected once the activity has a context (the graph's injector, kind 2).
        addOnContextAvailableListener(ActivityInjector(this, 2))
    }

    @Composable
    fun SetContent(
        sizeClass: WindowSizeClass,
        content:
            @Composable
            (AppWindowLayoutModel) -> Unit,
    ) {
        // Every variant takes the else branch, so all render through WithAppWindowLayout; variant
        // must already be injected when composition reads it.
        when (variant) {
            else -> WithAppWindowLayout(sizeClass, content = content)
        }
    }

    override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    /**
     * Double-checked locking: the outer check skips the lock once a manager exists, and the inner
     * one stops two threads from each building one.
     */
    protected fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this as Activity)
                }
            }
        }

        return componentManager!!
    }

    protected fun initializeComponent(savedInstanceState: Bundle?) {
        // The base onCreate runs here and dispatches the context-available listener, so variant is
        // injected before onCreate composes.
        super.onCreate(savedInstanceState)

        val applicationComponentManager = application
        if (applicationComponentManager is GeneratedComponentManager<*>) {
            val builder = componentManager().savedStateHandleHolder
            viewModelComponent = builder
            if (builder.isInvalid) {
                builder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * Wraps the base factory with Hilt's activity factory, so view models created for this
     * activity go through it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first, because it performs the base onCreate that setContent and injection
        // depend on.
        initializeComponent(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SetContent(sizeClass = rememberWindowSizeClass(this)) { appWindowLayoutModel ->
                AlvoTecConfiguration(layoutModel = appWindowLayoutModel)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing is cleared when no holder was captured at creation.
        viewModelComponent?.let { it.clear() }
    }
}
