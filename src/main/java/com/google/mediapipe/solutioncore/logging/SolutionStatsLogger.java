/*
 * Declares the callbacks a solution uses to report usage stats. They cover init errors, session
 * start and end, arrival of each CPU or GPU input by id, the end of each invocation by output id,
 * reports that carry a StatsSnapshot, and unsupported input or output errors. StatsSnapshot is the
 * immutable record passed to logInvocationReport.
 */
package com.google.mediapipe.solutioncore.logging;

import com.google.auto.value.AutoValue;

public interface SolutionStatsLogger {
  void logInitError();

  void logSessionStart();

  void recordCpuInputArrival(long inputId);

  void recordGpuInputArrival(long inputId);

  void recordInvocationEnd(long outputId);

  void logInvocationReport(StatsSnapshot snapshot);

  void logUnsupportedInputError();

  void logUnsupportedOutputError();

  void logSessionEnd();

  @AutoValue
  abstract class StatsSnapshot {
    /**
     * The argument order matches the implementation's constructor, so swapping two ints or two
     * longs here would silently mislabel the fields.
     */
    static StatsSnapshot create(
        int cpuInputCount,
        int gpuInputCount,
        int finishedCount,
        int droppedCount,
        long totalLatencyMs,
        long peakLatencyMs,
        long elapsedTimeMs) {
      return new AutoValue_SolutionStatsLogger_StatsSnapshot(
          cpuInputCount,
          gpuInputCount,
          finishedCount,
          droppedCount,
          totalLatencyMs,
          peakLatencyMs,
          elapsedTimeMs);
    }

    /**
     * All seven fields are zero, giving a starting value before any input is recorded.
     */
    static StatsSnapshot createDefault() {
      return new AutoValue_SolutionStatsLogger_StatsSnapshot(0, 0, 0, 0, 0L, 0L, 0L);
    }

    abstract int cpuInputCount();

    abstract int gpuInputCount();

    abstract int finishedCount();

    abstract int droppedCount();

    abstract long totalLatencyMs();

    abstract long peakLatencyMs();

    abstract long elapsedTimeMs();
  }
}
