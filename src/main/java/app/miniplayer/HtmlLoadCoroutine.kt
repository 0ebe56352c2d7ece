/*
 * Passes the HTML of an HtmlContent to the navigator, along with its base URL, MIME type, encoding
 * and history URL.
 */
package app.miniplayer

import app.webview.HtmlContent
import app.webview.WebViewNavigator

class HtmlLoadCoroutine(
  private val data: HtmlContent,
  private val navigator: WebViewNavigator,
) {

  fun run() {
    val html = data.html
    navigator.loadHtml(html, data.baseUrl, data.mimeType, data.encoding, data.historyUrl)
  }
}
