/*
 * Contract for layers that can be serialized to JSON and receive scale gestures: bounds, drawing
 * and an integer state, with empty default hooks for drawing, detaching and cancelling.
 */
package app.crop;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import app.json.JsonSerializable;

public interface StickerLayer<Request>   extends JsonSerializable<Request>, ScaleGestureDetector.OnScaleGestureListener
{
    RectF getBounds();

    default void onDraw(Canvas canvas){

    };

    default void drawForeground(Canvas canvas){

    }

    void draw(Canvas canvas);

    default void onDetach(){}

    default void onCancel() {

    }

    void setState(int state);

    int getState();
}
