/*
 * Base fragment that drives a FragmentAspects set through the fragment lifecycle and delays work
 * that needs services until the fragment is attached and services are bound. onCreate gets the
 * ServiceProvider from the TaxiApplication and builds the aspects, and subclasses add their own
 * through registerAspects. Each later lifecycle callback forwards to the aspects, and steps that
 * need services go through scheduleOnBind. That method holds runnables in onAttachListeners while
 * the fragment is not attached; otherwise it hands them to the provider's bind queue, which skips
 * them once the fragment is destroyed. A broadcast sent by forceUpdate makes started fragments run
 * update() the same way.
 */
package ru.tt.taxionline.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.services.common.Requests;
import ru.tt.taxionline.ui.app.TaxiApplication;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.utils.UiHelper;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.SafeBroadcastReceiver;

/**
 * Базовый класс для фрагментов. Управляет жизненным циклом аспектов
 * и привязкой к сервисам.
 * 
 * Поддерживает принудительное обновление через широковещательное сообщение.
 */
public class BaseFragment extends Fragment {
	/**
	 * Sentinel layout id: while getLayoutResId returns it, onCreateView inflates nothing and
	 * returns null.
	 */
	private static final int NO_VIEW = 0;
	/**
	 * Requests started through runRequest; all of them are detached in onStop.
	 */
	private final Requests requests = new Requests();
	private final Logger log = Logger.getLogger(this);
	private final Listeners<Runnable> onAttachListeners
		= new Listeners<Runnable>();
	private static final String ACTION_FORCE_UPDATE = "ACTION_FORCE_UPDATE";
	/**
	 * Created in onCreate, registered in onStart and unregistered in onStop, so only started
	 * fragments react to forceUpdate.
	 */
	private SafeBroadcastReceiver forcedUpdateListener;
	private ServiceProvider services;
	private FragmentAspects aspects;

	/**
	 * True between onAttach and onDetach; it decides whether scheduleOnBind queues work locally or
	 * hands it to the service provider.
	 */
	private boolean isAttached = false;
	/**
	 * Set in onDestroy so that runnables already waiting in the provider's bind queue are skipped.
	 */
	private boolean isDestroyed = false;
	private boolean isRunning = false;

	public boolean isRunning() { return isRunning; }

	public TaxiApplication getTaxiApplication() {
		// Without an activity, the application is taken from the nearest BaseFragment ancestor;
		// the result is null when neither exists.
		if (this.getActivity() == null) {
			Fragment parentFragment = getParentFragment();
			while (parentFragment != null) {
				if (parentFragment instanceof BaseFragment) {
					BaseFragment parentBaseFragment =
						(BaseFragment)parentFragment;
					return parentBaseFragment.getTaxiApplication();
				}
				parentFragment = parentFragment.getParentFragment();
			}
			return null;
		}
		return (TaxiApplication) this.getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forcedUpdateListener
			= new SafeBroadcastReceiver(getActivity()
			  .getApplicationContext()) {
			@Override
			public void onReceive(Context context, Intent intent) {
				BaseFragment.this.scheduleOnBind(new Runnable() {
					@Override
					public void run() { BaseFragment.this.update(); }
				});
			}
		};
		// Must be assigned before the scheduleOnBind calls below, because they drop their runnable
		// while services is null.
		services = getTaxiApplication().ensureServicesCreated();
		aspects = new FragmentAspects(this);
		registerAspects(aspects);
		// Aspect services are initialised only once the fragment is attached and services are
		// bound.
		scheduleOnBind(new Runnable() {
			@Override
			public void run() {
				log.log("init aspects for fragment");
				aspects.initAspectServices(getServices());
			}
		});
		log.log("fragment created");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = null;
		int layoutId = getLayoutResId();
		if (layoutId != NO_VIEW) {
			// Inflated with no parent; the aspects see the view before initViews does, and
			// initViews gets it only when it is a ViewGroup.
			result = getLayoutInflater(savedInstanceState)
							.inflate(layoutId, null);
			aspects.initView(result, getLayoutInflater(savedInstanceState));
			if (result instanceof ViewGroup)
					initViews((ViewGroup)result);
		}
		log.log("view created");
		return result;
	}
	
