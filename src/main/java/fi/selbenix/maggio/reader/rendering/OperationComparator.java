/*
 * Raw Comparator that casts both arguments to Operation and orders them by the value the given
 * Function maps each page index to, lower first; RuleEngine sorts a queue with it.
 */
package fi.selbenix.maggio.reader.rendering;

import java.util.Comparator;

/* package */ final class OperationComparator implements Comparator {
    private final RuleEngine.Function function;

    public OperationComparator(RuleEngine.Function function) {
        this.function = function;
    }

    @Override
    public final int compare(Object first, Object second) {
        Operation o0 = (Operation) first;
        Operation o1 = (Operation) second;

        return RuleEngine.compareOperationsByPageIndex(this.function, o0, o1);
    }
}
