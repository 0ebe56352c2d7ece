package ads.compose

/**
 * Enabled true follows the key and false unfollows it; each outcome picks a separate message.
 */
suspend fun updateEnabledState(enabled: Boolean, viewModel: ContentViewModel, key: String) {
    val userContent = viewModel.userContent
    // Идентификаторы строковых ресурсов сообщения о результате
    val eventText = if (!enabled) { // Если элемент контента не активирован
        // A false result from unfollow selects the failure message, not an exception.
        if (userContent.unfollow(key)) {
            2131886977
        } else {
            2131886976
        }
    } else { // Если элемент контента не отключен
        if (userContent.follow(key)) {
            2131886340
        } else {
            2131886339
        }
    }
    viewModel.showMessage(FormattedText(eventText))
}
