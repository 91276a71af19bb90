/*
 * Pipeline stage keys; getValue gives each stage's fixed integer: Icon 2, Preview 3, Final 4 and
 * Extend 5.
 */
package app.collage;

import app.pipeline.PipelineTask;

import java.util.concurrent.atomic.AtomicInteger;

public enum ProcessStage implements PipelineTask.KeyProvider {
    Icon(2),
    Preview(3),
    Final(4),
    Extend(5);
    private final int mValue;
    private AtomicInteger mProcessCount = new AtomicInteger(0);

    @Override
    public int getValue() {
        return mValue;
    }

    ProcessStage(int value) {
        mValue = value;
    }
}
