/*
 * Binds a context to the ServicesImpl Android service and exposes its Services object. bind() both
 * starts and binds the service, so it keeps running after unbind() until stop(). When the
 * connection delivers the binder, services are set up and every action queued by scheduleOnBind
 * runs once and is dropped; actions scheduled after that run at once. A disconnect or stop()
 * clears services and the initialized flag, so later actions are queued again.
 */
package ru.tt.taxionline.ui.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Date;

import org.acra.ACRA;

import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.ServicesImpl;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.Logger;

public class ServiceProvider
{
	private static final Logger log = Logger.getLogger(ServiceProvider.class);

	private boolean isInitialized = false;	

	private Context context;
	private Services services;

	private Listeners<Runnable> onBindListeners = new Listeners<Runnable>();

	private Intent serviceIntent;

	/**
	 * Null before the first connection and after a disconnect or stop().
	 */
	public Services getServices()
	{
		return services;
	}

	public ServiceProvider(Context context)
	{
		this.context = context;
	}
	
	public void needServices()
	{
		if (services != null)
			services.needServices();
	}

	public void bind()
	{
		serviceIntent = new Intent(context, ServicesImpl.class);
    	// Starting as well as binding keeps the service alive when no bindings remain.
    	context.startService(serviceIntent);
		context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	public void unbind()
	{
		context.unbindService(connection);
	}

	/**
	 * bind() must have been called first, since it sets serviceIntent.
	 */
	public void stop()
    {
        context.stopService(serviceIntent);
        destroyServices();
    }

	protected void initServices(IBinder binder)
	{
		// The cast holds only for the binder of a ServicesImpl in the same process.
		ServicesImpl.ServicesBinder servicesBinder = (ServicesImpl.ServicesBinder) binder;
		services = servicesBinder.getService();
		services.needServices();

		isInitialized = true;
	}

	private void destroyServices()
	{
		if (services != null)
			services = null;

		isInitialized = false;
	}

	private ServiceConnection connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			initServices(binder);
			fireOnBindListeners();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			log.log("on service disconnected catched %s", name);
			// Records the disconnect time in crash reports.
			ACRA.getErrorReporter().putCustomData("Service disconnected time", new Date().toGMTString());
			destroyServices();
		}
	};

	protected void fireOnBindListeners()
	{
		onBindListeners.fire(new Listeners.ListenerLauncher<Runnable>()
		{

			@Override
			public void fireListener(Runnable listener)
			{
				listener.run();
			}
		});
		// Cleared after firing, so each queued action runs only once.
		onBindListeners.removeAll();
	}

	public void scheduleOnBind(Runnable action)
	{
		if (isInitialized)
		{
			action.run();
		}
		else
			onBindListeners.addListener(action);
	}

	/**
	 * Drops pending actions so none run after the host is destroyed.
	 */
	public void onDestroy()
	{
		onBindListeners.removeAll();
	}
}
