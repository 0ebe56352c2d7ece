/*
 * Pairs a queue condition with the consequences it triggers.
 */
package app.rules

import app.dataqueue.QueueCondition

data class LaunchRule(
    val condition: QueueCondition,
    val consequenceList: List<RuleConsequence>,
)
