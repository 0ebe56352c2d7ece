package consent

/**
 * A consent flow's map step: the same merged map class as [flows.MappedFlow]. Kind 2, whether the
 * consent is given: a state of [ConsentManager.consentStates] maps to itself, so a withdrawal maps
 * to false; another value maps to true when present.
 */
typealias ConsentFlowMapper = flows.MappedFlow
