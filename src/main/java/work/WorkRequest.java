/*
 * Carries an id, a WorkSpec and a tag set for one unit of background work. They are assembled by a
 * Builder whose self-typed B lets subclass builders chain addTag, setConstraints and setInputData
 * without casts. The builder starts with a random id, a WorkSpec keyed by that id's string and the
 * worker class name, and that class name as a tag. build() asks the subclass for the request,
 * checks the limits on expedited work, then moves to a new id and a copied spec so the same
 * builder can build again.
 */
package work;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import model.WorkSpec;

public abstract class WorkRequest {
    private UUID id;
    private WorkSpec workSpec;
    private Set<String> tags;

    protected WorkRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public UUID getId() {
        return this.id;
    }

    public String getStringId() {
        return this.id.toString();
    }

    public Set<String> getTags() {
        return this.tags;
    }

    public WorkSpec getWorkSpec() {
        return this.workSpec;
    }

    public static abstract class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
        boolean backoffSet = false;
        UUID id;
        WorkSpec workSpec;
        /**
         * A HashSet, so adding a tag twice has no effect.
         */
        Set<String> tags = new HashSet<>();
        Class<? extends ListenableWorker> workerClass;

        abstract W buildInternal();

        abstract B self();

        Builder(Class<? extends ListenableWorker> workerClass) {
            this.id = UUID.randomUUID();
            this.workerClass = workerClass;
            this.workSpec = new WorkSpec(this.id.toString(), this.workerClass.getName());
            addTag(workerClass.getName());
        }

        public final B addTag(String tag) {
            this.tags.add(tag);
            return self();
        }

        public final W build() {
            // The request is built from the current id and spec before the checks run. If a check
            // throws, that request is dropped and the id and spec are not renewed.
            W buildInternal = buildInternal();
            Constraints constraints = this.workSpec.constraints;
            // Any of content-URI triggers, battery-not-low, charging or device-idle rules out
            // expedited work.
            boolean hasUnsupportedConstraints = constraints.hasContentUriTriggers() || constraints.requiresBatteryNotLow() || constraints.requiresCharging() || constraints.requiresDeviceIdle();
            WorkSpec spec = this.workSpec;
            if (spec.expedited) {
                if (hasUnsupportedConstraints) {
                    throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
                } else if (spec.initialDelay > 0) {
                    throw new IllegalArgumentException("Expedited jobs cannot be delayed");
                }
            }
            // Each build gets a fresh id and its own copy of the spec.
            this.id = UUID.randomUUID();
            this.workSpec = new WorkSpec(this.workSpec);
            // The copy's id is replaced so it matches the new UUID instead of the one just handed
            // out.
            this.workSpec.id = this.id.toString();
            return buildInternal;
        }

        public final B setConstraints(Constraints constraints) {
            this.workSpec.constraints = constraints;
            return self();
        }

        public final B setInputData(Data inputData) {
            this.workSpec.input = inputData;
            return self();
        }
    }
}
