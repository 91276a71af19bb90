// Stands in for MediaPipe's solution core (not served): a solution that runs its graph on each image sent
// to it and hands the output packets to its OutputHandler. The stand-in graph is the selfie segmentation
// the app's solutions name, by a plain rule: a pixel belongs to the subject when its colour is far from
// the mean colour of the picture's border. Its outputs, in the order of the solution's output streams:
// the detections (the subject's box, none when no subject stands out), the mask (the picture with the
// mask in its alpha channel) and the input image. Textures are kept by stub.gpu.Textures.
package com.google.mediapipe.solutioncore;

import android.content.Context;
import android.graphics.Bitmap;
import com.google.mediapipe.formats.proto.DetectionProto.Detection;
import com.google.mediapipe.formats.proto.LocationDataProto.LocationData;
import com.google.mediapipe.framework.AndroidPacketCreator;
import com.google.mediapipe.framework.GlSyncToken;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.TextureFrame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import stub.gpu.Textures;

public class ImageSolutionBase {
    private static final int SUBJECT_DISTANCE = 60;

    protected AndroidPacketCreator packetCreator = new AndroidPacketCreator();
    protected ErrorListener errorListener;
    protected boolean staticImageMode;
    private OutputHandler<?> outputHandler;
    private long timestamp;

    public void initialize(Context context, SolutionInfo solutionInfo, OutputHandler<? extends ImageSolutionResult> handler) {
        staticImageMode = solutionInfo.staticImageMode();
        outputHandler = handler;
    }

    public void start(Map<String, Packet> inputSidePackets) {
    }

    public void send(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        run(px, w, h, null);
    }

    public void send(TextureFrame frame) {
        run(Textures.pixels(frame.getTextureName()), frame.getWidth(), frame.getHeight(), frame);
    }

    public void close() {
        outputHandler = null;
    }

    protected void reportError(String message, RuntimeException e) {
        if (errorListener != null) {
            errorListener.onError(message, e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> getProtoVector(Packet packet, Object parser) {
        return (List<T>) packet.value();
    }

    private void run(int[] px, int w, int h, TextureFrame input) {
        OutputHandler<?> handler = outputHandler;
        if (handler == null) {
            return;
        }
        long ts = ++timestamp;
        List<Detection> detections = new ArrayList<>();
        TextureFrame mask = null;
        if (px != null) {
            long r = 0, g = 0, b = 0, n = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x += (y == 0 || y == h - 1) ? 1 : Math.max(w - 1, 1)) {
                    int c = px[y * w + x];
                    r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
                }
            }
            int[] out = new int[w * h];
            int minX = w, minY = h, maxX = -1, maxY = -1, count = 0;
            for (int i = 0; i < w * h; i++) {
                int c = px[i];
                long dr = ((c >> 16) & 255) - r / n, dg = ((c >> 8) & 255) - g / n, db = (c & 255) - b / n;
                boolean subject = dr * dr + dg * dg + db * db > SUBJECT_DISTANCE * SUBJECT_DISTANCE;
                out[i] = (c & 0xffffff) | (subject ? 0xff000000 : 0);
                if (subject) {
                    count++;
                    minX = Math.min(minX, i % w); maxX = Math.max(maxX, i % w);
                    minY = Math.min(minY, i / w); maxY = Math.max(maxY, i / w);
                }
            }
            if (count * 100 >= w * h) {
                detections.add(new Detection(new LocationData(new LocationData.RelativeBoundingBox(
                        (float) minX / w, (float) minY / h, (float) (maxX - minX + 1) / w, (float) (maxY - minY + 1) / h))));
                mask = new Frame(Textures.create(out), w, h, ts);
            }
            if (input == null) {
                input = new Frame(Textures.create(Arrays.copyOf(px, px.length)), w, h, ts);
            }
        }
        handler.run(Arrays.asList(new Packet(detections, ts), new Packet(mask, ts), new Packet(input, ts)));
    }

    /** A texture the stand-in graph made; releasing it frees it. */
    private static final class Frame implements TextureFrame {
        private final int name, width, height;
        private final long timestamp;

        Frame(int name, int width, int height, long timestamp) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
        }

        @Override public int getTextureName() { return name; }

        @Override public int getWidth() { return width; }

        @Override public int getHeight() { return height; }

        @Override public long getTimestamp() { return timestamp; }

        @Override public void release() { Textures.delete(name); }

        @Override public void release(GlSyncToken syncToken) {
            if (syncToken != null) {
                syncToken.release();
            }
            release();
        }
    }
}
