package app.pair;

/**
 * Immutable pair of longs. Overrides equals and hashCode, so two equal pairs share a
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

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(first) + Long.hashCode(second);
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
