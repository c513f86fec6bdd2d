/*
 * Aspect bound to a BaseActivity that resolves views and strings through the activity, runs
 * requests through it, and holds drawable animations back until the window first gains focus. init
 * stores the activity before calling the subclass init, and onDestroy drops the reference.
 */
package ru.tt.taxionline.ui.aspects;

import android.graphics.drawable.AnimationDrawable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.ui.common.BaseActivity;

public abstract class ActivityAspect extends Aspect {

    private BaseActivity context;
    private boolean canStartAnimations = false;

    public BaseActivity getContext() {
        return context;
    }

    public void init(BaseActivity context) {
        this.context = context;
        init();
    }

    @Override
    protected <T extends View> T getViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the view found under that id.
        return (T) getContext().findViewById(id);
    }

    protected static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public String getString(int id) {
        // After onDestroy clears the context, strings come from the base ResourceHelper lookup.
        return getContext() != null ? getContext().getString(id) : super.getString(id);
    }

    protected void runRequest(Request<?> request) {
        getContext().runRequest(request);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Animations requested before the first focus gain wait here.
     */
    private final List<AnimationDrawable> animations = new ArrayList<AnimationDrawable>();

    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
            // The flag is never reset, so once focus has been gained, any later animation starts
            // immediately, even if focus is lost again.
            canStartAnimations = true;
            startAnimations();
        }
    }

    private void startAnimations() {
        for(AnimationDrawable ani : animations) {
            ani.start();
        }
        // Cleared after starting, so each queued animation is started only once from here.
        animations.clear();
    }

    protected void startDrawableAnimation(AnimationDrawable animation) {
        if(animation != null) {
            if(canStartAnimations) {
                if(!animation.isRunning()) {
                    animation.start();
                }
            } else {
                animations.add(animation);
            }
        }
    }

    @Override
    public void onDestroy() {
        context = null;
        super.onDestroy();
    }

}
