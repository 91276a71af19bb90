/*
 * Holds one segmentation output: the face detections, an optional segmentation mask, and, through
 * the ImageSolutionResult base, the input image packet and timestamp. builder() is public, but its
 * setters and build are package-private, so only this package can fill in a result.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import com.google.auto.value.AutoBuilder;
import com.google.common.collect.ImmutableList;
import com.google.mediapipe.formats.proto.DetectionProto;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.TextureFrame;
import com.google.mediapipe.solutioncore.ImageSolutionResult;

import java.util.List;

/** Output of the segmentation solution: face detections, segmentation mask and input image. */
public class SegmentationResult extends ImageSolutionResult {
  private final ImmutableList<DetectionProto.Detection> multiFaceDetections;
  private final TextureFrame segmentationMask;

  /**
   * timestamp and imagePacket are inherited fields assigned here.
   */
  SegmentationResult(
      ImmutableList<DetectionProto.Detection> multiFaceDetections, TextureFrame segmentationMask, Packet imagePacket, long timestamp) {
    this.multiFaceDetections = multiFaceDetections;
    this.segmentationMask = segmentationMask;
    this.timestamp = timestamp;
    this.imagePacket = imagePacket;
  }

  public static Builder builder() {
    return new AutoBuilder_SegmentationResult_Builder();
  }

  @AutoBuilder
  public abstract static class Builder {

    abstract Builder setMultiFaceDetections(
            List<DetectionProto.Detection> value
    );

    abstract Builder setSegmentationMask(TextureFrame value);

    abstract Builder setImagePacket(Packet value);

    abstract Builder setTimestamp(long value);

    abstract SegmentationResult build();
  }


  /**
   * This is the immutable copy taken by the builder.
   */
  public ImmutableList<DetectionProto.Detection> multiFaceDetections() {
    return multiFaceDetections;
  }

  /**
   * Null when the frame had no detections.
   */
  public TextureFrame segmentationMask() {
    return segmentationMask;
  }
}
