/*
 * Runs a GPU selfie segmentation graph on images and hands SegmentationResult objects to
 * listeners. The constructor first installs an output converter on an OutputHandler that turns the
 * three output packets into a result. It then initializes the base solution with the graph path,
 * input stream, output streams and options. Last, it starts the graph with side packets derived
 * from the options. Listeners reach results and errors through that OutputHandler.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import android.content.Context;

import com.google.common.collect.ImmutableList;
import com.google.mediapipe.formats.proto.DetectionProto;
import com.google.mediapipe.framework.MediaPipeException;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketGetter;
import com.google.mediapipe.solutioncore.ErrorListener;
import com.google.mediapipe.solutioncore.ImageSolutionBase;
import com.google.mediapipe.solutioncore.OutputHandler;
import com.google.mediapipe.solutioncore.ResultListener;
import com.google.mediapipe.solutioncore.SolutionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;

public class Segmentation extends ImageSolutionBase {
  private static final String IMAGE_INPUT_STREAM = "image";
  /**
   * The order of these names fixes the packet positions read through DETECTIONS_INDEX,
   * SEGMENTATION_INDEX and INPUT_IMAGE_INDEX. Reordering one requires changing the others.
   */
  private static final ImmutableList<String> OUTPUT_STREAMS =
      ImmutableList.of(
              "detections",
              "segmentation_mask",
              "throttled_image");
  // params
  private static final String MODEL_SELECTION = "model_selection";
  private static final String TRIM_MASK_INTENSITY = "trim_intensity";
  private static final String ALPHA_MASK = "alpha_mask";
  private static final String CLEAR_TRANSPARENT = "clear_transparent";
  private final OutputHandler<SegmentationResult> outputHandler;

  private static final String GPU_GRAPH_NAME =
      "selfie_segmentation_gpu_stream.binarypb";
  private static final int DETECTIONS_INDEX = 0;
  private static final int SEGMENTATION_INDEX = 1;
  private static final int INPUT_IMAGE_INDEX = 2;

  /**
   * The listener is stored both in the output handler and in the inherited errorListener field.
   */
  public void setErrorListener(
      ErrorListener listener) {
    this.outputHandler.setErrorListener(listener);
    this.errorListener = listener;
  }

  public Segmentation(Context context) {

    // The result is trim intensity 0.7 and no shared EGL context, plus the builder defaults: not
    // static image mode, not landscape, alpha mask on, and transparency clearing on.
    this(
            context,
        SegmentationOptions.builder()
                      .setTrimMaskEdgeIntensity(0.7f)
                      .setEglContext(EGL10.EGL_NO_CONTEXT)
                      .build());
  }

  public Segmentation(
          Context context, SegmentationOptions options) {
    outputHandler = new OutputHandler<>();
    outputHandler.setOutputConverter(
            packets -> {
              SegmentationResult.Builder segmentationResultBuilder =
                      SegmentationResult.builder();
              try {
                List<DetectionProto.Detection> detections =
                    getProtoVector(
                        packets.get(DETECTIONS_INDEX), DetectionProto.Detection.parser());
                        // Detections are set before the mask, so an empty list still produces a
                        // valid result.
                        segmentationResultBuilder.setMultiFaceDetections(detections);
                // The mask packet is read only when at least one detection exists; otherwise the
                // result carries a null mask.
                if (detections.size() > 0) {
                segmentationResultBuilder.setSegmentationMask(
                        PacketGetter.getTextureFrame(packets.get(SEGMENTATION_INDEX)));
                } else {
                    segmentationResultBuilder.setSegmentationMask(null);
                }
              } catch (MediaPipeException e) {
                // The error is reported and building continues. If getProtoVector threw,
                // multiFaceDetections stays unset and build below throws IllegalStateException.
                reportError("Error occurs when getting MediaPipe facemask geometries.", e);
              }
              // In static image mode the timestamp is Long.MIN_VALUE; otherwise it is the
              // timestamp of the throttled image packet.
              return segmentationResultBuilder
                      .setImagePacket(packets.get(INPUT_IMAGE_INDEX))
                      .setTimestamp(
                              staticImageMode
                  ? Long.MIN_VALUE
                              : packets.get(INPUT_IMAGE_INDEX).getTimestamp())
                      .build();
            });
            // The order is initialize, then the side packets, then start, and the side packets are
            // built with the inherited packetCreator.
            initialize(
                context,
                SolutionInfo.builder()
                    .setBinaryGraphPath(GPU_GRAPH_NAME)
                    .setImageInputStreamName(IMAGE_INPUT_STREAM)
                    .setOutputStreamNames(OUTPUT_STREAMS)
                    .setStaticImageMode(options.staticImageMode())
                    .setEglContext(options.eglContext())
                    .build(),
        outputHandler);
    Map<String, Packet> inputSidePackets = new HashMap<>();
    // Landscape mode selects model 1; otherwise model 0.
    inputSidePackets.put(MODEL_SELECTION, packetCreator.createInt32(options.landscapeMode() ? 1 : 0));
    inputSidePackets.put(TRIM_MASK_INTENSITY, packetCreator.createFloat32(options.trimMaskEdgeIntensity()));
    inputSidePackets.put(ALPHA_MASK, packetCreator.createBool(options.alphaMask()));
    inputSidePackets.put(CLEAR_TRANSPARENT, packetCreator.createBool(options.clearTransparent()));
    start(inputSidePackets);
  }

  /**
   * Unlike setErrorListener, only the output handler receives this listener.
   */
  public void setResultListener(
      ResultListener<SegmentationResult> listener) {
    this.outputHandler.setResultListener(listener);
  }

}
