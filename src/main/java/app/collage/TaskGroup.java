/*
 * Collects children for one Uri under a stage and makes itself the listener of those that are
 * ResultTasks. Each start reported to onStart raises the group's progress by one child's share.
 * When that share reaches 100, the group dispatches its own start.
 */
package app.collage;

import android.net.Uri;
import android.util.JsonWriter;

import app.history.HistoryItem;
import app.pipeline.PipelineListener;
import app.pipeline.PipelineRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskGroup<R extends PipelineRequest> extends PipelineRequest<ProcessStage, HistoryItem, R> implements PipelineListener, Iterable<R> {
    private final ArrayList<R> tasks;
    private final Uri uri;
    private AtomicInteger progress = new AtomicInteger(0);

    public TaskGroup(ProcessStage stage, Uri uri) {
        super(stage);
        this.tasks = new ArrayList<>();
        this.uri = uri;
    }

    @Override
    public void onStart(PipelineRequest request) {
        // Example with 4 children: 25, 50, 75, then 100, which dispatches the start once. The
        // counter is never reset, so extra starts go past 100 and do not dispatch again; with no
        // children the division throws ArithmeticException.
        int p = progress.incrementAndGet() * 100 / tasks.size();
        dispatchProgress(p);
        if (p == 100) {
            dispatchStart();
        }
    }

    @Override
    public void onEnd(PipelineRequest request) {

    }

    public void addAll(List<R> tasks) {
        for (R task : tasks) {
            addTask(task);
        }
    }

    public void addTask(R task) {
        // Only ResultTask children are given this group as their listener.
        if (task instanceof ResultTask) {
            final ResultTask resultTask = (ResultTask) task;
            resultTask.setPipelineListener(this);
        }
        tasks.add(task);
    }

    @Override
    public Iterator<R> iterator() {
        return tasks.iterator();
    }

    @Override
    public void serialize(JsonWriter jsonWriter) {

    }

    @Override
    protected void setPipelineListener(PipelineListener listener) {
        super.setPipelineListener(listener);
    }

    public Uri getUri() {
        return uri;
    }
}
