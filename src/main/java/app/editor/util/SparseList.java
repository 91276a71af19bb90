package app.editor.util;

import java.util.Iterator;

import androidx.collection.SparseArrayCompat;

public class SparseList<E> extends SparseArrayCompat<E> implements Iterable<E> {

    /**
     * The key stored at this position (adapters count positions, the list is read by key).
     */
    public int toRawIndex(int position) {
        return keyAt(position);
    }

    /**
     * The value at this position, or null past the end.
     */
    public E getItem(int position) {
        return position < size() ? valueAt(position) : null;
    }

    /**
     * Replaces the value at this position, keeping its key.
     */
    public void replaceAt(int position, E value) {
        setValueAt(position, value);
    }

    /**
     * Appends the other list's values after this one's, keyed from one past the last key on.
     */
    public void addAll(SparseArrayCompat<? extends E> other) {
        for (int i = 0; i < other.size(); i++) {
            append(size() == 0 ? 0 : keyAt(size() - 1) + 1, other.valueAt(i));
        }
    }

    @Override
    public Iterator<E> iterator() {
        return new SparseListIterator();
    }

    private class SparseListIterator implements Iterator<E> {
        private int position;
        /**
         * The size is captured once, so entries added or removed during iteration are not seen and
         * can break the walk.
         */
        protected int size = SparseList.this.size();

        @Override
        public E next() {
            // keyAt takes an index from 0 to size()-1; the key it returns, not the position, is
            // then passed to get.
            int index = SparseList.this.keyAt(position++);
            return SparseList.this.get(index);
        }

        @Override
        public boolean hasNext() {
            return position < size;
        }
    }
}
