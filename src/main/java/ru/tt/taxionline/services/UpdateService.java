/*
 * Requests driver info and orders from the server and passes each successful response to
 * registered listeners. A waiting flag suppresses new requests while one is outstanding. Once
 * 10000 units have passed on the stopwatch, a new request is sent anyway.
 */
package ru.tt.taxionline.services;

import com.tt.taxi.proto.driver.GetInfoRqProto;
import com.tt.taxi.proto.driver.GetInfoRsProto;

import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Listeners;
import ru.tt.taxionline.utils.StopWatch;

public class UpdateService extends Service {
	public interface Listener {
		void onUpdated(GetInfoRsProto info);
	}

	private final Listeners<Listener> listeners = new Listeners<Listener>();
	private boolean isWaitingAnswer = false;
	private final StopWatch lastUpdateWatch = new StopWatch();

	public UpdateService(Services services) {
		super(services);
		// Starting the watch here makes the 10000 threshold count from construction until the
		// first successful update.
		lastUpdateWatch.set();
	}

	public void callUpdate(boolean updateDriverInfo, boolean updateOrders) {
		// The watch is reset only by a completed update, not by sending a request. If a request is
		// pending and 4000 have passed, the call is ignored; at 12000 it sends again.
		if (!isWaitingAnswer || lastUpdateWatch.spent() >= 10000) {
			getServerApi().requestInfo(new GetInfoRqProto(updateDriverInfo, updateOrders), new ServerApiRequestes.ListenerBase<GetInfoRsProto>() {
				@Override
				public void onError(ServerApiRequestes.Error error) {
					isWaitingAnswer = false;
				}

				@Override
				public void onLongRequest(ServerApiRequestes.LongRequestTime spentTime) {
					// A long-running request also clears the flag, so the next call can issue a
					// fresh request.
					isWaitingAnswer = false;
				}

				@Override
				public void onComplete(GetInfoRsProto result) {
					isWaitingAnswer = false;
					updated(result);
				}
			});
			isWaitingAnswer = true;
		}
	}

	public void callUpdate(boolean updateOrders) {
		callUpdate(true, updateOrders);
	}

	public void callUpdate() {
		callUpdate(true, true);
	}

	protected void updated(final GetInfoRsProto info) {
		// Restarts the timeout window measured in callUpdate.
		lastUpdateWatch.set();
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onUpdated(info);
			}
		});
	}

	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}
}
