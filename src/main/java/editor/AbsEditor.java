/*
 * Editor base that keeps copies of the layout, primary and secondary rectangles, all starting as
 * the unit rectangle, and updates them in onLayout2.
 */
package editor;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

public abstract class AbsEditor extends Editor {
  public static final RectF UNIT_RECT = new RectF(0,0,1,1);
  protected RectF layoutRect = new RectF();
  protected RectF primaryRect = new RectF();
  protected RectF secondaryRect = new RectF();

  private boolean changed;

  public AbsEditor(Context context) {
    super(context);
    layoutRect.set( UNIT_RECT);
    primaryRect.set(UNIT_RECT);
    secondaryRect.set(UNIT_RECT);
  }

  @Override
  public void onLayout2(RectF layoutRect,RectF primaryRect,RectF secondaryRect){
    Log.e("EditorView", "AbsEditor.java--onLayout: " );
    // True on the first call, since changed starts false, or when the layout or secondary
    // rectangle differs; a change in the primary one alone leaves all three as they were.
    boolean reallyChanged =!this.layoutRect.equals(layoutRect) ||
      !this.secondaryRect.equals(secondaryRect) || !changed;
    if(reallyChanged == true ) {
      Log.e("EditorView", "AbsEditor.java--reallyChanged: " );
      changed = true;
      this.layoutRect.set(layoutRect);
      this.primaryRect.set(primaryRect);
      this.secondaryRect.set(secondaryRect);
    }
  }
}
