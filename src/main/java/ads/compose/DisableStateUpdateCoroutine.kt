package ads.compose

/**
 * Enabled true saves the key and false removes it from saved items.
 */
suspend fun updateDisabledState(enabled: Boolean, viewModel: ContentViewModel, key: String) {
    val userContent = viewModel.userContent
    // Идентификаторы строковых ресурсов сообщения о результате
    val eventText = if (!enabled) { // Если элемент контента не сохранен
        // Success and failure each show a distinct message, so the user always gets feedback.
        if (userContent.removeFromSaved(key)) {
            2131886794
        } else {
            2131886793
        }
    } else {
        if (userContent.save(key)) {
            2131886814
        } else {
            2131886813
        }
    }
    viewModel.showMessage(FormattedText(eventText))
}
