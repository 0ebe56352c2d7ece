package app.articlemenu

import androidx.lifecycle.ViewModel

/** The article action menu's view model: holds the menu's arguments for the screen to read. */
class ArticleDataRepository(val args: CommentsArgs) : ViewModel()
