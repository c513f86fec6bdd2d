/*
 * Handles the parking-related UI flows: it starts address pickers for registering by address and
 * for choosing home, and routes their results by request code. It also runs parking activation as
 * a sequence task. The task asks the parking service to toggle the parking and listens for its
 * reply. An active-changed callback ends the task as succeeded and an active error ends it as
 * failed, and a success plays a sound.
 */
package ru.tt.taxionline.ui.parkings;

import android.app.Activity;
import android.content.Intent;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.services.SequenceTask;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.services.parking.ParkingService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.app.UiController;

public class ParkingsUiController extends UiController {

	public static final String Name = "ru.tt.taxionline.ui.parkings.ParkingsUiController";
	/**
	 * The two request codes tell the picker results apart. Only RESULT_OK is handled, so a
	 * cancelled picker does nothing.
	 */
	public static final int Request_RegisterByAddress = 28001;
	public static final int Request_SelectHome = 28002;

	@Override
	public String getName() {
		return Name;
	}

	public void selectAddressForRegistration(Activity activity) {
		// The current registration address is passed as the picker's starting value, while the
		// home picker starts empty.
		SelectAddressActivity.startSelectAddressActivity(activity, Request_RegisterByAddress, R.string.parkings, R.string.register_by_address, services.getTaxiService().getRegistrationAddress());
	}
	
	public void selectHomeAddress(Activity activity) {
		SelectAddressActivity.startSelectAddressActivity(activity, Request_SelectHome, R.string.want_to_home, R.string.select_home, null);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == Request_RegisterByAddress && resultCode == Activity.RESULT_OK) {
			Address registrationAddress = SelectAddressActivity.getAddressFromResult(data);
			registerByAddress(activity, registrationAddress);
		} else if(requestCode == Request_SelectHome && resultCode == Activity.RESULT_OK) {
			Address destinationAddress = SelectAddressActivity.getAddressFromResult(data);
			setDestinationAddress(activity, destinationAddress);
		}
	}
	
	private void registerByAddress(final Activity activity, Address registrationAddress) {
		// The first runnable runs on success and shows a toast; the second runs on failure and
		// shows an urgent message.
		services.getTaxiService().registerByAddress(registrationAddress, new Runnable() {					
					@Override
					public void run() {
						onSuccessfulRegistration(activity);
					}
				}, new Runnable() {					
					@Override
					public void run() {
						onRegistrationFailed();
					}
				});
	}
		
	protected void onRegistrationFailed() {
		// No activity is passed here, unlike the success path.
		Navigator.showUrgentMessage(null, services, "ru.tt.taxionline.ui.parkings.RegisterByAddressActivity", getString(R.string.register_by_address), getString(R.string.register_by_address_error));
	}
	
	protected void onSuccessfulRegistration(Activity activity) {
		Navigator.infoToast(activity, R.string.register_by_address_success);
	}
	
	private void setDestinationAddress(Activity activity, Address value) {
		// Only the picked address's id is used as the home address, and the other two arguments
		// are null.
		services.getAddresses().setHomeAddress(value.id, null, null);
	}

	public void registerOnParking(Parking parking) {
		// The task is handed to checkDriverSessionAndRun instead of being started directly.
		services.getTaxiService().checkDriverSessionAndRun(new ActivateParkingTask(parking));
	}


	protected class ActivateParkingTask extends SequenceTask.TaskWithResult implements ParkingService.Listener {

		private final Parking parking;
		
		public ActivateParkingTask(Parking parking) {
			super();
			this.parking = parking;
		}

		@Override
		public String getMessage() {
			return getString(R.string.trying_register_on_parking);
		}

		@Override
		public void onStart() {
			// If the parking is already active this call deactivates it, so the same long press
			// toggles registration.
			services.getParkingService().activateParkingOrDeactivateIfActive(parking);
			services.getParkingService().addListener(this);
		}

		@Override
		public void onStop() {
			// The sound check runs before the listener is removed, and isSucceed reflects the
			// stop(true) or stop(false) that ended the task.
			makeSoundIfSucceed();
			services.getParkingService().removeListener(this);
		}

		private void makeSoundIfSucceed() {
			// Sound plays only when services and its sound helper exist and the task succeeded,
			// and the order-sound setting is passed along.
			if (services != null && services.getSoundsAndVibro() != null)
			if (isSucceed())
				services.getSoundsAndVibro().makeSound(services.getSettings().enableOrderSound);
		}

		@Override
		public void onParkingChanged() {
		}

		@Override
		public void onParkingRefreshError() {
		}

		@Override
		public void onParkingActiveChanged(final Long parkingId) {
			// Any active-parking change, whatever its id, ends the task as succeeded.
			stop(true);
		}

		@Override
		public void onParkingActiveError() {
			stop(false);
		}
		
		
	}

}
