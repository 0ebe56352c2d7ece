package app.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.CircularProgressIndicator
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.layout.Column as GlanceColumn
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import app.article.ArticleScaffold
import app.rendaren.AlvoTecStyle
import app.rendaren.SectionHeader
import app.rendaren.SectionTitle
import fi.fenravo.ink.R
import news.widget.AlvoTecUiState

@Composable
fun ContentBox(
    content: AlvoTecUiState,
    modifier: AlvoTecStyle
) {
    // This is a Glance layout, so it uses GlanceModifier rather than Compose UI modifiers. The
    // style supplies the background.
    GlanceColumn(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(modifier.backgroundColor)
            .padding(16.dp)
    ) {
        ErrorContent(content, modifier)
    }
}

/**
 * The widget's body under its section header: the error title and message when the last update
 * failed, a progress indicator while the first items load, else the items (title and date).
 */
@Composable
fun ErrorContent(content: AlvoTecUiState, style: AlvoTecStyle) {
    val context = LocalContext.current
    // The header opens its section's page (else the section's url), an item its article.
    val section = content.widgetSectionInfo
    GlanceColumn(GlanceModifier.clickable(ArticleScaffold.openAction(context, section?.nodeUrl ?: section?.url))) {
        SectionHeader(
            text = section?.label,
            textStyle = style.sectionTextStyle,
            capitalize = style.capitalizeSectionText
        )
    }
    val error = content.error
    when {
        error != null -> {
            // Only the exact string "network_error" gets the network message; any other error
            // gets the generic one.
            val message = if (error == "network_error") R.string.generic_error_network else R.string.generic_error_msg
            // The error title reuses the title font size and weight but takes its color from
            // errorTitleTextColor.
            Text(
                context.getString(R.string.podio_widget_error_title),
                style = TextStyle(style.errorTitleTextColor, style.titleTextStyle.fontSize, style.titleTextStyle.fontWeight)
            )
            Text(context.getString(message), style = style.titleTextStyle)
        }
        content.isLoading && content.items.isEmpty() -> CircularProgressIndicator()
        else -> LazyColumn {
            items(content.items, itemId = { it.id }) { item ->
                GlanceColumn(GlanceModifier.padding(vertical = 8.dp).clickable(ArticleScaffold.openAction(context, item.url))) {
                    SectionTitle(text = item.title, style = style.titleTextStyle)
                    Text(item.displayDate, style = style.displayDateTextStyle)
                }
            }
        }
    }
}
