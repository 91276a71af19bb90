// Stands in for MediaPipe's solution core (not served): what a solution runs (graph, streams, mode, GL
// context); its AutoValue implementation, AutoValue_SolutionInfo, is in the tree.
package com.google.mediapipe.solutioncore;

import com.google.common.collect.ImmutableList;
import javax.microedition.khronos.egl.EGLContext;

public abstract class SolutionInfo {
    public abstract String binaryGraphPath();

    public abstract String imageInputStreamName();

    public abstract ImmutableList<String> outputStreamNames();

    public abstract boolean staticImageMode();

    public abstract EGLContext eglContext();

    public static Builder builder() {
        return new AutoValue_SolutionInfo.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setBinaryGraphPath(String value);

        public abstract Builder setImageInputStreamName(String value);

        public abstract Builder setOutputStreamNames(ImmutableList<String> value);

        public abstract Builder setStaticImageMode(boolean value);

        public abstract Builder setEglContext(EGLContext value);

        public abstract SolutionInfo build();
    }
}
