package util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Path;

import vectordrawable.VectorDefaults;

/**
 * Reads vector XML attribute strings ("#f80", "24dp", "evenOdd", "round") into drawing values.
 */
public final class AttributeUtils {

    private AttributeUtils() {
    }

    /**
     * Accepts #RGB, #ARGB, #RRGGBB and #AARRGGBB; anything else gives 0 (transparent).
     */
    public static int parseColor(String value) {
        if (value == null || !value.startsWith("#")) {
            return 0;
        }
        String hex = value.substring(1);
        if (hex.length() == 3 || hex.length() == 4) {
            StringBuilder sb = new StringBuilder();
            for (char c : hex.toCharArray()) {
                sb.append(c).append(c);
            }
            hex = sb.toString();
        }
        try {
            long color = Long.parseLong(hex, 16);
            if (hex.length() == 6) {
                color |= 0xFF000000L;
            } else if (hex.length() != 8) {
                return 0;
            }
            return (int) color;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The number in front of the unit: "24dp", "24px" and "24" all give 24.
     */
    public static float parseDimension(String value) {
        int end = 0;
        while (end < value.length() && "0123456789.-".indexOf(value.charAt(end)) >= 0) {
            end++;
        }
        return end == 0 ? 0f : Float.parseFloat(value.substring(0, end));
    }

    public static Path.FillType parseFillType(String value) {
        return "evenOdd".equals(value) ? Path.FillType.EVEN_ODD : VectorDefaults.FILL_TYPE;
    }

    public static Paint.Cap parseLineCap(String value) {
        if ("round".equals(value)) return Paint.Cap.ROUND;
        if ("square".equals(value)) return Paint.Cap.SQUARE;
        return VectorDefaults.LINE_CAP;
    }

    public static Paint.Join parseLineJoin(String value) {
        if ("round".equals(value)) return Paint.Join.ROUND;
        if ("bevel".equals(value)) return Paint.Join.BEVEL;
        return VectorDefaults.LINE_JOIN;
    }

    /** An alpha of 0..1 as 0..255. */
    public static int alphaToInt(float alpha) {
        return (int) (alpha * 255);
    }

    /** A size in dp as screen pixels. */
    public static int toDrawSize(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A size in dp as screen pixels, rounded to the nearest pixel. */
    public static int toPixelSize(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
