/*
 * Shows the taxi offers for the parking chosen in a spinner filter, and refreshes them on a
 * 15-second schedule, on parking service events and on an Action_UpdateList broadcast. Requests go
 * through the application's OfferUiController with four callbacks. Results land in that
 * controller's shared order list, which fillCurrentOrders rewrites and updateList copies into the
 * list aspect. Nearly every callback and scheduled task first checks isFragmentActive. That check
 * needs the parent tab fragment, this tab (set by init) and the fragment itself to be active. One
 * Handler carries the periodic and delayed requests, and onStop clears it.
 */
package ru.tt.taxionline.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.services.parking.ParkingService;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;
import ru.tt.taxionline.ui.utils.TabHostHelper;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.SafeBroadcastReceiver;
import ru.tt.taxionline.utils.StopWatch;

public class OffersFragment extends BaseFragment implements TabHostHelper.TabHostInnerFragment {
	
	public static final String Action_UpdateList = "ru.tt.taxionline.ui.order.OffersActivity.Action_UpdateList";
	/**
	 * Minimum gap between scheduled offer requests, in milliseconds; requestOffersFromCurrent
	 * measures elapsed time against it.
	 */
	private static final long REQUEST_DELAY_TIME_MSC = 15 * 1000; // 15 seconds
	
	private final Logger log = Logger.getLogger(this);
	

	/**
	 * Tapping an order passes it to checkOfferStateAndShowIfAllowed together with the parking
	 * currently selected in the filter.
	 */
	protected final OffersFragment_List list = new OffersFragment_List() {
		@Override
		protected void executeItem(Order item) {
			super.executeItem(item);
			getTaxiApplication().getOfferUiController().checkOfferStateAndShowIfAllowed(
					OffersFragment.this.getActivity(), item, OffersFragment.this.filter.getSelectedParking());
		}
	};
	
	/**
	 * A parking chosen through the spinner re-arms state notifications, becomes the controller's
	 * filter parking and gets its offers requested at once, with no 15-second gap check; nothing
	 * of this runs while the fragment is inactive.
	 */
	protected final OffersFragment_Filter filter = new OffersFragment_Filter() {
		
		@Override
		protected void onParkingSelected(Parking parking) {
			super.onParkingSelected(parking);
			
			if (OffersFragment.this.isFragmentActive()) {
				showOffersStateNotifications = true;
				OffersFragment.this.getOfferUiController().setCurrentParkingForOfferFilter(parking);
				OffersFragment.this.log.log("update list after changing filter");
				OffersFragment.this.requestOffersForParking(parking);
			}
		}

		@Override
		protected int getOffersCount() {			
			// The collapsed spinner shows this count for a single parking, so it is the number of
			// orders now in the list, or 0 if the list is null.
			return OffersFragment.this.list == null ? 0 : OffersFragment.this.list.getItems().size();
		}
		
	};

	private final Handler handler = new Handler();
	
	private TabHostHelper tabHostHelper;
	private String tag;
	
	/**
	 * A parking change goes through the throttled requestOffersFromCurrent and then redraws the
	 * spinner, while a change of active parking only redraws the spinner.
	 */
	private final ParkingService.Listener parkingsListener = new ParkingService.Listener() {		
		
		@Override
		public void onParkingRefreshError() {
		}
		
		@Override
		public void onParkingChanged() {
			log.log("onParkingChanged");
			requestOffersFromCurrent();
			
			filter.updateParkings();
		}
		
		@Override
		public void onParkingActiveError() {
		}

		@Override
		public void onParkingActiveChanged(Long parkingId) {
			if (filter != null) {
				filter.updateParkings();
			}
		}
	};

