/*
 * Traces the outline of a bitmap's visible content by sampling every segmentSize pixels and
 * keeping at most one point per row. The left edge is traced top to bottom, then the right edge
 * bottom to top, and both go into the same paths, so closing them makes one loop around the
 * content. Each point is stored twice: pushed outwards by a padding in wholePath, and at its raw
 * position in strokePathWithoutPadding.
 */
package app.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import app.brush.model.StrokePath;
import util.image.ImageUtils;

public class OutlineBuilder {

    public static StrokePath buildOutline(Context context, Bitmap in, int segmentSize) {

        StrokePath strokePath = new StrokePath();

        Path wholePath = new Path();

        Path fillPath = new Path();
        Path strokePathWithoutPadding = new Path();

        // The padding that pushes points outwards; it also sets the top and bottom margins below.
        int diffFromBorder = ImageUtils.dpToPx(context, 12.0F);
        int maxY = in.getHeight() - segmentSize - diffFromBorder;
        int minY = diffFromBorder * 2;

        // Left edge: scan each row from the left for the first opaque pixel after a transparent one
        for (int y = 0; y < in.getHeight(); y += segmentSize) {
            // Starting at segmentSize keeps the sample one step to the left at or above zero.
            for (int x = segmentSize; x < in.getWidth(); x += segmentSize) {

                int pixel = in.getPixel(x, y);
                int pixelWithOffset = in.getPixel(x - segmentSize, y);

                boolean isPixelTransparent = Color.alpha(pixel) == 0;
                boolean isPixelWithOffsetTransparent = Color.alpha(pixelWithOffset) == 0;

                // A point is kept where the sample turns opaque after a transparent one, or where
                // it is opaque in the first two sampled columns, which catches content touching
                // the left border.
                if ((isPixelTransparent || !isPixelWithOffsetTransparent) &&
                        (x >= segmentSize * 3 || isPixelTransparent)) {
                    continue;
                }

                int newX = x - diffFromBorder;
                // Points at or past the left border are pinned one padding outside it; for
                // example, with a padding of 30, x = 20 gives -10, which becomes -30.
                if (newX <= 0) {
                    newX = -diffFromBorder;
                }

                int newY = y;

                // Rows near the bottom are pushed down, and rows within two paddings of the top
                // are pushed up.
                if (y >= maxY) {
                    newY = y + diffFromBorder;
                } else if (y <= minY) {
                    newY = y - diffFromBorder;
                }

                if (wholePath.isEmpty()) {
                    wholePath.moveTo(newX, newY);
                    strokePathWithoutPadding.moveTo(x, y);
                } else {
                    wholePath.lineTo(newX, newY);
                    strokePathWithoutPadding.lineTo(x, y);
                }
                // Only the first hit in a row counts, and a row with no hit adds nothing.
                break;
            }
        }

        fillPath.addPath(wholePath);

        // Closes the left edge against the vertical centre line, giving the left half of the
        // shape.
        fillPath.lineTo(in.getWidth() / 2, in.getHeight());
        fillPath.lineTo(in.getWidth() / 2, 0);
        fillPath.close();
        strokePath.addToLeftPath(fillPath);

        // Right edge: scan rows bottom-up from the right for the last opaque pixel before a transparent one
        for (int y = in.getHeight() - segmentSize; y > segmentSize; y -= segmentSize) {
            for (int x = in.getWidth() - segmentSize; x > segmentSize; x -= segmentSize) {
                int pixel = in.getPixel(x - segmentSize, y);
                int pixelWithOffset = in.getPixel(x, y);

                boolean isPixelTransparent = Color.alpha(pixel) == 0;
                boolean isPixelWithOffsetTransparent = Color.alpha(pixelWithOffset) == 0;

                // Mirrors the left test: a point is kept where the left sample is opaque and the
                // right one is transparent, or where the left sample is opaque near the right
                // border.
                if (!(!isPixelTransparent && isPixelWithOffsetTransparent) &&
                        (x <= in.getWidth() - segmentSize * 3 || isPixelTransparent)) {
                    continue;
                }

                int newX = x + diffFromBorder;
                if (newX >= in.getWidth()) {
                    newX = in.getWidth() + diffFromBorder;
                }

                int newY = y;
                if (y >= maxY) {
                    newY = y + diffFromBorder;
                } else if (y <= minY) {
                    newY = y - diffFromBorder;
                }

                if (wholePath.isEmpty()) {
                    wholePath.moveTo(newX, newY);
                    strokePathWithoutPadding.moveTo(x, y);
                } else {
                    wholePath.lineTo(newX, newY);
                    strokePathWithoutPadding.lineTo(x, y);
                }
                break;
            }
        }

        // Closing joins the last right-edge point back to the first left-edge point.
        wholePath.close();
        strokePathWithoutPadding.close();

        strokePath.addToWholePath(wholePath);
        strokePath.addToFillPath(strokePathWithoutPadding);

        return strokePath;
    }
}
