/*
 * Keeps the app's foreground notification showing an online or offline icon and a connection
 * message, rebuilding it whenever connection status changes. start registers listeners and stop
 * removes them; each callback calls updateNotification, which re-posts the notification through
 * startForeground under one fixed id. In debug mode the icon follows the raw server connection
 * state, otherwise the visual-mode service's online flag, while the text always follows the visual
 * mode. The Services object is cast to android.app.Service, so it must be one.
 */
package ru.tt.taxionline.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.R;
import ru.tt.taxionline.model.ServerConnectionState;
import ru.tt.taxionline.services.common.Service;

public class TopBarNotificationService extends Service {
	protected static final int NotificationId_Services = 100;
	protected static final int RequestCode_ClickOnIcon = 101;
	protected static final String Action_ClickOnIcon = "ru.tt.taxionline.services.Action_ClickOnIcon";

	private ConnectionVisualModeService.Listener connectionVisualModeService = new ConnectionVisualModeService.Listener() {
		@Override
		public void onVisualModeChanged(ConnectionVisualModeService.VisualMode mode) {
			updateNotification();
		}
	};
	private ConnectionService.ListenerBase connectionListener = new ConnectionService.ListenerBase() {
		@Override
		public void onConnectionStateChanged() {
			updateNotification();
		}
	};

	/**
	 * Treats a missing Services or visual-mode service as offline rather than failing.
	 */
	private boolean isInOnlineVisualMode() {
		return getServices() != null &&
			getServices().getConnectionVisualModeService() != null ?
				getServices().getConnectionVisualModeService().isOnline() : false;
	}

	protected void updateNotification() {
		Notification notification = createNotification(Environment.isDebugMode() ?
				canShowOnlineIcon() : isInOnlineVisualMode());
		// Reusing the same id replaces the existing foreground notification instead of adding a
		// second one.
		getService().startForeground(NotificationId_Services, notification);
	}

	public TopBarNotificationService(Services services) {
		super(services);
	}

	public android.app.Service getService() {
		return (android.app.Service)getServices();
	}

	@Override
	public void start() {
		super.start();
		getServices().getConnectionVisualModeService().addListener(connectionVisualModeService);
		// The connection listener is needed only in debug mode, because only there does the icon
		// depend on the raw connection state.
		if (Environment.isDebugMode()) {
			getServices().getConnectionService().addListener(connectionListener);
		}
	}

	protected Notification createNotification(boolean showOnlineIcon) {
		int icon = (showOnlineIcon) ? R.drawable.top_bar_icon_online : R.drawable.top_bar_icon_offline;
		Notification notification = new Notification(icon, "Taxi Online", 0);
		Intent intent = new Intent(Action_ClickOnIcon);
		// The action string and fixed request code identify this pending intent, which fires that
		// action when the notification is tapped.
		PendingIntent pending = PendingIntent.getActivity(getServices().getContext(), RequestCode_ClickOnIcon, intent, 0);
		notification.setLatestEventInfo(getServices().getContext(), "Taxi online", formatContentText(), pending);
		return notification;
	}

	private CharSequence formatContentText() {
		return isInOnlineVisualMode() ?
				getString(R.string.connected_to_service) : getString(R.string.no_connection_to_sevice);
	}

	/**
	 * Returns false when the connection service is absent or the state is anything other than
	 * Connected.
	 */
	public boolean canShowOnlineIcon() {
		if (getServices().getConnectionService() != null) {
			ServerConnectionState state = getServices().getConnectionService().getConnectionState();
			return state == ServerConnectionState.Connected;
		}
		return false;
	}

	@Override
	public void stop() {
		super.stop();
		getService().stopForeground(true);
		getServices().getConnectionVisualModeService().removeListener(connectionVisualModeService);
		// This must use the same condition as start, so the listener is removed only when it was
		// added.
		if (Environment.isDebugMode()) {
			getServices().getConnectionService().removeListener(connectionListener);
		}
	}
}
