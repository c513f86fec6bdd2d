/*
 * Keeps the driver's working state, order distribution mode and registration address on the client
 * in step with the server. Driver info comes in two ways: server pushes and update-service
 * results. Both are subscribed in start and removed in stop, and both feed updateDriverInfo, which
 * stores the info, applies state and mode, then notifies listeners. State changes go to the server
 * through changeState, and the reply's state is applied through setDriverState. That keeps the
 * local session record present exactly while the state is anything but NotActive. The remaining
 * public methods wrap single server requests into Request objects whose callbacks receive
 * converted model values.
 */
package ru.tt.taxionline.services;

import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.AdvancePaymentRsProto;
import com.tt.taxi.proto.driver.DoneOrderProto;
import com.tt.taxi.proto.driver.DriverShiftProto;
import com.tt.taxi.proto.driver.GetAccountRsProto;
import com.tt.taxi.proto.driver.GetDoneOrdersRsProto;
import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.GetProfileRsProto;
import com.tt.taxi.proto.driver.GetShiftsRsProto;
import com.tt.taxi.proto.driver.IsPhotoRequiredRsProto;
import com.tt.taxi.proto.driver.SetStateRqProto;
import com.tt.taxi.proto.driver.SetStateRsProto;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.acra.ACRA;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.model.DriverProfile;
import ru.tt.taxionline.model.DriverSession;
import ru.tt.taxionline.model.DriverStates;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.accounting.Balance;
import ru.tt.taxionline.model.accounting.Operation;
import ru.tt.taxionline.model.accounting.OrderOperation;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;

public class TaxiService extends Service {

	/**
	 * Last info received from a push or an update; null until the first arrives.
	 */
	protected DriverInfoProto driverInfo = null;

	/**
	 * Null until server info carries a service mode, and reset to null by a mode that
	 * convertDistributionType does not map.
	 */
	protected OrderDistributionTypes distributionType;
	/**
	 * Set only after a successful registerByAddress, and cleared by closeSession and
	 * clearRegistrationAddress.
	 */
	protected Address registrationAddress;

	/**
	 * Starts as NotActive, so isOnSession is false until another state is applied.
	 */
	protected DriverStates driverState = DriverStates.NotActive;
	/**
	 * Defaults to an empty array, so getAdvancedOrders returns a zero-length array rather than
	 * null.
	 */
	protected Order[] advancesOrders = new Order[0];
	/**
	 * Null whenever the driver is not on session; kept in step by updateSession and
	 * createSessionInfo.
	 */
	protected DriverSessionImpl sessionInfo = null;

	protected final Listeners<TaxiServiceListener> listeners = new Listeners<>();
	/**
	 * Implements the listener interface itself, so internal code raises an event with one call and
	 * it is fanned out to the registered listeners through Listeners.fire.
	 */
	protected final TaxiServiceListener eventStarter = new TaxiServiceListener() {

		@Override
		public void onDriverStateChanged() {
			listeners.fire(new Listeners.ListenerLauncher<TaxiServiceListener>() {

				@Override
				public void fireListener(TaxiServiceListener listener) {
					listener.onDriverStateChanged();
				}
			});
		}

		@Override
		public void onNeedPhotoReport() {
			listeners.fire(new Listeners.ListenerLauncher<TaxiServiceListener>() {

				@Override
				public void fireListener(TaxiServiceListener listener) {
					listener.onNeedPhotoReport();
				}
			});
		}

		@Override
		public void onDriverInfoUpdated() {
			listeners.fire(new Listeners.ListenerLauncher<TaxiServiceListener>() {

				@Override
				public void fireListener(TaxiServiceListener listener) {
					listener.onDriverInfoUpdated();
				}
			});
		}
	};

	/**
	 * Client names for the server service modes, mapped in convertDistributionType: AVALANCHE to
	 * ToManyWithTimeout, BY_ONE to ToOneWithTimeout, OPEN to ToMany.
	 */
	public enum OrderDistributionTypes {
		ToOneWithTimeout,
		ToManyWithTimeout,
		ToMany
	}

