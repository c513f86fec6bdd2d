package ru.tt.taxionline.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * BroadcastReceiver that can be registered and unregistered any number of times: a second
 * register while registered is ignored, and unregister when not registered does nothing.
 * Registration is global (Context.registerReceiver). Subclasses implement onReceive.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {

	private Context context;
	/**
	 * The context registered with, so unregister reaches it even if initContext changed context.
	 */
	private Context registeredContext;

	public SafeBroadcastReceiver() {
	}

	public SafeBroadcastReceiver(Context context) {
		initContext(context);
	}

	public void initContext(Context context) {
		this.context = context;
	}

	/**
	 * Ignored until initContext has set a context.
	 */
	public void register(IntentFilter filter) {
		if (registeredContext == null && context != null) {
			context.registerReceiver(this, filter);
			registeredContext = context;
		}
	}

	public void register(String action) {
		register(new IntentFilter(action));
	}

	public void unregister() {
		if (registeredContext != null) {
			registeredContext.unregisterReceiver(this);
			registeredContext = null;
		}
	}
}
