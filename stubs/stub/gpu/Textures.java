package stub.gpu;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for GPU texture memory, which OpenGL ES holds on a device and which does not exist
 * here: the stand-ins of the native image library (stubs/native) and of MediaPipe keep a texture's
 * pixels (ARGB ints, one per pixel) under its texture name, so a texture one of them makes can be
 * read by the other, as textures are shared through one EGL context on a device.
 */
public final class Textures {
    private static final Map<Integer, int[]> pixels = new HashMap<>();
    private static int next = 1000;

    private Textures() {
    }

    public static synchronized int create(int[] argb) {
        int name = next++;
        pixels.put(name, argb);
        return name;
    }

    /** The pixels of a texture, or null for a name that holds none (a texture only GL could fill). */
    public static synchronized int[] pixels(int name) {
        return pixels.get(name);
    }

    public static synchronized void delete(int name) {
        pixels.remove(name);
    }
}