	/**
	 * onDriverStateChanged is raised by setDriverState, onNeedPhotoReport by openNewSession, and
	 * onDriverInfoUpdated by updateDriverInfo.
	 */
	public interface TaxiServiceListener {
		void onDriverStateChanged();

		void onNeedPhotoReport();

		void onDriverInfoUpdated();
	}

	/**
	 * Adds setters for the opened and closed fields, so createSessionInfo can stamp the open time
	 * after construction.
	 */
	public class DriverSessionImpl extends DriverSession {

		public DriverSessionImpl() {
			super(null, null);
		}

		public DriverSessionImpl(Date opened, Date closed) {
			super(opened, closed);
		}

		public void setDateOpened(Date date) {
			this.opened = date;
		}

		public void setDateClosed(Date date) {
			this.closed = date;
		}

	}

	public TaxiService(Services services) {
		super(services);
	}

	/**
	 * Held in a final field so the same instance registered in start can be unregistered in stop.
	 */
	protected final ServerApiPushes.PushListener<GetInfoRsProto> pushListener 
					= new ServerApiPushes.PushListener<GetInfoRsProto>() {

		@Override
		public void onServerPush(GetInfoRsProto message) {
			updateDriverInfo(message.getDriverInfo());
		}
	};

	/**
	 * Held in a final field for the same reason as pushListener: removeListener needs the instance
	 * that was added.
	 */
	protected final UpdateService.Listener updateListener 
					= new UpdateService.Listener() {

		@Override
		public void onUpdated(GetInfoRsProto info) {
			updateDriverInfo(info.getDriverInfo());
		}
	};

	/**
	 * Null info is ignored and raises no event. A null state keeps the current driver state, and a
	 * null service mode keeps the current distribution type. Any state-change event fires before
	 * onDriverInfoUpdated.
	 */
	protected void updateDriverInfo(DriverInfoProto driverInfo) {
		if (driverInfo != null) {
			this.driverInfo = driverInfo;

			if (driverInfo.getState() != null) {
				setDriverState(convertState(driverInfo.getState()));
			}

			if (driverInfo.getServiceMode() != null)
				distributionType = convertDistributionType(driverInfo.getServiceMode());

			eventStarter.onDriverInfoUpdated();
		}
	}

	/**
	 * Values other than the three listed fall to default and return null.
	 */
	private OrderDistributionTypes convertDistributionType(DriverInfoProto.ServiceMode serviceMode) {
		OrderDistributionTypes distributionType = null;
		switch (serviceMode) {
			case AVALANCHE: {
				distributionType = OrderDistributionTypes.ToManyWithTimeout;
				break;
			}
			case BY_ONE: {
				distributionType = OrderDistributionTypes.ToOneWithTimeout;
				break;
			}
			case OPEN: {
				distributionType = OrderDistributionTypes.ToMany;
				break;
			}
			default:
				break;
		}
		return distributionType;
	}

	public DriverStates getDriverState() {
		return driverState;
	}

	public Order[] getAdvancedOrders() {
		return advancesOrders;
	}

	/**
	 * Acts only on a real change, so repeated identical states from pushes neither reset the
	 * session nor re-notify listeners. The session is updated before listeners run, so they see a
	 * matching getCurrentSessionInfo.
	 */
	public void setDriverState(DriverStates state) {
		if (state != driverState) {
			driverState = state;
			updateSession();
			eventStarter.onDriverStateChanged();
		}
	}

