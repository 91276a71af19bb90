/*
 * Abstract base that stores a task name for subclasses to read.
 */
package app.collage;

public abstract class BaseTask {
    protected final String name;

    public BaseTask(String name, ProcessStage stage) {
        this.name = name;
    }
}
