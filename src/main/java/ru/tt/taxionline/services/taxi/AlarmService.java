/*
 * Tracks alarms pushed by the server and the current driver's own alarm state. Raise and cancel
 * pushes arrive through two push listeners registered in start and removed in stop. A raise push
 * becomes an Alarm that is either kept as selfAlarm when it belongs to this driver or stored in
 * the alarms map by id. raiseAlarm and cancelAlarm send requests and, on success, switch
 * isAlarmed. Changes go to registered Listener objects, with a sound on new foreign alarms and
 * when isAlarmed turns true.
 */
package ru.tt.taxionline.services.taxi;

import com.tt.taxi.proto.common.desc.GeoPointProto;
import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.AlarmCancelPushProto;
import com.tt.taxi.proto.driver.AlarmProto;
import com.tt.taxi.proto.driver.AlarmRaisePushProto;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.utils.Listeners;

public class AlarmService extends Service {

	/**
	 * onAlarmRaised fires for an id not yet stored and onAlarmUpdated for a repeated id;
	 * onSelfAlarm receives the new isAlarmed value, and only when that value actually changes.
	 */
	public interface Listener {

		void onAlarmUpdated(Alarm alarm);

		void onAlarmRaised(Alarm alarm);

		void onAlarmCancelled(Alarm alarm);

		void onSelfAlarm(boolean isMyAlarm);

	}

	private final ServerApiPushes.PushListener<AlarmRaisePushProto> alarmListener = new ServerApiPushes.PushListener<AlarmRaisePushProto>() {

		@Override
		public void onServerPush(AlarmRaisePushProto response) {
			addAlarm(response);

		}
	};
	private final ServerApiPushes.PushListener<AlarmCancelPushProto> alarmCancelListener = new ServerApiPushes.PushListener<AlarmCancelPushProto>() {

		@Override
		public void onServerPush(AlarmCancelPushProto response) {
			cancelAlarm(response.getId());
		}
	};

	/**
	 * Alarms keyed by id; an alarm recognised as the driver's own is kept in selfAlarm instead and
	 * never stored here.
	 */
	private final Map<Long, Alarm> alarms = new HashMap<Long, Alarm>();
	private final Listeners<Listener> listeners = new Listeners<Listener>();

	private boolean isAlarmed = false;
	private Alarm selfAlarm = null;
	/**
	 * Id of the most recently stored alarm, -1 until one arrives; it is not reset on cancel, so
	 * getLastAlarm then returns null.
	 */
	private long lastAlarmId = -1;
	/**
	 * Only read and written through its getter and setter; this class never uses it otherwise.
	 */
	private long lastAlarmIdToastShowed = -1;

	public AlarmService(Services services) {
		super(services);
	}

	@Override
	public void start() {
		super.start();
		getServerApi().registerAlarmPush(alarmListener, alarmCancelListener);
	}

	@Override
	public void stop() {
		super.stop();
		getServerApi().unregisterPushListener(alarmListener);
		getServerApi().unregisterPushListener(alarmCancelListener);
	}

	/**
	 * A cancel for the driver's own alarm clears selfAlarm and isAlarmed and stops there;
	 * otherwise the alarm is removed and listeners hear of it only if it was stored, so an unknown
	 * or repeated id is ignored.
	 */
	protected void cancelAlarm(Long id) {
		if (id == null || isSelfAlarmCancelled(id)) {
			return;
		}
		Alarm toCancel = alarms.remove(id);
		if (toCancel != null) {
			fireAlarmCancelled(toCancel);
		}
	}

	private boolean isSelfAlarmCancelled(Long id) {
		if (selfAlarm != null && id.equals(selfAlarm.getId())) {
			selfAlarm = null;
			setIsAlarmed(false);
			return true;
		}
		return false;
	}

	private void fireAlarmCancelled(final Alarm toCancel) {
		listeners.fire(new Listeners.ListenerLauncher<AlarmService.Listener>() {

			@Override
			public void fireListener(AlarmService.Listener listener) {
				listener.onAlarmCancelled(toCancel);
			}
		});
	}

	protected void addAlarm(AlarmRaisePushProto response) {
		Alarm alarm = convertAlarm(response);
		updateAlarm(alarm);
	}

	private void updateAlarm(final Alarm alarm) {
		// pushes without alarm data are ignored
		if (alarm == null)
			return;
		if (updateSelfAlarm(alarm))
			return;
		// put replaces any earlier alarm with the same id, and whether one existed decides the
		// event: a second push for id 7 fires onAlarmUpdated with no sound.
		Alarm old = alarms.get(alarm.getId());
		alarms.put(alarm.getId(), alarm);
		lastAlarmId = alarm.getId();
		if (old != null) {
			fireAlarmUpdated(alarm);
		} else {
			fireAlarmRaised(alarm);
		}

	}

	private boolean updateSelfAlarm(Alarm alarm) {
		if (!isSelfAlarm(alarm)) {
			return false;
		}
		selfAlarm = alarm;
		setIsAlarmed(true);
		return true;
	}

	private boolean isSelfAlarm(Alarm alarm) {
		DriverInfoProto info = getServices().getTaxiService().getDriverInfo();
		// Compared as strings because Alarm keeps the proto id through toString; while driver info
		// is unavailable nothing counts as the driver's own alarm.
		return info != null && alarm != null && info.getDriverId() != null && info.getDriverId().toString().equals(alarm.getDriverId());
	}

	private void fireAlarmUpdated(final Alarm alarm) {
		listeners.fire(new Listeners.ListenerLauncher<AlarmService.Listener>() {

			@Override
			public void fireListener(AlarmService.Listener listener) {
				listener.onAlarmUpdated(alarm);
			}
		});
	}

