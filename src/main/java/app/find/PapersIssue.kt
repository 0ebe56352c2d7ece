/*
 * A FlowEvent carrying both a node page URL and a facsimiles URL.
 */
package app.find

data class PapersIssue(
  val nodePageUrl: String,
  val facsimilesUrl: String,
) : FlowEvent
