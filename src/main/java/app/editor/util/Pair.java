package app.editor.util;

/**
 * Two values that can be replaced in place (the handle list of a layout keeps one per line).
 */
public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
