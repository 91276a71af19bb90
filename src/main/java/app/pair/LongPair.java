package app.pair;

/**
 * Immutable pair of longs. Overrides equals but not hashCode, so two equal pairs need not share a
 * hash bucket when used as map or set keys.
 */
public class LongPair {
    private final long first;
    private final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        return o instanceof LongPair
                && this.first == ((LongPair)o).first
                && this.second == ((LongPair)o).second;
    }

    public long getSecond() {
        return second;
    }

    public long getFirst() {
        return first;
    }

    @Override
    public String toString() {
        return first + "/" + second;
    }
}
