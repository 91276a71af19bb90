/*
 * Shows one saved image full screen with pinch zoom, entering and leaving through a shared-element
 * transition. The enter transition is postponed until Glide has loaded the image at the "savePath"
 * extra into a plain ImageView. The same bitmap then goes to a SubsamplingScaleImageView, and when
 * the enter transition ends a listener hides the plain view and shows the zoomable one. On the way
 * out the views are swapped back, so the return transition animates the plain image.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import app.editor.util.EditorUtils;
import util.PosterItem;

public class ZoomImageActivity extends AppCompatActivity implements View.OnClickListener {
   /**
    * Holds the iv_zoom_back view, which bindViews pushes below the status bar and whose own click
    * listener closes the screen with the return transition.
    */
   private AppCompatImageView thumbnailView;
   private final String tag = "ZoomImageActivity";
   private String savePath;
   /**
    * Plain view that Glide fills and that the shared-element transition animates; the zoom view
    * replaces it once the enter transition ends.
    */
   private ImageView transitionImage;
   private SubsamplingScaleImageView subsamplingImageView;
   private RelativeLayout rootLayout;
   /**
    * Kept so the swap listener can be detached before leaving; stays null when the window has no
    * enter transition.
    */
   private Transition enterTransition;
   private final Transition.TransitionListener transitionListener = new Transition.TransitionListener() {
      // Swaps to the zoomable view only when the transition ends; cancel, pause and start leave
      // both views as they are.
      @Override
      public void onTransitionEnd(Transition transition) {
         transitionImage.setVisibility(View.GONE);
         subsamplingImageView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onTransitionCancel(Transition transition) {
      }

      @Override
      public void onTransitionPause(Transition transition) {
      }

      @Override
      public void onTransitionResume(Transition transition) {
      }

      @Override
      public void onTransitionStart(Transition transition) {
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Window features must be requested before content is set, so this comes ahead of
      // super.onCreate and setContentView.
      requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
      EditorUtils.setStatusBarStyle(this, false, false);
      EditorUtils.setTransparentNavigationBar(this);
      super.onCreate(savedInstanceState);
      Window window = getWindow();
      if (window != null) {
         // PosterItem instances serve as the shared-element transitions in both directions.
         window.setSharedElementEnterTransition(new PosterItem());
         window.setSharedElementExitTransition(new PosterItem());
         window.setAllowReturnTransitionOverlap(true);
         window.setAllowEnterTransitionOverlap(true);
         enterTransition = window.getEnterTransition();
         if (enterTransition != null) {
            // Window.getReturnTransition falls back to the enter transition when none is set, so
            // this listener could also fire on the way out; the exit paths below remove it first.
            enterTransition.addListener(transitionListener);
         }
      }
      setContentView(LayoutRes.activity_zoom_image);
      bindViews();
      // Must run before setupListeners, which starts the Glide load with savePath.
      loadSavePath();
      setupListeners();
   }

   private void loadSavePath() {
      Intent intent = getIntent();
      if (intent != null) {
         savePath = intent.getStringExtra("savePath");
      }
   }

   private void setupListeners() {
      thumbnailView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finishAfterTransition();
         }
      });
      subsamplingImageView.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
         @Override
         public void onCenterChanged(PointF sCenter, int origin) {
         }

         // Any zoom change hides the plain image so it cannot show behind the scaled view.
         @Override
         public void onScaleChanged(float newScale, int origin) {
            transitionImage.setVisibility(View.GONE);
         }
      });
      // Both callbacks return false, so Glide still handles the result for transitionImage itself.
      Glide.with(transitionImage).asBitmap().load(savePath).listener(new RequestListener<Bitmap>() {
         @Override
         public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            // The enter transition was postponed in bindViews; starting it once the bitmap is in
            // place makes the shared element animate real content.
            supportStartPostponedEnterTransition();
            // cachedBitmap tells the zoom view not to recycle a bitmap that Glide also shows in
            // transitionImage.
            subsamplingImageView.setImage(ImageSource.cachedBitmap(resource));
            return false;
         }

         @Override
         public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // Starting on failure too keeps the activity from waiting forever on a postponed
            // transition.
            supportStartPostponedEnterTransition();
            return false;
         }
      }).into(transitionImage);
   }

   private void bindViews() {
      transitionImage = findViewById(IdRes.iv_zoom_transition);
      subsamplingImageView = findViewById(IdRes.iv_zoom_image);
      subsamplingImageView.setOnClickListener(this);
      thumbnailView = findViewById(IdRes.iv_zoom_back);
      rootLayout = findViewById(IdRes.rl_zoom_root);
      // Postponed here, before setupListeners starts the load whose callbacks resume it.
      postponeEnterTransition();
      // Tiles load at 160 dpi, and the minimum dpi of 80 sets how far the user can zoom in.
      subsamplingImageView.setMinimumTileDpi(160);
      subsamplingImageView.setMinimumDpi(80);
      int statusBarHeight = EditorUtils.getStatusBarHeight(this);
      // The top margin equals the status bar height, so the back control clears the transparent
      // status bar.
      applyTopMargin(thumbnailView, statusBarHeight);
   }

   private void applyTopMargin(View view, int topMargin) {
      // The cast requires the view's parent to be a RelativeLayout.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
      params.topMargin = topMargin;
      view.setLayoutParams(params);
   }

   /**
    * Detaches the swap listener, then shows the plain image and hides the zoom view, so the return
    * transition animates the plain image.
    */
   @Override
   public void finishAfterTransition() {
      if (enterTransition != null) {
         enterTransition.removeListener(transitionListener);
      }
      transitionImage.setVisibility(View.VISIBLE);
      subsamplingImageView.setVisibility(View.GONE);
      super.finishAfterTransition();
   }

   @Override
   public void onBackPressed() {
      if (enterTransition != null) {
         enterTransition.removeListener(transitionListener);
      }
      super.onBackPressed();
   }

   /**
    * Both branches hide the zoom view, show the plain image and finish; on API 21 and up
    * ActivityCompat calls the finishAfterTransition override above.
    */
   @Override
   public void onClick(View v) {
      if (v.getId() == IdRes.iv_zoom_back) {
         subsamplingImageView.setVisibility(View.INVISIBLE);
         transitionImage.setVisibility(View.VISIBLE);
         ActivityCompat.finishAfterTransition(this);
      } else if (v.getId() == IdRes.iv_zoom_image) {
         subsamplingImageView.setVisibility(View.INVISIBLE);
         transitionImage.setVisibility(View.VISIBLE);
         ActivityCompat.finishAfterTransition(ZoomImageActivity.this);
      }
   }
}