	private void fireAlarmRaised(final Alarm alarm) {
		// The sound plays once per new alarm, before any listener runs, and only if the settings
		// enable alarm sound as passed to makeSound.
		getSoundsAndVibro().makeSound(getSettings().enableAlarmSound);
		listeners.fire(new Listeners.ListenerLauncher<AlarmService.Listener>() {

			@Override
			public void fireListener(AlarmService.Listener listener) {
				listener.onAlarmRaised(alarm);
			}
		});
	}

	private Alarm convertAlarm(AlarmRaisePushProto message) {
		if (message == null || message.getData() == null) {
			return null;
		}
		AlarmProto proto = message.getData();
		return convertAlarm(proto);
	}

	private Alarm convertAlarm(AlarmProto proto) {
		// A push without an id gives null, which updateAlarm then ignores.
		if (proto == null || proto.getId() == null) {
			return null;
		}
		long id = proto.getId();
		String title = formatTitle(proto);
		LocationData location = convertLocation(proto.getCoords());
		String address = formatAddress(proto);
		String carInfo = formatCarInfo(proto);
		// The proto begin date is turned into a Date as milliseconds since the epoch.
		return new Alarm(id, title, location, address, proto.getDriverId().toString(),
				new Date(proto.getBeginDate().longValue()), proto.getCallsign(), carInfo);
	}

	private String formatTitle(AlarmProto proto) {
		// String.format prints a null name part as the text null, for example "Ivan null Petrov".
		return String.format("%s %s %s", proto.getDriverFirstName(), proto.getDriverMiddleName(), proto.getDriverLastName());
	}

	private String formatCarInfo(AlarmProto proto) {
		return String.format("%s, %s, %s", proto.getCarModel(), proto.getCarColor(), proto.getCarNumber());
	}

	private LocationData convertLocation(GeoPointProto coords) {
		return coords == null ? null : LocationData.createFromCoords(coords.getLat(), coords.getLon());
	}

	/**
	 * Example: street Lenina with an empty house number gives "Lenina" after trim; both empty or
	 * null give an empty string rather than null.
	 */
	private String formatAddress(AlarmProto proto) {
		String result = "";
		if ((proto.getStreet() != null && proto.getStreet().length() > 0) || (proto.getHouseNum() != null && proto.getHouseNum().length() > 0)) {
			result = String.format("%s %s", proto.getStreet() == null ? "" : proto.getStreet(),
					proto.getHouseNum() == null ? "" : proto.getHouseNum()).trim();
		}
		return result;
	}

	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}

	/**
	 * Sends the current location with the raise request. On success isAlarmed is set, which may
	 * sound and fire onSelfAlarm, before onSuccess runs; both an error and a long-request notice
	 * take the fail path.
	 */
	public Request<?> raiseAlarm(Runnable onSuccess, Runnable onFail) {
		final Request<Void> request = Request.createForVoid(onSuccess, onFail);
		LocationData current = getCoords();
		getServerApi().raiseAlarm(current, new ServerApiRequestes.ListenerBase<VoidResult>() {

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}

			@Override
			public void onComplete(VoidResult response) {
				setIsAlarmed(true);
				request.runCallback(null);
			}

			@Override
			public void onLongRequest(ServerApiRequestes.LongRequestTime timeToWait) {
				request.runErrorCallback(null);
			}
		});
		return request;
	}

	/**
	 * The guard keeps repeated true or false values from replaying the sound or firing onSelfAlarm
	 * again.
	 */
	private void setIsAlarmed(boolean value) {
		if (value != isAlarmed) {
			isAlarmed = value;
			if (isAlarmed) {
				getSoundsAndVibro().makeSound(getSettings().enableAlarmSound);
			}
			fireOnSelfAlarmChanged();
		}

	}

	private void fireOnSelfAlarmChanged() {
		listeners.fire(new Listeners.ListenerLauncher<AlarmService.Listener>() {

			@Override
			public void fireListener(AlarmService.Listener listener) {
				listener.onSelfAlarm(isAlarmed);
			}
		});
	}

	private LocationData getCoords() {
		return getServices().getLocationProvider().getLocation();
	}

	/**
	 * On success it clears isAlarmed, firing onSelfAlarm(false) if it had been set; selfAlarm
	 * itself stays until a cancel push names its id.
	 */
	public Request<?> cancelAlarm(Runnable onSuccess, Runnable onFail) {
		final Request<Void> request = Request.createForVoid(onSuccess, onFail);
		getServerApi().cancelAlarm(new ServerApiRequestes.ListenerBase<VoidResult>() {

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}

			@Override
			public void onComplete(VoidResult response) {
				setIsAlarmed(false);
				request.runCallback(null);
			}
		});
		return request;
	}

	public boolean isAlarmed() {
		return isAlarmed;
	}

	public boolean hasAlarms() {
		return alarms.size() > 0;
	}

	/**
	 * Returns a new array of the stored alarms, so callers can iterate while pushes change the
	 * map; the order follows the HashMap and is not defined.
	 */
	public Alarm[] getAlarms() {
		return alarms.values().toArray(new Alarm[alarms.size()]);
	}

    /**
     * A linear scan for lastAlarmId; returns null when no alarm has arrived or that alarm has
     * since been cancelled.
     */
    public Alarm getLastAlarm() {
        Alarm lastAlarm = null;
        for (Alarm alarm : getAlarms()) {
            if (alarm.getId() == lastAlarmId) {
               lastAlarm =  alarm;
               break;
            }
        }
        return lastAlarm;
    }


    public long getLastAlarmIdToastShowed() {
        return lastAlarmIdToastShowed;
    }

    public void setLastAlarmIdToastShowed(long lastAlarmIdToastShowed) {
        this.lastAlarmIdToastShowed = lastAlarmIdToastShowed;
    }
}
