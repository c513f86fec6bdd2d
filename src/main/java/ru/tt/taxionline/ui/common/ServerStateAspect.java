/*
 * Reacts to the server API's connection state for the host activity. A disconnect triggers a
 * reconnect, either through the connect UI controller (Activity mode) or quietly with the current
 * profile (Silent, the default). A session reset always goes to relogin. The listener is added on
 * attachment and removed on detach.
 */
package ru.tt.taxionline.ui.common;

import android.widget.Toast;

import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.server.ServerApiStateProvider;
import ru.tt.taxionline.services.Task;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class ServerStateAspect extends ActivityAspect
{
	public enum ReconnectMode { Activity, Silent }
	
	protected ReconnectMode reconnectMode = ReconnectMode.Silent;

	public ReconnectMode getReconnectMode()
	{
		return reconnectMode;
	}

	public void setReconnectMode(ReconnectMode reconnectMode)
	{
		this.reconnectMode = reconnectMode;
	}
	
	@Override
	protected void init()
	{
	}

    protected ServerApiStateProvider.StateListener listener = new ServerApiStateProvider.StateListenerBase()
    {
		@Override
		public void onDisconnect()
		{
			reconnect();
		}
		
		@Override
		public void onResetSession()
		{
			getContext().getTaxiApplication().getConnectUiController().relogin(getContext());
        }

    };

	protected void reconnect()
	{
		// No reconnect is tried when services are not attached or the connection service is in
		// offline mode.
		if (getServices() == null || getServices().getConnectionService() == null || getServices().getConnectionService().isOfflineMode())
			return;

		switch (reconnectMode)
		{
			case Activity:
				reconnectByActivity();
				break;
			case Silent:
				reconnectSilent();
				break;
		}
	}

	protected void reconnectByActivity()
	{
		getContext().getTaxiApplication().getConnectUiController().reconnect(getContext());
	}

	protected void reconnectSilent()
	{
		ServiceProfile profile = getServices().getConnectionService().getCurrentProfile();
		// Without a current profile there is nothing to reconnect with, so silent mode does
		// nothing.
		if (profile != null)
		{
			Task task = getServices().getConnectionService().connectWithProfile(profile);
			// The toast appears only when a connect task was started and no trip is running, so
			// nothing pops up during a trip.
			if (task != null && !hasRunningTrip())
				Toast.makeText(getContext(), task.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Missing services or trip service count as no running trip.
	 */
	private boolean hasRunningTrip()
	{
		return (getServices() != null && getServices().getTripService() != null)
			? getServices().getTripService().hasRunningTrip()
			: false;
	}

	@Override
	public void onStartAndAttachedToServices()
	{
		super.onStartAndAttachedToServices();

		getServices().getServerApi().addStateListener(listener);
	}

	@Override
	public void detachServices()
	{
		super.detachServices();

		getServices().getServerApi().removeStateListener(listener);
	}

}