	/**
	 * Requests offers for the selected parking directly rather than through
	 * requestOffersFromCurrent, so a forceUpdate broadcast refreshes at once while the fragment is
	 * active.
	 */
	private final SafeBroadcastReceiver updateListReceiver = new SafeBroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFragmentActive())
				requestOffersForParking(filter.getSelectedParking());
		}
	};
	
	/**
	 * Receives offers from the controller and replaces the shared order list with them.
	 */
	private final Action<Order[]> onOrderListUpdatedAction = new Action<Order[]>() {
		
		@Override
		public void action(Order[] orders) {
			if (isFragmentActive())
				fillCurrentOrders(orders);
		}
	};
	
	/**
	 * Shows the no-offers message only when needShowNotifications allows it, then empties the
	 * shared list and redraws.
	 */
	private final Runnable onNoOffersReceived = new Runnable() {
		
		@Override
		public void run() {
			if (isFragmentActive()) {
				notifyNoOffersReceived();
				clearAndUpdateList();
			}
		}
	};

	private final Runnable onErrorOffersUpdate = new Runnable() {
		
		@Override
		public void run() {
			if (isFragmentActive()) {
				notifyErrorDuringOffersUpdate();
				clearAndUpdateList();
			}
		}
	};
	
	/**
	 * Shows the online-only label and empties the shared orders and the list directly, not through
	 * updateList, which would hide the label again.
	 */
	private final Runnable onOnlineOnly = new Runnable() {
		
		@Override
		public void run() {
			if (isFragmentActive() && onlineOnlyLabel != null) {
				onlineOnlyLabel.setVisibility(View.VISIBLE);
			}
			
			if (hasActiveServices()) {
				getCurrentOrders().clear();
				list.clearItems();
				
				if (filter != null) {
					filter.updateParkings();
				}
			}
		}

		
	};
	
	/**
	 * Set by explicit parking choices so that the next no-offers or error message appears even
	 * with an empty list; cleared once such a message is shown.
	 */
	private boolean showOffersStateNotifications = false;
	private TextView onlineOnlyLabel;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		log.log("onAttach");
		// The receiver gets its context here so that onStart can register it and onStop can
		// unregister it on each start/stop cycle.
		updateListReceiver.initContext(getActivity());
	};

	protected void clearAndUpdateList() {
		if (hasActiveServices()) {
			getCurrentOrders().clear();
			updateList();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.offers;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		log.log("onStart");
		
		updateListReceiver.register(Action_UpdateList);

		// Starts the periodic cycle, with the first scheduled request 15 seconds from now.
		scheduleNextOffersRequest();  
			
		// The label is looked up once the view exists; updateList and onOnlineOnly skip it while
		// it is null.
		onlineOnlyLabel = (TextView)getView().findViewById(list.getOnlineOnlyLabelViewId());
	}
	
	@Override
	protected void initViews(ViewGroup contentView) {
		super.initViews(contentView);
	}
	
	@Override
	protected void onStartAndServices() {
		super.onStartAndServices();
		
		// The listener is added only once services are attached, and onStopAndDetachServices
		// removes it.
		getServices().getParkingService().addListener(parkingsListener);
		restoreCurrentOrders();
	}

	/**
	 * Orders live in the controller, so a recreated fragment shows the last non-empty list without
	 * making a new request.
	 */
	private void restoreCurrentOrders() {
		if (getCurrentOrders() != null && getCurrentOrders().size() > 0) {
			updateList();
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		
		// A null token removes every pending runnable, both the periodic one and the one-second
		// delayed request, so nothing runs while stopped.
		handler.removeCallbacksAndMessages(null);
		
		log.log("onStop");
		updateListReceiver.unregister();
	}

	@Override
	protected void onStopAndDetachServices() {
		super.onStopAndDetachServices();
		
		getServices().getParkingService().removeListener(parkingsListener);
	}
	
	@Override
	protected void registerAspects(FragmentAspects aspects) {
		super.registerAspects(aspects);
		
		// Registering list and filter makes them follow this fragment's lifecycle as aspects.
		aspects.register(list);
		aspects.register(filter);
	}
	
	public void updateContent() {
		log.log("offers list - updating content");
		
		// The parking id extra is read once and then removed from the parent's intent, so a later
		// call with the same intent takes the else branch.
		Intent intent = getLastIntent();
		
		String idKey = "ru.tt.taxionline.ui.order.OffersActivity.Param_ParkingId";
		boolean hasParking = intent.hasExtra(idKey);
		
		long parkingId = -1;
		if (hasParking) {
        	parkingId = intent.getLongExtra(idKey, 0);
        	log.log("offers list current parking id: %d", parkingId);
        }
		
        intent.removeExtra(idKey);
        
        if (hasParking) {
        	log.log("setting up new parking id");
        	
        	// With an explicit parking, notifications are re-armed and that parking's offers are
        	// requested immediately.
        	filter.setSelectedParkingById(parkingId);
			showOffersStateNotifications = true;
			requestOffersForParking(filter.getSelectedParking());
        } else {
        	// Without one, the stopwatch is reset and the request for the active or selected
        	// parking runs after one second.
        	getLastOffersRequestTime().reset();
        	scheduleDelayedOfferRequest();
        }
        
        // In both cases the periodic request restarts its full 15-second countdown.
        scheduleNextOffersRequest();
	}

	private void updateList() {
		
		if (onlineOnlyLabel != null) {
			onlineOnlyLabel.setVisibility(View.GONE);
		}
		
		list.clearItems();
		list.addItems(getCurrentOrders());
		
		if (filter != null) {
			filter.updateParkings();
		}
	}

	/**
	 * Clears and then refills the controller's shared list in the order received, then redraws.
	 */
	private void fillCurrentOrders(Order[] orders) {
		getCurrentOrders().clear();
		for (Order order: orders) {
			getCurrentOrders().add(order);
		}
		updateList();
	}

	private List<Order> getCurrentOrders() {
		return getTaxiApplication().getOfferUiController().getCurrentOrders();
	}
	
	private StopWatch getLastOffersRequestTime() {
		return getTaxiApplication().getOfferUiController().getLastOffersRequestTime();
	}

	/**
	 * Skipped entirely while the services report a current order. The all-parkings item goes to
	 * requestOffersFromAllParkings, and any other parking to a per-parking request with the same
	 * four callbacks.
	 */
	protected final void requestOffersForParking(Parking parking) {
		if (!hasCurrentOrder()) {
			log.log("requesting offers for parking id=%d", parking.id);
			
			if (filter.isAllParkings(parking))
				requestOffersFromAllParkings();
			else
				getTaxiApplication().getOfferUiController().requestOffersByParking(
						getActivity(), parking, onOrderListUpdatedAction, onNoOffersReceived, 
						onErrorOffersUpdate, onOnlineOnly);
			
		}
	}
	
	protected void notifyNoOffersReceived() {
		if (needShowNotifications()) {
			getTaxiApplication().getOfferUiController().showNoOffersOnParkingMessage(getActivity());
			showOffersStateNotifications = false;
		}
	}
	
	protected void notifyErrorDuringOffersUpdate() {
		if (needShowNotifications()) {
			getTaxiApplication().getOfferUiController().showErrorDuringOffersUpdateMessage(getActivity());
			showOffersStateNotifications = false;
		}
	}
	
	/**
	 * Messages appear only while active, and only if the list held orders or an explicit choice
	 * armed the flag.
	 */
	private boolean needShowNotifications() {
		return isFragmentActive() && (getCurrentOrders().size() > 0 || showOffersStateNotifications); 
	}

	protected boolean hasCurrentOrder() {
		return 	getServices() != null &&
				getServices().getCurrentOrders() != null &&
				getServices().getCurrentOrders().getCurrentOrder() != null;
	}
	
	
	private void scheduleDelayedOfferRequest() {
		handler.postDelayed(new Runnable() {
			
			public void run() {
				if (isFragmentActive())
					requestOffersForCurrentOrActiveParking();
			}
		}, 1000);
		
	}


	/**
	 * If the active parking differs from the selection, this arms the filter's notify flag and
	 * selects that parking. The resulting onItemSelected reaches onParkingSelected, which makes
	 * the request, so this method returns without making one.
	 */
	protected void requestOffersForCurrentOrActiveParking() {
		
		if (getServices().getParkingService().hasActiveParking()) {
			
			Parking parking = getServices().getParkingService().getActiveParking();
			
			if (filter.getSelectedParking().id != parking.id) {
				filter.setNotifyParkingSelected(true);
				filter.setSelectedParkingById(parking.id);
				
				return;
			}
		}
		
		requestOffersFromCurrent();
	};


	/**
	 * spent() is the time since the last request. Example: 4,000 ms spent gives a retry in 11,000
	 * ms; 20,000 ms spent requests now and then waits the full 15,000 ms.
	 */
	private void requestOffersFromCurrent() {
		long timeLeftFromLastUpdate = getLastOffersRequestTime().spent();
		
		log.log("last update was in "+timeLeftFromLastUpdate);
		
		if (timeLeftFromLastUpdate >= REQUEST_DELAY_TIME_MSC) {
			requestOffersForParking(filter.getSelectedParking());
			scheduleNextOffersRequest();
		} else {
			scheduleNextOffersRequest(REQUEST_DELAY_TIME_MSC-timeLeftFromLastUpdate);
		}
	}
	
	private void scheduleNextOffersRequest() {
		scheduleNextOffersRequest(REQUEST_DELAY_TIME_MSC);
	};
	
	private void scheduleNextOffersRequest(long delay) {
		log.log("scheduleNextOffersRequest");

		// Removing first keeps at most one periodic request pending.
		handler.removeCallbacks(nextOfferRequestRunnable);
		handler.postDelayed(nextOfferRequestRunnable, delay);
	};

	
	/**
	 * Each run either requests now or postpones, and in both cases reschedules itself through
	 * requestOffersFromCurrent, so the cycle continues while the fragment is active.
	 */
	private final Runnable nextOfferRequestRunnable = new Runnable() {
		
        public void run() {
			if (isFragmentActive()) {
				log.log("Updating list on schedule");
		  		requestOffersFromCurrent();
			}
		}
    };
    
    /**
     * Clears the list and moves the spinner to the all-parkings item before asking for all
     * available offers.
     */
    protected void requestOffersFromAllParkings() {
		list.clearItems();
		
		filter.setFilterToAllParkings();
		
		getTaxiApplication().getOfferUiController().
			requestAllAvailableOffers(getActivity(), onOrderListUpdatedAction, 
				onNoOffersReceived, onErrorOffersUpdate, onOnlineOnly);
	}
    
    /**
     * Walks up the parent chain and returns the nearest BaseTabFragment, or null if there is none.
     */
    protected BaseTabFragment getParentTabFragment() {
		
		Fragment parent = getParentFragment();
		
		while (parent != null) {
			if (parent instanceof BaseTabFragment) {
				return (BaseTabFragment)parent;
			}
			
			parent = parent.getParentFragment();
		}
		
		return null;
	}

	protected boolean isFragmentActive() {
		return getTaxiApplication() != null && getParentTabFragment().isFragmentActive() && isTabActive() && isRunning();
	}

	private boolean isTabActive() {
		// False until init supplies the helper and the tag.
		return tabHostHelper != null && tabHostHelper.isTabActive(tag);
	}
	
	protected Intent getLastIntent() {
		return getParentTabFragment().getLastIntent();
	}
	
	
	/**
	 * Restores the spinner from the controller's stored filter parking, redraws it, then runs
	 * updateContent.
	 */
	public void onTabSelected() {
		log.log("onTabSelected");
		
		if (getTaxiApplication() != null) {
			if (getOfferUiController().getCurrentParkingForOfferFilter() != null)
				filter.setSelectedParkingById(getOfferUiController().getCurrentParkingForOfferFilter().id);
			
			filter.updateParkings();
			
			updateContent();
		}
	}
	
	private OfferUiController getOfferUiController() {
		return getTaxiApplication().getOfferUiController();
	}
	
	public void init(TabHostHelper tabHostHelper, String tag) {
		this.tabHostHelper = tabHostHelper;
		this.tag = tag;
	}
	
	/**
	 * Broadcasts Action_UpdateList, which each started OffersFragment receives and answers by
	 * refreshing.
	 */
	public static void forceUpdate(Context context) {
		Intent intent = new Intent(OffersFragment.Action_UpdateList);
		context.sendBroadcast(intent);
	}
}
