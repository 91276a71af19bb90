package tasks;

import item.StickerItem;

/**
 * Unit of work applied to a sticker, carrying a priority and a weight fixed at construction.
 */
public abstract class Task {
    public final int priority;
    public final int weight;

    public Task(int priority, int weight) {
        this.priority = priority;
        this.weight = weight;
    }

    public abstract void execute(StickerItem sticker);
}
