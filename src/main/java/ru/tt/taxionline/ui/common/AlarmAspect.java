/*
 * Makes the action bar title clickable so that a tap opens the alarms screen through the
 * application's alarm UI controller. raiseNewAlarm asks the same controller for a new alarm, but
 * only while the connection visual mode service reports tabs online.
 */
package ru.tt.taxionline.ui.common;

import android.view.View;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class AlarmAspect extends ActivityAspect {
    
    
    @Override
    protected void init() {
        // The title view is found in the current view hierarchy, so the custom action bar view
        // must already be set.
        View titleView = getViewById(R.id.action_bar_title);
        titleView.setOnClickListener(new View.OnClickListener() {   
            @Override
            public void onClick(View view) {
                newAlarmOrAlarmsList();
            }
        });
    }
    
    protected void raiseNewAlarm() {
        if (canRaiseAlarm() ) {
            getContext().getTaxiApplication().getAlarmUiController().raiseNewAlarm(getContext());
        }
    }
    
    protected void newAlarmOrAlarmsList() {
        getContext().getTaxiApplication().getAlarmUiController().showAlarms(getContext(), true);
    }
    
    private boolean canRaiseAlarm() {
        // A missing services object or visual mode service means no alarm can be raised.
        return getServices() != null && getServices().getConnectionVisualModeService() != null ?
                getServices().getConnectionVisualModeService().isTabsOnline() :
                false;            

	}
}
