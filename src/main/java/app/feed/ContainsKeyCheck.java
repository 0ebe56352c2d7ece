package app.feed;

import feed.model.Identified;

/**
 * Reports whether the state map holds the key. All kinds do the same check.
 */
public final class ContainsKeyCheck implements Qe.a_2 {
    public final f0.t_2 map;
    public final Identified key;
    public final int kind;

    public ContainsKeyCheck(f0.t_2 stateMap, Identified identified, int i) {
        this.kind = i;
        this.map = stateMap;
        this.key = identified;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return map.containsKey(this.key);
            case 1:
                return map.containsKey(this.key);
            default:
                return map.containsKey(this.key);
        }
    }
}
