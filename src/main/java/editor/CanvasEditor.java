/*
 * Draws the element stack in two passes, every element's body first and then every overlay, so
 * overlays land above all bodies.
 */
package editor;

import android.content.Context;
import android.graphics.Canvas;

import element.EditorElement;
import stack.EditorStack;

public class CanvasEditor extends AbsEditor {

  public CanvasEditor(Context context) {
    super(context);
  }

  @Override
  public void draw(Canvas canvas) {
    EditorStack elements = getElements();
    for(EditorElement element: elements){
      element.draw(canvas);
    }
    for(EditorElement element: elements){
      element.drawOverlay(canvas);
    }
  }
}
