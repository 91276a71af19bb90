/*
 * Keeps a stack of elements and routes touches to them. onTouchEvent2 lets an element claim each
 * down, moves it to the top and selects it, then hands the events to that element or to a
 * GestureDetector. The detector's listener forwards taps, scrolls and long presses to the top
 * element. invalidate notifies the Releasable listener, if one is set, and subclasses supply draw
 * and onLayout2.
 */
package editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Iterator;

import resource.EditorHost;
import resource.Releasable;
import element.EditorElement;
import stack.EditorStack;

public abstract class Editor implements EditorHost {
  protected Context context;
  private EditorStack elements;
  private Releasable listener;
  private GestureDetector gestureDetector;
  private boolean consuming = false;

  public Editor(Context context){
    this.context = context;
    this.elements = new EditorStack();
    this.elements.setHost(this);
    // Field initializers run before this body, so gestureListener, declared further down, is
    // already set here.
    this.gestureDetector = new GestureDetector(context,gestureListener);
  }

  public void invalidate(){
    Log.e("Editor", "Editor.java-onInvalid-onEditorInvalid: " );
    if(this.listener != null){
      this.listener.onEditorInvalid();
    }
  }

  public final EditorStack getElements() {
    return elements;
  }

  public abstract void draw(Canvas canvas);

  public abstract void onLayout2(RectF layoutRect, RectF primaryRect, RectF secondaryRect);

  public void setListener(Releasable listener) {
    this.listener = listener;
  }

  // State 8 marks the selected element, 0 a deselected one; elements in state 4 ignore taps.
  public boolean hasActive(EditorElement active){
    // Once the argument is non-null, any element in state 8 makes this true, not only the given
    // one.
    if(active != null){
      Iterator<EditorElement> it = this.elements.iterator();
      EditorElement e;
      while(it.hasNext()){
        e = it.next();
        if(e.getState()==8){
          return true;
        }
      }
    }
    return false;
  }

  public boolean onTouchEvent2(MotionEvent event){
    EditorElement topElement = this.elements.top();
    if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
      consuming = false;
      // The selected top gets the first try at a down; otherwise elements are tried from the
      // highest index down, and the first to accept is moved to the top and selected while the old
      // top is deselected.
      if(topElement==null || topElement.getState() != 8 ||
        !topElement.onDown(event)){
        for(int i = this.elements.size()-1; i>=0 ; i--){
          EditorElement element = elements.elementAt(i);
          if(element.onDown(event)== true){
            if(topElement != null){
              topElement.setState(0);
            }
            this.elements.moveToTop(i);
            topElement = this.elements.top();
            topElement.setState(8);
            break;
          }
        }
      }
    }
    // Recomputed on every event, so while nothing is selected the event is refused.
    consuming = hasActive(topElement);
    if(!consuming){
      return false;
    } else {
      if(topElement != null && event.getAction()==MotionEvent.ACTION_UP){
        Log.e("Editor", "Editor.java--onTouchUp: " );
        topElement.onTouchUp(event);
      }
    }
    // Elements that don't use the detector get raw events directly.
    if(topElement!=null && topElement.usesGestureDetector()== false){
      return topElement.onTouchEvent(event);
    }else {
      return this.gestureDetector.onTouchEvent(event);
    }
  }

  private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      Log.e("Editor", "Editor.java--onDown: " );
      EditorElement activeElement = elements.top();
      if(activeElement != null && activeElement.onDown(e)) {
        Log.e("Editor", "Editor.java-onDown-onTouchEvent: " );
        activeElement.onTouchEvent(e);
      }
      // Returning true makes the detector report the down as handled, which onTouchEvent2 returns.
      return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      Log.e("Editor", "Editor.java--onSingleTapUp: " );
      boolean invalid = false;
      // Walks from the highest index down. The first element not in state 4 that accepts the tap
      // is selected and moved to the top, missed elements before it are deselected unless they are
      // in state 4, and all elements after it are deselected. With three elements where index 2
      // misses and index 1 hits, index 1 ends in state 8 and the others in 0.
      int i = Editor.this.elements.size()-1;
      while(i>=0){
        EditorElement element = elements.elementAt(i);
        if(invalid == false && element.getState() != 4){
          invalid = element.onSingleTapUp(e);
          if(invalid == true){
            element.setState(8);
            elements.moveToTop(i);
          }
          else{
            element.setState(0);
          }
        }else if(invalid == true){
          element.setState(0);
        }
        i--;
      }
      if(invalid ==true) {
        Log.e("Editor", "Editor.java-onSingleTapUp-onInvalid: " );
        invalidate();
      }
      return invalid;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      Log.e("Editor", "Editor.java--onScroll: " );
      EditorElement activeElement = elements.top();
      if(activeElement != null){
        activeElement.onScroll(e1,e2,distanceX,distanceY);
        invalidate();
        return true;
      }
      return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
      EditorElement activeElement = elements.top();
      if(activeElement != null){
        activeElement.onLongPress(e);
      }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }
  };
}
