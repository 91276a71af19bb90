/*
 * Holds one gradient stop. Its static helpers unpack a stop list, in list order, into the parallel
 * colour and offset arrays that LinearGradient and RadialGradient take.
 */
package model;

/**
 * One colour stop of a vector gradient: its colour and its offset along the gradient (0..1).
 */
public class GradientStop {
    private int color;
    private float offset;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Index i of both arrays comes from the same stop, so both arrays must be built from the same
     * unchanged list.
     */
    static int[] colors(java.util.List<GradientStop> stops) {
        int[] colors = new int[stops.size()];
        for (int i = 0; i < colors.length; i++) colors[i] = stops.get(i).color;
        return colors;
    }

    static float[] offsets(java.util.List<GradientStop> stops) {
        float[] offsets = new float[stops.size()];
        for (int i = 0; i < offsets.length; i++) offsets[i] = stops.get(i).offset;
        return offsets;
    }
}
