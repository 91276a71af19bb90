/*
 * Immutable pair of a relation type and a line id; the code uses type 1 for a parent line and type
 * 2 for a neighbor.
 */
package editor.layout;

public final class Relation {
    private final int id;
    private final int type;

    private Relation(int type, int id) {
        this.type = type;
        this.id = id;
    }

    public static Relation of(int type, int id) {
        return new Relation(type, id);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
