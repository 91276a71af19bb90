/*
 * Mutable builder that collects the fields of a SegmentationResult through chained setters and
 * checks them in build. multiFaceDetections, imagePacket and timestamp are required, while
 * segmentationMask may stay null.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import com.google.common.collect.ImmutableList;
import com.google.mediapipe.formats.proto.DetectionProto;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.TextureFrame;

import java.util.List;

class AutoBuilder_SegmentationResult_Builder extends SegmentationResult.Builder {

  private ImmutableList<DetectionProto.Detection> multiFaceDetections;
  private TextureFrame segmentationMask;
  private Packet imagePacket;
  /**
   * A boxed Long is used so that null means "not set". Any real long, including Long.MIN_VALUE,
   * counts as set.
   */
  private Long timestamp;

  @Override
  SegmentationResult build() {
    // The names of all missing fields are gathered into one message. For example, unset detections
    // and timestamp give "Missing required properties: multiFaceDetections timestamp".
    String missing = "";
    if (this.multiFaceDetections == null) {
      missing += " multiFaceDetections";
    }
    if (this.imagePacket == null) {
      missing += " imagePacket";
    }
    if (this.timestamp == null) {
      missing += " timestamp";
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
    return new SegmentationResult(
        this.multiFaceDetections,
        this.segmentationMask,
        this.imagePacket,
        this.timestamp);
  }

  @Override
  SegmentationResult.Builder setImagePacket(Packet imagePacket) {
    if (imagePacket == null) {
      throw new NullPointerException("Null imagePacket");
    }
    this.imagePacket = imagePacket;
    return this;
  }

  @Override
  SegmentationResult.Builder setMultiFaceDetections(List<DetectionProto.Detection> multiFaceDetections) {
    // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list don't reach the
    // result. It throws on a null list or null elements.
    this.multiFaceDetections = ImmutableList.copyOf(multiFaceDetections);
    return this;
  }

  @Override
  SegmentationResult.Builder setSegmentationMask(TextureFrame segmentationMask) {
    // Null is accepted; Segmentation passes null when a frame has no detections.
    this.segmentationMask = segmentationMask;
    return this;
  }

  @Override
  SegmentationResult.Builder setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

}
