/*
 * Fills the action bar's custom view with badges: one icon-and-count view each for green wave,
 * orders, preorders and messages. It makes the title blink and shows a toast once per alarm while
 * an alarm notification is active. init looks its views up in the action bar's custom view, so
 * that view must already be set. Listeners added on start rebuild the badges when notifications
 * change and toggle the area's visibility when the connection visual mode changes. They are
 * removed again in detachServices. The badge area is visible only when online and logged in.
 */
package ru.tt.taxionline.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.ActionBarNotificationService;
import ru.tt.taxionline.services.ActionBarNotificationService.ActionBarNotification;
import ru.tt.taxionline.services.ConnectionVisualModeService;
import ru.tt.taxionline.services.taxi.Alarm;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class ActionBarNotificationsAspect extends ActivityAspect {
    
    /**
     * Holds the badge views. It is emptied and refilled on each update.
     */
    private ViewGroup container;
    private TextView title;
    /**
     * Each notification change rebuilds the whole area and the title state through update().
     */
    private ActionBarNotificationService.Listener listener = new ActionBarNotificationService.Listener() {
		@Override
		public void onNotificationsChanged() {
			update();
		}
	};
	/**
	 * A mode change only toggles visibility. It does not rebuild the badges.
	 */
	private ConnectionVisualModeService.Listener connectionVisualModeListener = new ConnectionVisualModeService.Listener() {		
		@Override
		public void onVisualModeChanged(ConnectionVisualModeService.VisualMode mode) {
			updateContainerVisibility(mode);
		}
	};	

    @Override
    protected void init() {
        ActionBar actionBar = getContext().getSupportActionBar();
        // Both lookups need the custom view already set on the action bar. BaseActivity does this
        // in initActionBar, before aspects are initialized.
        container = (ViewGroup)actionBar.getCustomView().findViewById(R.id.notifications_area);
        title = (TextView)actionBar.getCustomView().findViewById(R.id.action_bar_title);
    }
    
    @Override
    public void onStartAndAttachedToServices() {    	
    	super.onStartAndAttachedToServices();
    	getServices().getActionBarNotificationService().addListener(listener);
    	getServices().getConnectionVisualModeService().addListener(connectionVisualModeListener);
    }

    @Override
    public void detachServices() {
        super.detachServices();
        getServices().getActionBarNotificationService().removeListener(listener);
        getServices().getConnectionVisualModeService().removeListener(connectionVisualModeListener);
    }
    
    @Override
    public void update() {
        super.update();
        // Visibility is set before the services check. getVisualMode and isLoggedIn fall back to
        // Offline and false without services, so the area is hidden then.
        updateContainerVisibility(getVisualMode());
        // Clearing first keeps repeated updates from stacking duplicate badges. Without services
        // the area stays empty.
        container.removeAllViews();
        if (getServices() != null) {
        	updateTitle();
        	// green wave, orders, preorders, messages
        	addNotification(ActionBarNotification.NOTIFICATION_GREEN_WAVE);
            addNotification(ActionBarNotification.NOTIFICATION_ORDERS);
            addNotification(ActionBarNotification.NOTIFICATION_PREORDERS);
            addNotification(ActionBarNotification.NOTIFICATION_MESSAGES);
        }
    }
	private void updateContainerVisibility(
			ConnectionVisualModeService.VisualMode mode) {
		// Being Online is not enough: a driver who is not logged in also gets an invisible area.
		// INVISIBLE keeps the area's space in the layout.
		if (mode == ConnectionVisualModeService.VisualMode.Online && isLoggedIn())
        {
            container.setVisibility(View.VISIBLE);
        }
        else
        {
            container.setVisibility(View.INVISIBLE);
        }
	}
	private boolean isLoggedIn() {
		// A missing services object or connection service counts as not logged in.
		return getServices() != null && getServices().getConnectionService() != null ? getServices().getConnectionService().isLoggedIn() : false;
	}
    private ConnectionVisualModeService.VisualMode getVisualMode() {
		return getServices() != null && getServices().getConnectionVisualModeService() != null ? getServices().getConnectionVisualModeService().getCurrentMode() : ConnectionVisualModeService.VisualMode.Offline;
	}             
    private void updateTitle() {    	
    	// While an alarm is active, the blink animation restarts on every update. The toast is
    	// limited to one per alarm id.
    	final boolean isAlarm = IsAlarm();
    	if (isAlarm)
    	{    		
            final Animation blink = AnimationUtils.loadAnimation(getContext(), R.anim.blink); 
            title.startAnimation(blink);
            showLastAlarmInfoToast();
    	}
    	else
    	{
    		title.clearAnimation();
    		// Resetting the stored id once no alarm is active lets the next active alarm show its
    		// toast, even if it has the same id, unless that id is -1.
    		getServices().getAlarmService().setLastAlarmIdToastShowed(-1L);
    	}
	}
    private void showLastAlarmInfoToast() {
		final Alarm lastAlarm = getServices().getAlarmService().getLastAlarm();
		// Comparing with the stored id shows the toast only once during one alarm. For example,
		// last alarm id 7 with stored -1 shows the toast and stores 7. The next update finds 7
		// equal to 7 and skips the toast.
		if (lastAlarm != null && getServices().getAlarmService().getLastAlarmIdToastShowed() != lastAlarm.getId())
		{
			// Six lines: the alarm description, callsign, title, address, car info and formatted
			// begin time.
			final String message = String.format("%s\n%s\n%s\n%s\n%s\n%s", getString(R.string.alarm_on_description), 
					lastAlarm.getCallsign(), lastAlarm.getTitle(), lastAlarm.getAddress(),
					lastAlarm.getCarInfo(), Format.formatTime(lastAlarm.getBeginDate()));
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
			getServices().getAlarmService().setLastAlarmIdToastShowed(lastAlarm.getId());			
		}
	}
	/**
	 * Only the first alarm entry counts, and the alarm is active when its count is above 0. A
	 * null or empty list means no alarm.
	 */
	private boolean IsAlarm() {
    	final List<ActionBarNotificationService.ActionBarNotification> notifications  = getServices().getActionBarNotificationService().getNotificationsByType(ActionBarNotification.NOTIFICATION_ALARM);
		return notifications != null && notifications.size() > 0 && notifications.get(0).count > 0;
	}
	/**
	 * Only the first entry of each type is rendered. A null or empty list adds no view. Only the
	 * messages (chat) and green wave (toast) types get click handlers.
	 */
	private void addNotification(int type) {
        final List<ActionBarNotificationService.ActionBarNotification> notifications = 
                getServices().getActionBarNotificationService().getNotificationsByType(type);
        if (notifications == null || notifications.size() == 0) {
            return;
        }        
        View view = createNotificationView();        
        // Views are rebuilt on each update, so the click listeners set below never accumulate on
        // one view.
        adjustView(view, notifications.get(0));
        container.addView(view);
        if (type == ActionBarNotification.NOTIFICATION_MESSAGES) {
            view.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    Navigator.showChat(getContext());
                }
            });
        } else if (type == ActionBarNotification.NOTIFICATION_GREEN_WAVE) {
        	view.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    Navigator.showToast(getContext(), getString(R.string.green_wave_info));
                }
            });
        }
    }

    private void adjustView(View view, ActionBarNotificationService.ActionBarNotification notification) {
        int notificationIconId = getIconIdByNotificationType(notification);
        ImageView image = (ImageView)view.findViewById(R.id.image);
        // update only passes the four types that have icons, so the -1 fallback does not reach
        // setImageResource from here.
        image.setImageResource(notificationIconId);        
        TextView text = (TextView)view.findViewById(R.id.text);
        // The green wave shows its icon without a count.
        if (notification.type == ActionBarNotification.NOTIFICATION_GREEN_WAVE)
        {
        	text.setText("");
        }
        else
        {
        	text.setText(String.format("%d", notification.count));
        }
    }

    /**
     * Only the messages, orders, preorders and green wave types have icons. Any other type returns -1.
     */
    private int getIconIdByNotificationType(ActionBarNotificationService.ActionBarNotification notification) {
        int notificationIconId = -1;
        switch (notification.type) {
        case ActionBarNotification.NOTIFICATION_MESSAGES:
            notificationIconId = R.drawable.bar_icon_messages;
            break;
        case ActionBarNotification.NOTIFICATION_GREEN_WAVE:
        	notificationIconId = R.drawable.bar_green_wave;
            break;
        case ActionBarNotification.NOTIFICATION_PREORDERS:
            notificationIconId = R.drawable.bar_icon_preorders;
            break;
        case ActionBarNotification.NOTIFICATION_ORDERS:
            notificationIconId = R.drawable.bar_icon_orders;
            break;

        default:
            break;
        }
        return notificationIconId;
    }

    private View createNotificationView() {
        // Inflated without a parent. addNotification attaches the view to the container
        // afterwards.
        return getContext().getLayoutInflater().inflate(R.layout.action_bar_notification, null);
    }
    
}
