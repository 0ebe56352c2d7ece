package consent

/**
 * A consent flow's map step: the same merged map class as [flows.MappedFlow]. Kind 2, whether the
 * consent is given: [ConsentManager.observeConsents] emits only when every asked consent is granted,
 * so each of its values maps to true; a null consent state (none known yet) maps to false.
 */
typealias ConsentFlowMapper = flows.MappedFlow