	protected void initViews(ViewGroup view) {}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aspects.initAspects();
		aspects.initSharedObjects();
	}

	public Services getServices() {
		// Fetched again lazily because onDestroy clears the field.
		if (services == null)
			services = getTaxiApplication().ensureServicesCreated();
		return services.getServices();
	}

	public boolean hasActiveServices() {
		boolean result;
		try {
			// A NullPointerException anywhere in the lookup, for example when no TaxiApplication
			// is reachable, counts as not ready.
			result = getServices().isReadyToUse();
		} catch (NullPointerException e) {
			result = false;
		}
		return result;
	}
	
	protected int getLayoutResId() { return NO_VIEW; }

	protected void registerAspects(FragmentAspects aspects) {}
	
	/**
	 * Выполняет действие после привязки фрагмента к UI и к сервисам.
	 */
	public void scheduleOnBind(final Runnable runnable) {
		// The asserts act only when assertions are enabled; otherwise a null provider is just
		// logged and the runnable is dropped.
		assert services != null;
		assert runnable != null;
		if (services == null) {
			log.log("have no services for binding");
		}
		else scheduleOnAttach(runnable);
	}
	
	private void scheduleOnAttach(final Runnable runnable) {
		// While the fragment is detached, runnables wait in onAttachListeners until the next
		// onAttach fires them.
		if (isAttached) {
			/* Действие ставится в очередь привязки к сервисам и пропускается,
			 * если фрагмент к тому времени уничтожен. */
			services.scheduleOnBind(new Runnable() {
				@Override
				public void run() {
					if (!BaseFragment.this.isDestroyed) runnable.run();
				}
			});
		} else onAttachListeners.addListener(runnable);
	}

	/**
	 * Выполняет действия, запланированные через {@link #scheduleOnBind(Runnable)}
	 * до привязки к UI.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isAttached = true;
		log.log("attached to ui");
		// Runs work that was scheduled through scheduleOnBind while the fragment was detached;
		// each runnable runs directly here, without going through the service bind queue.
		onAttachListeners.fire(new Listeners.ListenerLauncher<Runnable>() {
			@Override public void fireListener(Runnable listener) {
				listener.run();
			}
		});
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		isAttached = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		isRunning = true;
		forcedUpdateListener.register(new IntentFilter(ACTION_FORCE_UPDATE));
		// Aspects start at once, but starting and attaching their services waits for the bind
		// queue.
		aspects.startAspects();
		scheduleOnBind(new Runnable() {
			@Override public void run() {
				log.log("start aspects for fragment");
				aspects.startAndAttachServices();
				onStartAndServices();
			}
		});
	}
	
	protected void onStartAndServices() {};
	
	@Override
	public void onStop() {
		super.onStop();
		forcedUpdateListener.unregister();
		aspects.stopAspects();
		// Service detaching takes the same bind path as attaching does in onStart, while requests
		// are detached at once.
		scheduleOnBind(new Runnable() {
			@Override
			public void run() {
				aspects.detachServices();
				onStopAndDetachServices();
			}
		});
		requests.detachAllRequests();
		isRunning = false;
	}
	
	protected void onStopAndDetachServices() {};

	@Override
	public void onResume() {
		super.onResume();
		// Every resume runs the aspect resume and a full update again once services are bound.
		scheduleOnBind(new Runnable() {
			@Override
			public void run() {
				aspects.resumeAspects();
				update();
			}
		});
	}

	/**
	 * Обновляет все аспекты фрагмента.
	 */
	public void update() {
		aspects.updateAspects();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		aspects.pauseAspects();
	}
	
	/**
	 * Освобождает drawable'ы представления фрагмента.
	 */
	@Override
	public void onDestroyView() {
        // Drawables are released while the view can still be reached, before the superclass tears
        // it down.
        UiHelper.unbindDrawables(getView());
        super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		log.log("fragment destroyed");
		// After this, aspects and services are null: new scheduleOnBind calls are dropped, and
		// queued runnables are skipped through isDestroyed.
		aspects.destroyAspects();
		aspects = null;
		services = null;
		isDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		aspects.saveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		aspects.restoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		aspects.sendResultToAspects(requestCode, resultCode, data);
	}

	/**
	 * Sends the broadcast that started BaseFragment instances receive; each one then runs update()
	 * through scheduleOnBind.
	 */
	public static void forceUpdate(Context context) {
		Intent intent = new Intent(ACTION_FORCE_UPDATE);
		context.sendBroadcast(intent);
	}
	
	public void runRequest(Request<?> request) { requests.runRequest(request); }
	
}
