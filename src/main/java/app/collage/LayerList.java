/*
 * Keeps collage layers in stacking order and enforces placement by type. A type 1 layer may appear
 * only once and only at index 0, a type 2 layer only once near the bottom, and a move touching
 * either type is refused. Selecting an index sets visibility across the stack, and adds, removes,
 * moves, reorders and visibility changes are reported to listeners.
 */
package app.collage;

import android.view.View;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 用于管理图层排序的列表
 */
public class LayerList implements Iterable<Layer> {

    private Layer selected;
    private boolean autoVisibility = false;
    /**
     * Starts at 0, so selecting index 0 first reports no visibility change.
     */
    private int lastIndex;
    private final List<Layer> layers;
    private final List<LayerListener> listeners;

    LayerList() {
        layers = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    @Override
    public Iterator<Layer> iterator() {
        return layers.iterator();
    }

    public ListIterator<Layer> listIterator() {
        return layers.listIterator();
    }

    public void addListener(LayerListener listener) {
        listeners.add(listener);
    }

    public Layer get(int index) {
        return layers.get(index);
    }

    public Layer getSelected() {
        return selected;
    }

    /**
     * Returns the backing list itself; changes made through it reach no listener.
     */
    public List<Layer> getLayers() {
        return layers;
    }

    // 按上次选中的位置重新设置可见性
    public void refresh() {
        setSelectedIndex(lastIndex);
    }

    /**
     * 设置选中图层并更新各图层可见性
     */
    public void setSelectedIndex(int selected) {
        int idx = 0;
        for (Layer t : layers) {
            if (idx < selected) {
                t.setVisibility(View.VISIBLE);
            } else if (idx == selected) {
                t.setVisibility(View.GONE);
                this.selected = t;
            } else if (idx > selected) {
                t.setVisibility(View.INVISIBLE);
            }
            idx++;
        }
        if (lastIndex != selected) {
            int offset;
            if (selected < lastIndex) {
                offset = selected;
            } else {
                offset = lastIndex;
            }
            int changeSize = size() - offset;
            for (LayerListener ll : listeners) {
                ll.onVisibilityChanged(offset, changeSize);
            }
            lastIndex = selected;
        }
    }

    /**
     * 按图层类型插入到图层栈中，类型1为背景图层，类型2为image图层
     */
    public boolean add(Layer op) {
        int index = size();
        if (op.getType() == 1) {
            // 背景图只能出现在图层栈中的0位
            if (size() > 0 && get(0).getType() == 1) {
                throw new IllegalArgumentException("Duplicate [Background]layers are not allowed.");
            }
            index = 0;
        } else if (op.getType() == 2) {
            // image图层放置到子图层底部
            if (size() > 0) {
                // With one layer, the image goes above a type 1 or other layer at index 1, but
                // under a type 3 layer at index 0.
                if (size() == 1) {
                    Layer predecessor = get(0);
                    if (predecessor.getType() == 2)
                        throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
                    else if (predecessor.getType() != 3)
                        index = 1;
                    else
                        index = 0;
                } else {
                    // 加入之后至少会有两层
                    Layer first = get(0);
                    // Only the bottom two layers are checked for an existing image; the new one
                    // goes at index 1 above a type 1 background, otherwise at 0.
                    Layer second = get(1);
                    if (first.getType() == 2 || second.getType() == 2)
                        throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
                    else if (first.getType() == 1)
                        index = 1;
                    else
                        index = 0;
                }
            }
        }

        layers.add(index, op);
        for (LayerListener listener : listeners) {
            listener.onLayerAdded(index);
        }

        // Unless auto visibility is on, the new layer becomes selected, so it is GONE and every
        // layer above it is INVISIBLE.
        if (!autoVisibility) {
            setSelectedIndex(index);
        }

        return true;
    }

    public int size() {
        return layers.size();
    }

    public boolean move(int from, int to) {
        // Out-of-range indices throw, while a move that touches a type 1 or 2 layer only returns
        // false.
        if (from < 0 || to < 0 || from >= size() || to >= size()) {
            throw new IllegalArgumentException("The parameter(from, to) is out of range.");
        }

        Layer origin = get(from);
        Layer toLayer = get(to);
        if (origin.getType() == 1 || origin.getType() == 2 ||
                toLayer.getType() == 1 || toLayer.getType() == 2) {
            return false;
        }
        layers.remove(from);
        layers.add(to, origin);
        for (LayerListener listener : listeners) {
            listener.onLayerMoved(from, to);
        }
        return true;
    }

    /**
     * to counts positions after op has been removed; listeners get only the general change notice.
     */
    public void reorder(Layer op, int from, int to) {
        layers.remove(op);
        layers.add(to, op);
        for (LayerListener listener : listeners) {
            listener.onLayersChanged();
        }
    }

    /**
     * Matches by identity, removes only the first occurrence and returns false for null or an
     * absent layer.
     */
    public boolean remove(Layer op) {
        if (op == null) {
            return false;
        }
        if (selected == op) {
            selected = null;
        }
        for (int i = 0; i < size(); i++) {
            if (get(i) == op) {
                layers.remove(i);
                for (LayerListener listener : listeners) {
                    listener.onLayerRemoved(i, 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Changes only the selection, not visibility or lastIndex; an out-of-range index keeps the old
     * one.
     */
    public void selectIndex(int index) {
        int idx = 0;
        for (Layer temp : layers) {
            if (idx == index)
                selected = temp;
            idx++;
        }
    }

    public void select(Layer op) {
        for (Layer temp : layers) {
            if (op == temp) {
                selected = temp;
                break;
            }
        }
    }

    public void setAutoVisibility(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
    }

    /**
     * Listeners are not told, and selected and lastIndex keep their values.
     */
    public void clear() {
        layers.clear();
    }

    public interface LayerListener {
        void onLayersChanged();

        void onLayerAdded(int index);

        void onLayerRemoved(int index, int size);

        void onLayerMoved(int from, int to);

        void onVisibilityChanged(int startIdx, int offset);
    }
}