	public void addListener(TaxiServiceListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(TaxiServiceListener listener) {
		listeners.removeListener(listener);
	}

	public OrderDistributionTypes getOrderDistributionType() {
		return distributionType;
	}

	/**
	 * Does nothing when already on session. If a photo report is needed, only onNeedPhotoReport
	 * fires and the state is left unchanged; otherwise Ready is requested from the server.
	 */
	public void openNewSession(boolean checkForPhotoReport) {
		if (!isOnSession()) {
			checkNeedPhotoReport(checkForPhotoReport, new Action<Boolean>() {

				@Override
				public void action(Boolean needPhotoReport) {
					if (needPhotoReport) {
						eventStarter.onNeedPhotoReport();
					} else {
						changeStateToReady();
					}
				}
			});
		}
	}

	private void checkNeedPhotoReport(boolean checkForPhotoReport,
					final Action<Boolean> callback) {
		// In the branch without a server check this value is false, so the callback is told no
		// report is needed.
		boolean needPhotoReport = checkForPhotoReport;
		if (checkForPhotoReport) {
			getServerApi().isPhotoReportNeeded(new ServerApiRequestes.ListenerBase<IsPhotoRequiredRsProto>() {

				@Override
				public void onComplete(IsPhotoRequiredRsProto response) {
					if (callback != null) {
						callback.action(response.getIsRequired());
					}
				}

				// On a server error the callback is not called, so openNewSession ends without
				// changing state or raising an event.
				@Override
				public void onError(ServerApiRequestes.Error error) {

				}
			});
		} else {
			callback.action(needPhotoReport);
		}
	}

	protected void changeStateToReady() {
		changeStateToReady(null, null);
	}

	/**
	 * The state applied is the one the server returns, which may differ from Ready. Success means
	 * the resulting state is on session; any other returned state runs the error callback instead.
	 */
	protected void changeStateToReady(final Runnable successCallback, final Runnable errorCallback) {

		changeState(DriverStates.Ready, new ServerApiRequestes.ListenerBase<SetStateRsProto>() {

			@Override
			public void onComplete(SetStateRsProto response) {
				setDriverState(convertState(response.getState()));
				if (isOnSession()) {
					// Replaces any session that setDriverState just created, so the opened date is
					// the moment this reply arrived; this also happens when moving, for example,
					// from NotReady to Ready.
					createSessionInfo();

					if (successCallback != null) {
						successCallback.run();
					}
				} else {
					if (null != errorCallback) {
						errorCallback.run();
					}
				}
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				// Uses the server's text only when the error marks it displayable; otherwise it
				// shows the generic start-session message.
				String s = error.displayErrorMessage ? error.serverMessage 
								: getString(R.string.start_session_error);
				Navigator.showUrgentMessage(null, getServices(),
						"ru.tt.taxionline.services.TaxiService.changeStateFailed",
						getString(R.string.attention), s);

				if (null != errorCallback) {
					errorCallback.run();
				}
			}
		});
	}

	public Task createOpenSessionTask() {
		return new OpenSessionTask();
	}

	/**
	 * The address is cleared at once, before the server answers. On error the local state is left
	 * as it was.
	 */
	public void closeSession() {
		registrationAddress = null;

		changeState(DriverStates.NotActive, new ServerApiRequestes.ListenerBase<SetStateRsProto>() {

			@Override
			public void onComplete(SetStateRsProto response) {
				setDriverState(convertState(response.getState()));
				updateSession();
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {

			}
		});
	}

	/**
	 * Keeps the rule that sessionInfo is non-null exactly while on session. An existing record
	 * survives moves between on-session states; for example, Ready to Busy keeps the original
	 * opened date.
	 */
	private void updateSession() {
		if (!isOnSession()) {

			sessionInfo = null;
		} else {
			if (sessionInfo == null) {
				createSessionInfo();
			}
		}
	}

	/**
	 * Every state other than NotActive counts, including NotReady, Busy and PendingOrder.
	 */
	public boolean isOnSession() {
		return !(driverState == DriverStates.NotActive);
	}

	/**
	 * Only the opened date is set to now; closed stays as the no-argument constructor left it.
	 */
	private void createSessionInfo() {
		sessionInfo = new DriverSessionImpl();
		sessionInfo.setDateOpened(new Date());

	}

	public DriverSession getCurrentSessionInfo() {
		return sessionInfo;
	}

	/**
	 * Sends the request only; the local state changes solely through what the caller's listener
	 * does with the reply.
	 */
	private void changeState(DriverStates state, 
					ServerApiRequestes.Listener<SetStateRsProto> listener) {
		DriverInfoProto.State protoState = convertState(state);
		getServerApi().sendDriverState(new SetStateRqProto(protoState), listener);
	}

	/**
	 * Maps each client state to its protocol value; any other value, including null, gives null.
	 */
	private DriverInfoProto.State convertState(DriverStates state) {
		return (state == DriverStates.Busy) ? DriverInfoProto.State.BUSY 
				: (state == DriverStates.NotActive) ? DriverInfoProto.State.NOT_ACTIVE 
				: (state == DriverStates.NotReady) ? DriverInfoProto.State.NOT_READY 
				: (state == DriverStates.PendingOrder) ? DriverInfoProto.State.PENDING_ORDER 
				: (state == DriverStates.Ready) ? DriverInfoProto.State.READY : null;
	}

	/**
	 * Inverse of the other overload, with the same null result for unmatched values.
	 */
	private DriverStates convertState(DriverInfoProto.State state) {
		return (state == DriverInfoProto.State.BUSY) ? DriverStates.Busy 
				: (state == DriverInfoProto.State.NOT_ACTIVE) ? DriverStates.NotActive 
				: (state == DriverInfoProto.State.NOT_READY) ? DriverStates.NotReady 
				: (state == DriverInfoProto.State.PENDING_ORDER) ? DriverStates.PendingOrder 
				: (state == DriverInfoProto.State.READY) ? DriverStates.Ready : null;
	}

	@Override
	public void start() {
		subscribeDriverInfoPushListener();
	}

	private void subscribeDriverInfoPushListener() {
		getServerApi().registerNewInfoPush(pushListener);
		getServices().getUpdateService().addListener(updateListener);
	}

	/**
	 * Asks the update service to refresh; the result arrives back through updateListener.
	 */
	public void updateDriverStateFromServer() {
		getServices().getUpdateService().callUpdate();
	}

	/**
	 * Any exception is reported silently through ACRA and printed, so stop itself does not throw.
	 */
	@Override
	public void stop() {
		try {
			setNotActiveDriverState();
		} catch (Exception e) {
			Exception exceptionWrapper = new Exception(
							"exception during TaxiService.stop", e);
			ACRA.getErrorReporter().handleSilentException(exceptionWrapper);
			exceptionWrapper.printStackTrace();
		}
	}

	/**
	 * Sends NotActive only while on session and unsubscribes right after sending, without waiting
	 * for the reply. The reply's listener still applies the returned state.
	 */
	private void setNotActiveDriverState() {
		if (isOnSession()) {
			changeState(DriverStates.NotActive, new ServerApiRequestes.ListenerBase<SetStateRsProto>() {

				@Override
				public void onComplete(SetStateRsProto response) {
					setDriverState(convertState(response.getState()));
				}

				@Override
				public void onError(ServerApiRequestes.Error error) {

				}
			});
		}
		unsubscribePushListener();
	}

	private void unsubscribePushListener() {
		getServerApi().unregisterPushListener(pushListener);
		getServices().getUpdateService().removeListener(updateListener);
	}

	/**
	 * Only the address id goes to the server. The address is stored only on success and before the
	 * success callback runs, so the callback can read it with getRegistrationAddress. The Request
	 * is returned before the server answers.
	 */
	public Request<?> registerByAddress(final Address address, final Runnable onSuccess,
					final Runnable onError) {
		final Request<Void> request = Request.createForVoid(onSuccess, onError);

		getServerApi().registerByAddress(address.id, new ServerApiRequestes.ListenerBase<VoidResult>() {

			@Override
			public void onComplete(VoidResult response) {
				setRegistrationAddress(address);

				request.runCallback(null);
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});
		return request;
	}

	protected void setRegistrationAddress(final Address address) {
		registrationAddress = address;
	}

	public Address getRegistrationAddress() {
		return registrationAddress;
	}

	public Request<?> requestDriverSessions(Action<DriverSession[]> callback, 
					final Runnable errorCallback) {
		final Request<DriverSession[]> request = new Request<>(callback, errorCallback);

		getServerApi().requestDriverSessions(new ServerApiRequestes.ListenerBase<GetShiftsRsProto>() {

			@Override
			public void onComplete(GetShiftsRsProto response) {
				request.runCallback(convertSessions(response.getDataList()));
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});
		return request;
	}

	/**
	 * A null list gives an empty array; each shift is converted separately through the Converters
	 * singleton.
	 */
	protected DriverSession[] convertSessions(List<DriverShiftProto> dataList) {
		List<DriverSession> sessions = new ArrayList<>();
		if (dataList != null) {
			for (DriverShiftProto serverSession : dataList) {
				sessions.add(Converters.getInstance().convert(serverSession,
								DriverSession.class));
			}
		}

		return sessions.toArray(new DriverSession[sessions.size()]);
	}

	public Request<Operation[]> requestOrdersList(Date dateFrom, Date dateTo, 
					Action<Operation[]> callback, final Runnable errorCallback) {
		final Request<Operation[]> request = new Request<>(callback, errorCallback);

		getServerApi().requestDoneOrders(dateFrom, dateTo, new ServerApiRequestes.ListenerBase<GetDoneOrdersRsProto>() {

			@Override
			public void onComplete(GetDoneOrdersRsProto response) {
				request.runCallback(convertOrderOperation(response.getDataList()));
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});

		return request;
	}

	/**
	 * Null or empty input gives a zero-length OrderOperation array. Otherwise the typed converter
	 * is fetched once through an unchecked cast and reused for each item. In both branches the
	 * array's runtime type is OrderOperation[].
	 */
	protected Operation[] convertOrderOperation(List<DoneOrderProto> doneOrders) {
		Operation[] result;
		if (doneOrders == null || doneOrders.size() == 0) {
			result = new OrderOperation[0];
		} else {
			Converter<DoneOrderProto, OrderOperation> converter 
							= (Converter<DoneOrderProto, OrderOperation>) Converters.getInstance()
							.getConverter(DoneOrderProto.class, OrderOperation.class);

			List<OrderOperation> operationList = new ArrayList<>(doneOrders.size());
			for (DoneOrderProto serverOperation : doneOrders) {
				operationList.add(converter.convert(serverOperation));
			}
			result = operationList.toArray(new OrderOperation[operationList.size()]);
		}
		return result;
	}

	public Request<Balance> requestBalance(Date from, Date to, 
					Action<Balance> callback, final Runnable errorCallback) {
		final Request<Balance> request = new Request<>(callback, errorCallback);

		getServerApi().requestBalance(from, to, new ServerApiRequestes.ListenerBase<GetAccountRsProto>() {

			@Override
			public void onComplete(GetAccountRsProto response) {
				request.runCallback(convertBalance(response));
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});

		return request;
	}

	protected Balance convertBalance(GetAccountRsProto response) {
		return Converters.getInstance().convert(response, Balance.class);
	}

	/**
	 * The toast is shown before the caller's callback, and the caller receives the raw protocol
	 * response, not a converted model.
	 */
	public Request<AdvancePaymentRsProto> requestAdvancedPayment(Action<AdvancePaymentRsProto> 
					callback, final Runnable errorCallback) {
		final Request<AdvancePaymentRsProto> request = new Request<>(callback, errorCallback);

		getServerApi().requestAdvancedPayment(new ServerApiRequestes.ListenerBase
						<AdvancePaymentRsProto>() {

			@Override
			public void onComplete(AdvancePaymentRsProto response) {
				onAdvancedPaymentResult(response.getSuccess(),
								response.getMessageText());
				request.runCallback(response);
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});

		return request;
	}

	/**
	 * Shows the server's message as a toast only when one is present.
	 */
	protected void onAdvancedPaymentResult(Boolean success, String messageText) {
		if (messageText != null) {
			showToast(messageText);
		}
	}

	public Request<DriverProfile> requestDriverProfile(Action<DriverProfile> callback, 
					final Runnable errorCallback) {
		final Request<DriverProfile> request = new Request<>(callback, errorCallback);

		getServerApi().requestDriverProfile(new ServerApiRequestes.ListenerBase<GetProfileRsProto>() {

			@Override
			public void onComplete(GetProfileRsProto response) {
				final DriverProfile profile = convertProfile(response);
				request.runCallback(profile);
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {
				request.runErrorCallback(error);
			}
		});

		return request;
	}

	protected DriverProfile convertProfile(GetProfileRsProto response) {
		return Converters.getInstance().convert(response, DriverProfile.class);
	}

	/**
	 * Returns null and sends nothing when the new phone equals the current one, so neither
	 * callback runs; for example, a current phone of "123" and a newPhone of "123" give null. A
	 * null current phone always sends. The update call takes both fields, so the current email is
	 * resent unchanged.
	 */
	public Request<Void> setNewDriverPhone(final DriverProfile profile, 
					final String newPhone, Runnable callback, final Runnable errorCallback) {
		final Request<Void> request;
		if (profile.getPerson().getPhone() != null 
						&& profile.getPerson().getPhone().equals(newPhone)) {
			request = null;
		} else {

			request = Request.createForVoid(callback, errorCallback);
			final Request<Void> phoneRequest = request;
			getServerApi().updateDriverProfile(
							profile.getPerson().getEmail(),
							newPhone,
							new ServerApiRequestes.ListenerBase<VoidResult>() {

						@Override
						public void onComplete(VoidResult response) {
							phoneRequest.runCallback(null);
						}

						@Override
						public void onError(ServerApiRequestes.Error error) {
							phoneRequest.runErrorCallback(error);
						}
					});
		}

		return request;
	}

	/**
	 * Mirror of setNewDriverPhone: an equal email returns null with no request, and the current
	 * phone is resent unchanged with the new email.
	 */
	public Request<Void> setNewDriverEmail(final DriverProfile profile, 
					final String newEmail, Runnable callback, final Runnable errorCallback) {
		final Request<Void> request;
		if (profile.getPerson().getEmail() != null
						&& profile.getPerson().getEmail().equals(newEmail)) {
			request = null;
		} else {
			request = Request.createForVoid(callback, errorCallback);
			final Request<Void> emailRequest = request;
			getServerApi().updateDriverProfile(
							newEmail,
							profile.getPerson().getPhone(),
							new ServerApiRequestes.ListenerBase<VoidResult>() {

						@Override
						public void onComplete(VoidResult response) {
							emailRequest.runCallback(null);
						}

						@Override
						public void onError(ServerApiRequestes.Error error) {
							emailRequest.runErrorCallback(error);
						}
					});
		}

		return request;
	}

	public DriverInfoProto getDriverInfo() {
		return driverInfo;
	}

	/**
	 * On success it applies the requested state rather than the one in the reply, unlike the other
	 * state changes here. Errors leave the local state unchanged.
	 */
	public void tryToChangeState(final DriverStates newState) {
		changeState(newState, new ServerApiRequestes.ListenerBase<SetStateRsProto>() {
			@Override
			public void onComplete(SetStateRsProto response) {
				setDriverState(newState);
			}

			@Override
			public void onError(ServerApiRequestes.Error error) {

			}
		});
	}

	public void clearRegistrationAddress() {
		registrationAddress = null;
	}

	/**
         * Создается последовательность задач, в которых на начале идет проверка на
         * наличие открытой сессии и ее открытие и если оно успешно, то дальше идет
         * последовательность из задач переданных в методе в качестве аргументов
         *
         * @param tasks Задачи, которые необходимо выполнить в случае успешного открытия смены
         */
	public void checkDriverSessionAndRun(Task... tasks) {
		// Each call builds a new sequence, so the session check runs again before every batch of
		// tasks.
		SequenceTask task = new SequenceTask();
		task.addTask(createOpenSessionTask());
		task.addTasks(tasks);
		getServices().getTaskService().startTask(task);
	}

	/**
	 * Finishes successfully at once if already on session; otherwise it requests Ready and reports
	 * the outcome through stop. Unlike openNewSession, no photo report check is made.
	 */
	private class OpenSessionTask extends SequenceTask.TaskWithResult {

		@Override
		public String getMessage() {
			return TaxiService.this.getString(R.string.trying_to_create_session);
		}

		@Override
		public void onStart() {
			if (isOnSession()) {
				stop(true);
			} else {
				changeStateToReady(new Runnable() {

					@Override
					public void run() {
						stop(true);
					}
				}, new Runnable() {

					@Override
					public void run() {
						stop(false);
					}
				});
			}
		}

		@Override
		public void onStop() {

		}

		/**
		 * Running too long is reported as a failed session opening.
		 */
		@Override
		protected boolean onLongExecution() {
			stop(false);
			return true;
		}

	}

}
