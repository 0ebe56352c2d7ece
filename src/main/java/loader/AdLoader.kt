package loader

import android.content.Context
import app.feed.ClickHandler

/** Makes the feed's ad views: the context they are made in and the handler of their clicks. */
class AdLoader(val context: Context, val clickHandler: ClickHandler)
