package app.dataqueue

/**
 * The condition of a launch rule (app.rules.LaunchRule): what must hold for the rule's
 * consequences to run. The rule only holds it; nothing in the build evaluates one yet.
 */
interface QueueCondition
