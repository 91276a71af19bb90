/*
 * Immutable value holder for one stats snapshot of seven fields: input counts from CPU and GPU,
 * finished and dropped counts, and total latency, peak latency and elapsed time in milliseconds.
 * The constructor stores the values and the accessors return them unchanged. equals, hashCode and
 * toString all cover the same seven fields, so two snapshots with equal numbers compare equal and
 * hash alike. Instances come from StatsSnapshot.create and createDefault in SolutionStatsLogger.
 */
package com.google.mediapipe.solutioncore.logging;

final class AutoValue_SolutionStatsLogger_StatsSnapshot extends SolutionStatsLogger.StatsSnapshot {

  private final int cpuInputCount;

  private final int gpuInputCount;

  private final int finishedCount;

  private final int droppedCount;

  private final long totalLatencyMs;

  private final long peakLatencyMs;

  private final long elapsedTimeMs;

  AutoValue_SolutionStatsLogger_StatsSnapshot(
      int cpuInputCount,
      int gpuInputCount,
      int finishedCount,
      int droppedCount,
      long totalLatencyMs,
      long peakLatencyMs,
      long elapsedTimeMs) {
    this.cpuInputCount = cpuInputCount;
    this.gpuInputCount = gpuInputCount;
    this.finishedCount = finishedCount;
    this.droppedCount = droppedCount;
    this.totalLatencyMs = totalLatencyMs;
    this.peakLatencyMs = peakLatencyMs;
    this.elapsedTimeMs = elapsedTimeMs;
  }

  @Override
  int cpuInputCount() {
    return cpuInputCount;
  }

  @Override
  int gpuInputCount() {
    return gpuInputCount;
  }

  @Override
  int finishedCount() {
    return finishedCount;
  }

  @Override
  int droppedCount() {
    return droppedCount;
  }

  @Override
  long totalLatencyMs() {
    return totalLatencyMs;
  }

  @Override
  long peakLatencyMs() {
    return peakLatencyMs;
  }

  @Override
  long elapsedTimeMs() {
    return elapsedTimeMs;
  }

  @Override
  public String toString() {
    return "StatsSnapshot{"
        + "cpuInputCount=" + cpuInputCount + ", "
        + "gpuInputCount=" + gpuInputCount + ", "
        + "finishedCount=" + finishedCount + ", "
        + "droppedCount=" + droppedCount + ", "
        + "totalLatencyMs=" + totalLatencyMs + ", "
        + "peakLatencyMs=" + peakLatencyMs + ", "
        + "elapsedTimeMs=" + elapsedTimeMs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any StatsSnapshot subtype can compare equal, because the other side's values are read
    // through its accessors rather than its fields.
    if (o instanceof SolutionStatsLogger.StatsSnapshot) {
      SolutionStatsLogger.StatsSnapshot that = (SolutionStatsLogger.StatsSnapshot) o;
      return this.cpuInputCount == that.cpuInputCount()
          && this.gpuInputCount == that.gpuInputCount()
          && this.finishedCount == that.finishedCount()
          && this.droppedCount == that.droppedCount()
          && this.totalLatencyMs == that.totalLatencyMs()
          && this.peakLatencyMs == that.peakLatencyMs()
          && this.elapsedTimeMs == that.elapsedTimeMs();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing the value, so the result
    // depends on field order as well as field values.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= cpuInputCount;
    h$ *= 1000003;
    h$ ^= gpuInputCount;
    h$ *= 1000003;
    h$ ^= finishedCount;
    h$ *= 1000003;
    h$ ^= droppedCount;
    h$ *= 1000003;
    // Each long is folded to 32 bits by XORing its high half into its low half, as Long.hashCode
    // does. For example, 2^32 + 5 has high half 1 and low half 5, so it contributes 4.
    h$ ^= (totalLatencyMs >>> 32) ^ totalLatencyMs;
    h$ *= 1000003;
    h$ ^= (peakLatencyMs >>> 32) ^ peakLatencyMs;
    h$ *= 1000003;
    h$ ^= (elapsedTimeMs >>> 32) ^ elapsedTimeMs;
    return h$;
  }

}
