/*
 * Groups child requests under one stage and turns their events into progress of its own. addTask
 * makes the batch the listener of EditTask and TaskGroup children and records each child at 0 in a
 * progress map. onStart reports the share of children started so far, and onProgress reports the
 * lowest progress among all children.
 */
package app.collage;

import android.util.JsonWriter;

import app.history.HistoryItem;
import app.pipeline.PipelineListener;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskBatch<T extends PipelineRequest> extends PipelineRequest<ProcessStage, HistoryItem, T> implements Iterable<T>, PipelineListener, ProgressListener {
    private final ArrayList<T> tasks;
    private final Map<T, Integer> taskProgress;
    private AtomicInteger progressCounter = new AtomicInteger(0);

    public TaskBatch(ProcessStage stage) {
        super(stage);
        this.tasks = new ArrayList<>();
        this.taskProgress = new HashMap<>();
    }

    @Override
    public synchronized void onStart(PipelineRequest request) {
        // Example with 4 children: successive starts give 25, 50, 75 and 100. The counter is never
        // reset, and with no children the division throws ArithmeticException.
        int p = progressCounter.incrementAndGet() * 100 / tasks.size();
        dispatchProgress(p);

    }

    @Override
    public void onProgress(PipelineRequest request, int progress) {
        // The slowest child sets the batch's progress, so any child that never reports keeps it at
        // 0.
        taskProgress.replace((T) request, progress);
        int minP = 100;
        for (T t : tasks) {
            int childProgress = taskProgress.get(t);
            if (childProgress < minP) {
                minP = childProgress;
            }
        }
        dispatchProgress(minP);
    }

    @Override
    public void onEnd(PipelineRequest request) {

    }

    public void addAll(List<T> tasks) {
        for (T task : tasks) {
            addTask(task);
        }
    }

    public void addTask(T task) {

        // Only these two types get this batch as their listener.
        if (task instanceof EditTask) {
            final EditTask editTask = (EditTask) task;
            editTask.setPipelineListener(this);
        } else if (task instanceof TaskGroup) {
            final TaskGroup group = (TaskGroup) task;
            group.setPipelineListener(this);
        }
        // The map is keyed with equals and hashCode, so two EditTasks that compare equal share one
        // progress entry while both stay in the list.
        taskProgress.put(task, 0);
        tasks.add(task);
    }

    @Override
    public Iterator<T> iterator() {
        return tasks.iterator();
    }

    @Override
    public void serialize(JsonWriter jsonWriter) {

    }
}
