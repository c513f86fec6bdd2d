/*
 * Plays a frame animation on an image view each time the activity resumes. The view is found in
 * init from the id given to the constructor. On resume, a Starter posted to the view sets the
 * animation resource and starts it once the view's queued UI work has run.
 */
package ru.tt.taxionline.ui.common;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class AnimatedImageAspect extends ActivityAspect {

	private AnimationDrawable imageAnimation = null;
	
	protected int viewId = -1;
	protected int animationResId = -1;
	protected ImageView imageView = null;
	
	public AnimatedImageAspect(int viewId, int animationResId) {
		this.viewId = viewId;
		this.animationResId = animationResId;
	}

	@Override
	protected void init() {
		imageView = (ImageView) getContext().findViewById(viewId);
	}

	@Override
	public void onResume() {
		imageView.post(new Starter());
	}
	
	class Starter implements Runnable {
		@Override
		public void run() {
			imageView.setImageResource(animationResId);
			// The cast requires the resource to be a frame animation drawable. Any other drawable
			// fails here.
			imageAnimation = (AnimationDrawable) imageView.getDrawable();
			imageAnimation.start();
		}
	}
}
