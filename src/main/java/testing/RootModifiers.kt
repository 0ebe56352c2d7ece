package testing

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

/** Marks a component's root so that its test tags are seen as resource ids by UI tests outside the app. */
@OptIn(ExperimentalComposeUiApi::class)
fun decorateRoot(modifier: Modifier): Modifier = modifier.semantics { testTagsAsResourceId = true }
