/*
 * Collection of activity aspects that gives the owning activity to each aspect and sends
 * context-menu and focus events to all of them.
 */
package ru.tt.taxionline.ui.aspects;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import ru.tt.taxionline.ui.common.BaseActivity;

public class ActivityAspects extends Aspects<ActivityAspect> {

    private BaseActivity context;

    public ActivityAspects(BaseActivity context) {
        this.context = context;
    }

    /**
     * Call after registering the aspects; aspects registered later are not initialized.
     */
    public void initAspects() {
        for (ActivityAspect aspect : aspects) {
            aspect.init(context);
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        for (ActivityAspect aspect : aspects) {
            aspect.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The first aspect that returns true consumes the item, so when several handle it,
        // registration order decides which one wins.
        for (ActivityAspect aspect : aspects) {
            if(aspect.onContextItemSelected(item))
                return true;
        }
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for(ActivityAspect aspect : aspects) {
            aspect.onWindowFocusChanged(hasFocus);
        }
    }

}
