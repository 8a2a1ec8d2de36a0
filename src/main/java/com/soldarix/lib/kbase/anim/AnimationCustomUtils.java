package com.soldarix.lib.kbase.anim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.soldarix.lib.R;

/**
 * {@link AnimationUtils} with custom methods
 * 
 */
public class AnimationCustomUtils extends AnimationUtils {
	
	/**
	 * The pivot is the centre of the view itself (0.5 of its own width and height), so it spins in
	 * place; duration is in milliseconds.
	 */
	public static RotateAnimation createRotateAroundItself(float fromDegree, float toDegree, int duration, boolean fillAfter) {
		RotateAnimation rotate = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(duration);
		rotate.setFillAfter(fillAfter);
		return rotate;
	}
	
	/**
	 * Translates the view down from its position.
	 * 
	 * @param duration
	 * @param itemHeight distance to translate down; if this value is <code>&lt;0</code> a fixed distance of 100 is used
	 */
	public static TranslateAnimation createTranslateGoneDownItself(int duration, final int itemHeight) {
		final int realDeltaTranslate;
		if (itemHeight < 0) {// set fix value 100
			realDeltaTranslate = 100;
		} else {
			realDeltaTranslate = itemHeight;// the real height of itemView
		}
		// The distances are absolute pixels from the laid-out position. The view moves down by
		// realDeltaTranslate, and an itemHeight of 0 produces no movement. Without setFillAfter,
		// the view is drawn back at its layout position after the end.
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, realDeltaTranslate);
		translate.setDuration(duration);
		return translate;
	}
	
	/**
	 * Translates the view up from below into its position.
	 * 
	 * @param duration
	 * @param itemHeight distance to start below the position; if this value is <code>&lt;0</code> a fixed distance of 100 is used
	 */
	public static TranslateAnimation createTranslateShowUpItself(int duration, final int itemHeight) {
		final int realDeltaTranslate;
		if (itemHeight < 0) {// set fix value 100
			realDeltaTranslate = 100;
		} else {
			realDeltaTranslate = itemHeight;// the real height of itemView
		}
		// This starts realDeltaTranslate pixels below the layout position and ends on it. For
		// example, 100 gives a 100 px rise.
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, realDeltaTranslate, Animation.ABSOLUTE, 0.0f);
		translate.setDuration(duration);
		return translate;
	}
	
	public static Animation makeInChildTopAnimation(Context context) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.kbase_slide_in_top_to_down);
		animation.setInterpolator(new AccelerateInterpolator());
		// The start time is pinned to the moment of creation rather than the first drawn frame.
		// Any delay before the animation is attached uses up part of its duration.
		animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		return animation;
	}
	
	public static Animation makeOutChildTopAnimation(Context context) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.kbase_slide_out_top_to_up);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		return animation;
	}
	
	public static Animation makeInChildBottomAnimation(Context context) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.kbase_slide_in_bottom_to_up);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		return animation;
	}
	
	public static Animation makeOutChildBottomAnimation(Context context) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.kbase_slide_out_bottom_to_down);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		return animation;
	}
	
	// ------------Apply hight level transform page for ViewPaper------------------------
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void applyDepthPageTransformer(ViewPager viewPaper) {
		// Passing true makes the pager draw pages from last to first. The alpha and scale setters
		// used by these transformers exist from API 11. @TargetApi does not check this at runtime,
		// so callers must.
		viewPaper.setPageTransformer(true, new DepthPageTransformer());
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void applyScaleFadePageTransformer(ViewPager viewPaper) {
		viewPaper.setPageTransformer(true, new ScaleFadePageTransformer(viewPaper.getContext()));
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void applyZoomOutPageTransformer(ViewPager viewPaper) {
		viewPaper.setPageTransformer(true, new ZoomOutPageTransformer());
	}
	
	/**
	 * Scales and fades the page relative to its position, shifting it by half the screen width.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ScaleFadePageTransformer implements ViewPager.PageTransformer {
		
		/** Half of the screen width, used as the horizontal offset. */
		private int mScreenXOffset;
		
		public ScaleFadePageTransformer(Context context) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(outMetrics);
			int screenW = outMetrics.widthPixels;
			// Integer halving: a width of 1080 gives 540, and 1081 also gives 540.
			mScreenXOffset = screenW / 2;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void transformPage(View page, float position) {
			// The value is 1 at the centre, 0.5 at ±0.5 and 0 at ±1.
			float transformValue = Math.abs(Math.abs(position) - 1);
			page.setAlpha(transformValue);
			
			// Pages at or left of -1 get only their alpha updated, and keep their last scale and
			// translation.
			if (position > -1) {
				page.setScaleX(transformValue);
				page.setScaleY(transformValue);
				page.setPivotX(page.getWidth() * 0.5f);
				// 当正在滑动的图片已经缩小的时候，就不再进行此操作。直接设为0
				float translateVale = position * -mScreenXOffset;
				// The translation moves against the swipe, so 0.5 * -540 gives -270. From position
				// 1 onward the product reaches -offset and the page is put back to 0.
				if (translateVale > -mScreenXOffset) {
					page.setTranslationX(translateVale);
				} else {
					page.setTranslationX(0);
				}
			}
		}
		
	}
	
	/**
	 * Shrinks the page while it slides and fades it relative to its size.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;
		
		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();
			
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// The scale is floored at 0.85 from |position| 0.15 on. For a 1000x1600 page at
				// scale 0.9, vertMargin is 80 and horzMargin is 50, so the shift is 50 - 40 = 10
				// toward the centre. Alpha maps scale 0.85 to 0.5 and 1 to 1, so 0.9 gives about
				// 0.67.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}
				
				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				
				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
				
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
	
	/**
	 * Keeps the page in place while it fades out and scales down when it leaves to the right.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class DepthPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.75f;
		
		@Override
		public void transformPage(View view, float position) {
			// Off-screen pages only get alpha 0 and keep their previous scale and translation.
			int pageWidth = view.getWidth();
			if (position < -1) { // [-Infinity,-1)
				view.setAlpha(0);
			} else if (position <= 0) { // [-1,0]
				view.setAlpha(1);
				// The page in [-1,0] is reset to its identity state because the same view may
				// still carry the (0,1] transform from an earlier call.
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);
			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);
				
				// Counteract the default swipe
				view.setTranslationX(pageWidth * -position);
				
				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
				// At position 0.5 this gives 0.75 + 0.25 * 0.5 = 0.875, with alpha 0.5.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				
			} else {// (1,+Infinity]
				view.setAlpha(0);
			}
		}
	}
	
}
