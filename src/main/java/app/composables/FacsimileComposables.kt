package app.composables

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.onboarding.DarkMode
import app.onboarding.LocationPermission
import app.onboarding.LocationReAsk
import app.onboarding.NewVideoExperience
import app.onboarding.NotificationsPermission
import app.onboarding.PersonalizedContent
import app.onboarding.TextToSpeech
import app.onboarding.Widgets
import fi.fenravo.ink.R
import kotlinx.coroutines.launch
import app.facsimile.ThemeMode
import app.onboarding.ConsentsStep
import app.onboarding.Tip
import app.onboarding.Welcome
import app.onboarding.ui.OnboardingAction
import app.onboarding.ui2.StyledTerms
import app.ui.style.WelcomeScreenStyle
import consent.ConsentsData

/** The onboarding's step content (OnboardingAnimatedContent draws it for the shown step). */
object FacsimileComposables {

    /**
     * The first-use screen steps, which the start shows before the home screen: the welcome step (completed by its
     * button) and the consents step (it asks the consent manager for the consents as it is shown; the view model
     * completes it when the request ends); over the home screen, the feature tips: text-to-speech, dark mode (a picked
     * theme is stored), the widget (added through the launcher's pin request where it can pin one), notifications
     * and location (allowed: the permission is asked for, and the step completes as granted or not), the new video
     * player and personalized content (told of, then completed). The find screen's tip is not an onboarding step.
     */
    @Composable
    fun OnboardingContent(
        currentStep: Tip,
        isWidgetPinningSupported: Boolean,
        selectedAppTheme: ThemeMode,
        consentState: ConsentsData?,
        onLoadConsents: suspend () -> Unit,
        completeStep: (OnboardingAction) -> Unit,
        onLinkClickTermsOfUse: () -> Unit,
        onLinkClickPrivacyPolicy: () -> Unit,
        onPermissionGranted: suspend () -> Unit,
        onLinkClickLocation: () -> Unit,
        openSystemSettings: () -> Unit,
        addAlvoTec: suspend () -> Unit,
        saveTheme: suspend (ThemeMode) -> Unit,
    ) {
        when (currentStep) {
            is Welcome -> {
                val typography = MaterialTheme.typography
                val colors = MaterialTheme.colorScheme
                StyledTerms(
                    style = WelcomeScreenStyle(
                        titleStyle = typography.headlineMedium.copy(color = colors.onBackground),
                        textStyle = typography.bodyLarge.copy(color = colors.onBackground),
                        linkStyle = typography.bodyLarge.copy(color = colors.primary),
                        linkUnderline = true,
                        backgroundColor = colors.background,
                        buttonBackgroundColorOverride = null,
                        actionButtonWidthFraction = 1f,
                    ),
                    onOpenTermsAndConditions = onLinkClickTermsOfUse,
                    onCompleted = { completeStep(OnboardingAction.Dismiss) },
                )
            }
            is ConsentsStep -> {
                LaunchedEffect(currentStep) { onLoadConsents() }
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            // The feature tips, drawn over the home screen: each closes with its action or "Not now".
            is TextToSpeech -> FeatureTipDialog(
                R.string.features_onboarding_textToSpeechTitle, R.string.features_onboarding_textToSpeechText,
                R.string.features_onboarding_textToSpeechPromoPrimaryAction, { completeStep(OnboardingAction.Dismiss) }, null,
            )
            is DarkMode -> FeatureTipDialog(R.string.features_onboarding_darkModeTitle, R.string.features_onboarding_darkModeText, null, null,
                { completeStep(OnboardingAction.Dismiss) }) {
                val scope = rememberCoroutineScope()
                ThemeMode.all.forEach { mode ->
                    Row(
                        Modifier.fillMaxWidth().testTag("testTag:features:onboarding:darkMode-${mode.name}").clickable {
                            // The step stays shown, and so this scope, until the theme is stored.
                            scope.launch { saveTheme(mode); completeStep(OnboardingAction.Dismiss) }
                        },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = mode == selectedAppTheme, onClick = null)
                        Text(stringResource(themeLabels.getValue(mode)))
                    }
                }
            }
            is Widgets -> {
                val scope = rememberCoroutineScope()
                FeatureTipDialog(
                    R.string.features_onboarding_widgetsTitle, R.string.features_onboarding_widgetsText,
                    R.string.features_onboarding_widgetsAction.takeIf { isWidgetPinningSupported },
                    { scope.launch { try { addAlvoTec() } finally { completeStep(OnboardingAction.AddWidget) } } },
                    { completeStep(OnboardingAction.Dismiss) },
                )
            }
            is NotificationsPermission -> PermissionTip(
                R.string.features_onboarding_notificationsTitle, R.string.features_onboarding_notificationsText,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS), onPermissionGranted, completeStep,
            )
            is LocationPermission, is LocationReAsk -> PermissionTip(
                R.string.features_onboarding_locationTitle, R.string.features_onboarding_locationText,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), {}, completeStep,
            ) { TextButton(onLinkClickLocation) { Text(stringResource(R.string.features_onboarding_readMore)) } }
            is NewVideoExperience -> FeatureTipDialog(
                R.string.features_onboarding_videoTitle, R.string.features_onboarding_videoText,
                R.string.features_onboarding_textToSpeechPromoPrimaryAction, { completeStep(OnboardingAction.Dismiss) }, null,
            )
            is PersonalizedContent -> FeatureTipDialog(
                R.string.settings_personalized_content, R.string.features_onboarding_personalizedText,
                R.string.features_onboarding_textToSpeechPromoPrimaryAction, { completeStep(OnboardingAction.Dismiss) }, null,
            )
            else -> Unit
        }
    }

    private val themeLabels = mapOf(
        ThemeMode.System to R.string.settings_theme_system,
        ThemeMode.Light to R.string.settings_theme_light,
        ThemeMode.Dark to R.string.settings_theme_dark,
    )

    /**
     * A tip that asks for [permissions] when allowed: any of them granted, [onGranted] runs and the step completes as
     * granted; else it completes as dismissed.
     */
    @Composable
    private fun PermissionTip(
        title: Int,
        text: Int,
        permissions: Array<String>,
        onGranted: suspend () -> Unit,
        completeStep: (OnboardingAction) -> Unit,
        content: @Composable () -> Unit = {},
    ) {
        val scope = rememberCoroutineScope()
        val request = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (true in result.values) {
                scope.launch { try { onGranted() } finally { completeStep(OnboardingAction.GrantPermission) } }
            } else {
                completeStep(OnboardingAction.Dismiss)
            }
        }
        FeatureTipDialog(title, text, R.string.notification_rationale_allow, { request.launch(permissions) },
            { completeStep(OnboardingAction.Dismiss) }, content)
    }

    /** A feature tip: its title and text, the [action] button (none: null) and a "Not now" button when [onDismiss] is given. */
    @Composable
    private fun FeatureTipDialog(
        title: Int,
        text: Int,
        action: Int?,
        onAction: (() -> Unit)?,
        onDismiss: (() -> Unit)?,
        content: @Composable () -> Unit = {},
    ) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(title)) },
            text = { Column { Text(stringResource(text)); content() } },
            confirmButton = {
                if (action != null && onAction != null) {
                    TextButton(onAction, Modifier.testTag("testTag:features:onboarding:tipAction")) { Text(stringResource(action)) }
                }
            },
            dismissButton = onDismiss?.let { dismiss ->
                { TextButton(dismiss, Modifier.testTag("testTag:features:onboarding:tipDismiss")) { Text(stringResource(R.string.features_onboarding_notNow)) } }
            },
        )
    }
}
