/*
 * Builds and sends the driver app's server calls. Each call pairs a method-name string with a
 * protostuff request message and the request and response schemas, then hands them to execute or
 * registerPushListener from ServerApiBase. Calls routed through executeOnSession go through
 * runOnSession. runOnSession runs a call at once when a session id exists; otherwise it queues the
 * call in onSessionHandlers until the state listener's onCreateSession flushes the queue in order.
 * login creates the session from the returned sid, and logout resets it. Most id arguments arrive
 * as strings and go through Long.parseLong, which throws NumberFormatException on non-numeric
 * text.
 */
package ru.tt.taxionline.server;

import android.os.Handler;

import com.dyuproject.protostuff.ByteString;
import com.dyuproject.protostuff.Schema;
import com.tt.core.proto.messages.GetContactsByIdListRqProto;
import com.tt.core.proto.messages.GetContactsByIdListRsProto;
import com.tt.core.proto.messages.GetContactsRqProto;
import com.tt.core.proto.messages.GetContactsRsProto;
import com.tt.core.proto.messages.GetHistoryRqProto;
import com.tt.core.proto.messages.GetHistoryRsProto;
import com.tt.core.proto.messages.GetMessagesRqProto;
import com.tt.core.proto.messages.GetMessagesRsProto;
import com.tt.core.proto.messages.ListRqProto;
import com.tt.core.proto.messages.ListRsProto;
import com.tt.core.proto.messages.SendRqProto;
import com.tt.core.proto.messages.SendRsProto;
import com.tt.core.proto.messages.desc.MessageDescProto;
import com.tt.core.proto.user.SubscribeRqProto;
import com.tt.taxi.proto.common.GetCityBoundsRqProto;
import com.tt.taxi.proto.common.GetCityBoundsRsProto;
import com.tt.taxi.proto.common.desc.GeoPointProto;
import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.AdvancePaymentRqProto;
import com.tt.taxi.proto.driver.AdvancePaymentRsProto;
import com.tt.taxi.proto.driver.AlarmCancelPushProto;
import com.tt.taxi.proto.driver.AlarmCancelRqProto;
import com.tt.taxi.proto.driver.AlarmRaisePushProto;
import com.tt.taxi.proto.driver.AlarmRaiseRqProto;
import com.tt.taxi.proto.driver.CallClientRqProto;
import com.tt.taxi.proto.driver.CallOperatorRqProto;
import com.tt.taxi.proto.driver.ChangeDriverTariffRqProto;
import com.tt.taxi.proto.driver.ConfirmPreorderProto;
import com.tt.taxi.proto.driver.CreateDemoDriverRqProto;
import com.tt.taxi.proto.driver.CreateDemoDriverRsProto;
import com.tt.taxi.proto.driver.GetAccountRqProto;
import com.tt.taxi.proto.driver.GetAccountRsProto;
import com.tt.taxi.proto.driver.GetAdvanceOrdersRqProto;
import com.tt.taxi.proto.driver.GetAdvanceOrdersRsProto;
import com.tt.taxi.proto.driver.GetAllOrdersRqProto;
import com.tt.taxi.proto.driver.GetAllOrdersRsProto;
import com.tt.taxi.proto.driver.GetClientTariffsRqProto;
import com.tt.taxi.proto.driver.GetClientTariffsRsProto;
import com.tt.taxi.proto.driver.GetCurrentAddressRqProto;
import com.tt.taxi.proto.driver.GetCurrentAddressRsProto;
import com.tt.taxi.proto.driver.GetDoneOrdersRqProto;
import com.tt.taxi.proto.driver.GetDoneOrdersRsProto;
import com.tt.taxi.proto.driver.GetDriverTariffsRqProto;
import com.tt.taxi.proto.driver.GetDriverTariffsRsProto;
import com.tt.taxi.proto.driver.GetInfoRqProto;
import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.GetIsOrderAcceptRqProto;
import com.tt.taxi.proto.driver.GetIsOrderAcceptRsProto;
import com.tt.taxi.proto.driver.GetOrderOfferStatusRqProto;
import com.tt.taxi.proto.driver.GetOrderOfferStatusRsProto;
import com.tt.taxi.proto.driver.GetOrdersOnParkingPointRqProto;
import com.tt.taxi.proto.driver.GetOrdersOnParkingPointRsProto;
import com.tt.taxi.proto.driver.GetParkingPointsRqProto;
import com.tt.taxi.proto.driver.GetParkingPointsRsProto;
import com.tt.taxi.proto.driver.GetProfileRqProto;
import com.tt.taxi.proto.driver.GetProfileRsProto;
import com.tt.taxi.proto.driver.GetShiftsRqProto;
import com.tt.taxi.proto.driver.GetShiftsRsProto;
import com.tt.taxi.proto.driver.GetTimeRqProto;
import com.tt.taxi.proto.driver.GetTimeRsProto;
import com.tt.taxi.proto.driver.GetVersionRqProto;
import com.tt.taxi.proto.driver.GetVersionRsProto;
import com.tt.taxi.proto.driver.HurryClientRqProto;
import com.tt.taxi.proto.driver.IsPhotoRequiredRqProto;
import com.tt.taxi.proto.driver.IsPhotoRequiredRsProto;
import com.tt.taxi.proto.driver.LoginRqProto;
import com.tt.taxi.proto.driver.LoginRsProto;
import com.tt.taxi.proto.driver.LogoutRqProto;
import com.tt.taxi.proto.driver.LogoutRsProto;
import com.tt.taxi.proto.driver.OrderAcceptAdvanceRqProto;
import com.tt.taxi.proto.driver.OrderAcceptAdvanceRsProto;
import com.tt.taxi.proto.driver.OrderAcceptRqProto;
import com.tt.taxi.proto.driver.OrderAcceptRsProto;
import com.tt.taxi.proto.driver.OrderAddTimeRqProto;
import com.tt.taxi.proto.driver.OrderAddTimeRsProto;
import com.tt.taxi.proto.driver.OrderConfirmAdvanceRqProto;
import com.tt.taxi.proto.driver.OrderDoneRqProto;
import com.tt.taxi.proto.driver.OrderDoneRsProto;
import com.tt.taxi.proto.driver.OrderFailRqProto;
import com.tt.taxi.proto.driver.OrderFailRsProto;
import com.tt.taxi.proto.driver.OrderInProgressRqProto;
import com.tt.taxi.proto.driver.OrderInProgressRsProto;
import com.tt.taxi.proto.driver.OrderRejectAdvanceRqProto;
import com.tt.taxi.proto.driver.OrderRejectAdvanceRsProto;
import com.tt.taxi.proto.driver.OrderRejectRqProto;
import com.tt.taxi.proto.driver.OrderRejectRsProto;
import com.tt.taxi.proto.driver.OrderWaitForClientRqProto;
import com.tt.taxi.proto.driver.OrderWaitForClientRsProto;
import com.tt.taxi.proto.driver.SendPhotoRqProto;
import com.tt.taxi.proto.driver.SendPhotoRsProto;
import com.tt.taxi.proto.driver.SetCurrentAddressRqProto;
import com.tt.taxi.proto.driver.SetLastCoordsRqProto;
import com.tt.taxi.proto.driver.SetLastCoordsRsProto;
import com.tt.taxi.proto.driver.SetParkingPointByAddressRqProto;
import com.tt.taxi.proto.driver.SetParkingPointRqProto;
import com.tt.taxi.proto.driver.SetParkingPointRsProto;
import com.tt.taxi.proto.driver.SetStateRqProto;
import com.tt.taxi.proto.driver.SetStateRsProto;
import com.tt.taxi.proto.driver.UpdateProfileRqProto;
import com.tt.taxi.proto.driver.desc.DriverPhotoProto;
import com.tt.taxi.proto.driver.desc.NotificationPushProto;
import com.tt.taxi.proto.driver.desc.OrderProto;
import com.tt.taxi.proto.manager.SetClientAppVersionRqProto;
import com.tt.taxi.proto.operator.FindAddressRqProto;
import com.tt.taxi.proto.operator.FindAddressRsProto;
import com.tt.taxi.proto.operator.RespondToPhotoPushProto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.acra.ACRA;

import ru.tt.taxionline.Environment;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.utils.HashUtils;
import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.TimeUtils;

/**
 * Adds session gating and typed request builders on top of ServerApiBase's transport; methods that
 * call execute directly are sent whether or not a session exists.
 */
public class ServerApi extends ServerApiBase {
  /**
   * Calls deferred until a session exists, kept in the order they were added; the list is cleared
   * after each flush, so a queued runnable runs once through this path.
   */
  protected final List<Runnable> onSessionHandlers = new LinkedList<>();

  /**
   * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
   * that builds this object; it is only handed to the listener wrappers in login and logout.
   */
  private final Handler handler;
 
  /**
   * Registers the session-state listener once per instance, so calls queued before login run as
   * soon as a session is created.
   */
  public ServerApi(String deviceId, Boolean disableHttpKeepAlive) {
    super(deviceId, disableHttpKeepAlive);
    handler = new Handler();
    createSessionHandler();
  }

  /**
   * Runs the queued calls in insertion order and clears the list only after the loop finishes, so
   * none of them stays queued for a later session.
   */
  protected void executeOnSessionHandlers() {
    for (Runnable runnable : onSessionHandlers) {
      runnable.run();
    }
    onSessionHandlers.clear();
  }

  /**
   * The listener overrides only onCreateSession; other state changes reach the base listener, and
   * queued calls are not dropped when a session is reset.
   */
  protected void createSessionHandler() {
    addStateListener(new ServerApiStateProvider.StateListenerBase() {
      @Override
      public void onCreateSession() {
        executeOnSessionHandlers();
      }
    });
  }

  /**
   * Example: requestParkings called before login finds no session id and is queued; after login,
   * onCreateSession runs it. If a session id already exists, the runnable runs synchronously on
   * the caller's thread.
   */
  public void runOnSession(Runnable runnable) {
    if (hasSessionId()) {
      runnable.run();
    }
    else {
      onSessionHandlers.add(runnable);
    }
  }

  /**
   * The arguments are captured as final fields of the runnable. The request object itself is held,
   * not copied, so changes made to it before the session exists show up in what is finally sent.
   */
  protected <TRequest, TResponse> void executeOnSession(final String method, final TRequest request, final Schema<TRequest> requestSchema,
                                                        final Class<?> responseClass, final Schema<TResponse> responseSchema,
                                                        final ServerApiRequestes.Listener<TResponse> listener) {
    runOnSession(new Runnable() {
      @Override
      public void run() {
        execute(method, request, requestSchema, responseClass, responseSchema, listener);
      }
    });
  }

  /**
   * Not session-gated, so the version check can run before login.
   */
  public void requestVersion(GetVersionRqProto request, ServerApiRequestes.Listener<GetVersionRsProto> listener) {
    execute("tt.taxi.driver.GetVersion", request, GetVersionRqProto.getSchema(), GetVersionRsProto.class, GetVersionRsProto.getSchema(), listener);
  }

  /**
   * Sent with execute directly, so it does not wait for a session.
   */
  public void sendLastVersionAndUrl(SetClientAppVersionRqProto request, final ServerApiRequestes.Listener<VoidResult> listener) {
    execute("tt.taxi.manager.SetClientAppVersion", request, SetClientAppVersionRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  /**
   * Stamps the request with the device's current clock in epoch milliseconds and sends it without
   * waiting for a session.
   */
  public void requestServerTime(ServerApiRequestes.Listener<GetTimeRsProto> listener) {
    Calendar calendar = Calendar.getInstance();
    GetTimeRqProto request = new GetTimeRqProto(calendar.getTimeInMillis());
    execute("tt.taxi.driver.GetTime", request, GetTimeRqProto.getSchema(), GetTimeRsProto.class, GetTimeRsProto.getSchema(), listener);
  }

  /**
   * The login is attached to crash reports through ACRA custom data, and the password is sent only
   * as its SHA-256 hash together with the device id and the app version code.
   */
  public void login(String login, String password, ServerApiRequestes.Listener<LoginRsProto> listener) {
    ACRA.getErrorReporter().putCustomData("User login", login);
    LoginRqProto loginRqProto = new LoginRqProto(HashUtils.sha256(password), getDeviceId(), login);
    loginRqProto.setMpVersion(Environment.getVersionCode());
    // The wrapper calls createSession with the returned sid before forwarding to the caller's
    // listener, so the session is set up before the caller sees the response.
    execute("tt.taxi.driver.Login", loginRqProto, LoginRqProto.getSchema(), LoginRsProto.class, LoginRsProto.getSchema(), new ServerApiRequestes.ListenerWrapper<LoginRsProto>(listener, handler) {
      @Override
      public void onComplete(LoginRsProto response) {
        createSession(response.getSid());
        super.onComplete(response);
      }
    });
  }

  /**
   * Sends a logout request with a fixed argument of 0; the wrapper resets the session before the
   * caller's listener is notified.
   */
  public void logout(ServerApiRequestes.Listener<LogoutRsProto> listener) {
    LogoutRqProto request = new LogoutRqProto(0);
    execute("tt.taxi.driver.Logout", request, LogoutRqProto.getSchema(), LogoutRsProto.class, LogoutRsProto.getSchema(), new ServerApiRequestes.ListenerWrapper<LogoutRsProto>(listener, handler) {
      @Override
      public void onComplete(LogoutRsProto response) {
        resetSession();
        super.onComplete(response);
      }
    });
  }

  /**
   * Session-gated: queued until a session exists, then sent with an empty request.
   */
  public void requestParkings(ServerApiRequestes.Listener<GetParkingPointsRsProto> listener) {
    GetParkingPointsRqProto request = new GetParkingPointsRqProto();
    executeOnSession("tt.taxi.driver.GetParkingPoints", request, GetParkingPointsRqProto.getSchema(), GetParkingPointsRsProto.class, GetParkingPointsRsProto.getSchema(), listener);
  }

  /**
   * Builds the request from the parking point id alone and delegates to the request overload, so
   * both overloads take the same session-gated path.
   */
  public void activateParking(Long parkingPointId, ServerApiRequestes.Listener<SetParkingPointRsProto> listener) {
    SetParkingPointRqProto request = new SetParkingPointRqProto();
    request.setId(parkingPointId);
    activateParking(request, listener);
  }

  public void activateParking(SetParkingPointRqProto request, ServerApiRequestes.Listener<SetParkingPointRsProto> listener) {
    executeOnSession("tt.taxi.driver.SetParkingPoint", request, SetParkingPointRqProto.getSchema(), SetParkingPointRsProto.class, SetParkingPointRsProto.getSchema(), listener);
  }

  /**
   * Session-gated; the caller supplies the full request message.
   */
  public void requestInfo(GetInfoRqProto request, ServerApiRequestes.Listener<GetInfoRsProto> listener) {
    executeOnSession("tt.taxi.driver.GetInfo", request, GetInfoRqProto.getSchema(), GetInfoRsProto.class, GetInfoRsProto.getSchema(), listener);
  }

  /**
   * Session-gated; the driver state travels inside the caller's request message unchanged.
   */
  public void sendDriverState(SetStateRqProto request, ServerApiRequestes.Listener<SetStateRsProto> listener) {
    executeOnSession("tt.taxi.driver.SetState", request, SetStateRqProto.getSchema(), SetStateRsProto.class, SetStateRsProto.getSchema(), listener);
  }

  /**
   * Session-gated, like the other order-offer replies below.
   */
  public void acceptOffer(OrderAcceptRqProto request, ServerApiRequestes.Listener<OrderAcceptRsProto> listener) {
    executeOnSession("tt.taxi.driver.OrderAccept", request, OrderAcceptRqProto.getSchema(), OrderAcceptRsProto.class, OrderAcceptRsProto.getSchema(), listener);
  }

  public void acceptAdvance(OrderAcceptAdvanceRqProto request, ServerApiRequestes.Listener<OrderAcceptAdvanceRsProto> listener) {
    executeOnSession("tt.taxi.driver.OrderAcceptAdvance", request, OrderAcceptAdvanceRqProto.getSchema(), OrderAcceptAdvanceRsProto.class, OrderAcceptAdvanceRsProto.getSchema(), listener);
  }

  public void refuseOffer(OrderRejectRqProto request, ServerApiRequestes.Listener<OrderRejectRsProto> listener) {
    executeOnSession("tt.taxi.driver.OrderReject", request, OrderRejectRqProto.getSchema(), OrderRejectRsProto.class, OrderRejectRsProto.getSchema(), listener);
  }

  public void refuseCurrentOrder(OrderFailRqProto request, ServerApiRequestes.Listener<OrderFailRsProto> listener) {
    executeOnSession("tt.taxi.driver.OrderFail", request, OrderFailRqProto.getSchema(), OrderFailRsProto.class, OrderFailRsProto.getSchema(), listener);
  }

  /**
   * Uses the same method name as the GetInfo request, so pushes of that name are decoded with the
   * GetInfo response schema.
   */
  public void registerNewInfoPush(ServerApiPushes.PushListener<GetInfoRsProto> listener) {
    registerPushListener("tt.taxi.driver.GetInfo", GetInfoRsProto.class, GetInfoRsProto.getSchema(), listener);
  }

  /**
   * Push counterpart of requestParkings, decoded with the same response schema.
   */
  public void registerParkingsPush(ServerApiPushes.PushListener<GetParkingPointsRsProto> listener) {
    registerPushListener("tt.taxi.driver.GetParkingPoints", GetParkingPointsRsProto.class, GetParkingPointsRsProto.getSchema(), listener);
  }

  /**
   * Session-gated requests with empty messages; the tariff lists come back in the response.
   */
  public void getServerTariffs(ServerApiRequestes.Listener<GetClientTariffsRsProto> listener) {
    GetClientTariffsRqProto request = new GetClientTariffsRqProto();
    executeOnSession("tt.taxi.driver.GetClientTariffs", request, GetClientTariffsRqProto.getSchema(), GetClientTariffsRsProto.class, GetClientTariffsRsProto.getSchema(), listener);
  }

  public void getDriverTariffs(ServerApiRequestes.Listener<GetDriverTariffsRsProto> listener) {
    GetDriverTariffsRqProto request = new GetDriverTariffsRqProto();
    executeOnSession("tt.taxi.driver.GetDriverTariffs", request, GetDriverTariffsRqProto.getSchema(), GetDriverTariffsRsProto.class, GetDriverTariffsRsProto.getSchema(), listener);
  }
  
  /**
   * The assert only checks when assertions are enabled; otherwise a null order fails with
   * NullPointerException at getId. A non-numeric order id throws before anything is queued.
   */
  public void orderMarkAsWaitingForClient(Order order, ServerApiRequestes.Listener<OrderWaitForClientRsProto> listener) {
    assert order != null;
    OrderWaitForClientRqProto request = new OrderWaitForClientRqProto(Long.parseLong(order.getId()));
    executeOnSession("tt.taxi.driver.OrderWaitForClient", request, OrderWaitForClientRqProto.getSchema(), OrderWaitForClientRsProto.class, OrderWaitForClientRsProto.getSchema(), listener);
  }

  /**
   * Same pattern as orderMarkAsWaitingForClient: the order id is parsed now and the request is
   * sent once a session exists.
   */
  public void orderMarkAsInProgress(Order order, ServerApiRequestes.Listener<OrderInProgressRsProto> listener) {
    assert order != null;
    OrderInProgressRqProto request = new OrderInProgressRqProto(Long.parseLong(order.getId()));
    executeOnSession("tt.taxi.driver.OrderInProgress", request, OrderInProgressRqProto.getSchema(), OrderInProgressRsProto.class, OrderInProgressRsProto.getSchema(), listener);
  }
    
  /**
   * Serializable holder for the trip's final figures; every field may be null, and
   * orderMarkAsCompleted leaves the matching request field unset in that case.
   */
  public static class CompletedOrderTrip implements Serializable { 
    private static final long serialVersionUID = 3397263928115408579L;

    public BigDecimal cost;
    public BigDecimal time;
    public BigDecimal distance;
    public Date done;
    public String tariffId;
  }

  /**
   * A null order becomes a null id, so the request is sent without an order id.
   */
  public void orderMarkAsCompleted(Order order, CompletedOrderTrip data, ServerApiRequestes.Listener<OrderDoneRsProto> listener) {
    orderMarkAsCompleted(order != null ? order.getId() : null, data, listener);
  }
  
  /**
   * The done date defaults to the current server time and is replaced by data.done when that is
   * set. A null or empty orderId leaves the order id unset, and a non-numeric one throws.
   */
  public void orderMarkAsCompleted(String orderId, CompletedOrderTrip data, ServerApiRequestes.Listener<OrderDoneRsProto> listener) {
    OrderDoneRqProto request = new OrderDoneRqProto();
    request.setDoneDate(TimeUtils.getCurrentServerTime());
    if ((orderId != null) && (orderId.length() > 0)) {
      request.setOrderID(Long.parseLong(orderId));
    }
    if (data != null) {
      if (data.cost != null) {
        // Cost is converted through Measures into a double value in rubles and kopeks.
        request.setPrice(Measures.toRubleAndKopekAsDouble(data.cost));
      }
      if (data.time != null) {
        // Time is converted to whole seconds and then to milliseconds; for example, 90 seconds is
        // sent as 90000.
        request.setTime(1000L * Measures.toSeconds(data.time));
      }
      if (data.distance != null) {
        // Distance is sent in meters, widened to double.
        request.setDistance((double)Measures.toMeter(data.distance));
      }
      if (data.tariffId != null) {
        // A non-numeric tariff id is swallowed, so the request goes out without a tariff id
        // instead of failing.
        try {
          request.setTariffId(Long.parseLong(data.tariffId));
        }
        catch (NumberFormatException e) {
        }
      }
      if (data.done != null) {
        request.setDoneDate(data.done.getTime());
      }
    }
    executeOnSession("tt.taxi.driver.OrderDone", request, OrderDoneRqProto.getSchema(), OrderDoneRsProto.class, OrderDoneRsProto.getSchema(), listener);
  }

  /**
   * A null location sends nothing. The geo point is built with longitude first, then latitude. The
   * provider is sent by its enum name, and is left out when null.
   */
  public void sendCoordinates(LocationData location) {
    if (location != null) {
      GeoPointProto coords = new GeoPointProto(location.getLongitude(), location.getLatitude());
      SetLastCoordsRqProto request = new SetLastCoordsRqProto(coords);
      request.setAccuracy((double)location.getAccuracy());
      request.setSpeed((double)location.getSpeed());
      if (location.getProvider() != null) {
        request.setProvider(location.getProvider().name());
      }
      // Passes a null listener, so there is no callback for this fire-and-forget coordinate
      // update.
      executeOnSession("tt.taxi.driver.SetLastCoords", request, SetLastCoordsRqProto.getSchema(), SetLastCoordsRsProto.class, SetLastCoordsRsProto.getSchema(), null);
    }
  }

  /**
   * Session-gated; compare rejectAdvancedOrder, which sends the same method name directly from an
   * order.
   */
  public void refuseAdvanced(OrderRejectAdvanceRqProto request, ServerApiRequestes.Listener<OrderRejectAdvanceRsProto> listener) {
    executeOnSession("tt.taxi.driver.OrderRejectAdvance", request, OrderRejectAdvanceRqProto.getSchema(), OrderRejectAdvanceRsProto.class, OrderRejectAdvanceRsProto.getSchema(), listener);
  }

  /**
   * Sends the caller's own time request directly, without the session gate that requestServerTime
   * also skips.
   */
  public void getServerTime(GetTimeRqProto request, ServerApiRequestes.Listener<GetTimeRsProto> listener) {
    execute("tt.taxi.driver.GetTime", request, GetTimeRqProto.getSchema(), GetTimeRsProto.class, GetTimeRsProto.getSchema(), listener);
  }

  /**
   * Sends the order id and the number of minutes to add. The order must be non-null with a numeric
   * id, or the call throws before sending.
   */
  public void increaseSendingTime(Order order, int minutesToAdd, ServerApiRequestes.Listener<OrderAddTimeRsProto> listener) {
    OrderAddTimeRqProto request = new OrderAddTimeRqProto(Long.parseLong(order.getId()), minutesToAdd);
    execute("tt.taxi.driver.OrderAddTime", request, OrderAddTimeRqProto.getSchema(), OrderAddTimeRsProto.class, OrderAddTimeRsProto.getSchema(), listener);
  }

  /**
   * Sent directly with an empty request message.
   */
  public void updateCityBounds(final Long cityId, ServerApiRequestes.Listener<GetCityBoundsRsProto> listener) {
    GetCityBoundsRqProto request = new GetCityBoundsRqProto();
    execute("tt.taxi.common.GetCityBounds", request, GetCityBoundsRqProto.getSchema(), GetCityBoundsRsProto.class, GetCityBoundsRsProto.getSchema(), listener);
  }

  /**
   * The parking id is placed in the request as given and sent without session gating.
   */
  public void requestOrdersOnParking(Long parkingId, ServerApiRequestes.Listener<GetOrdersOnParkingPointRsProto> listener) {
    GetOrdersOnParkingPointRqProto request = new GetOrdersOnParkingPointRqProto(parkingId);
    execute("tt.taxi.driver.GetOrdersOnParkingPoint", request, GetOrdersOnParkingPointRqProto.getSchema(), GetOrdersOnParkingPointRsProto.class, GetOrdersOnParkingPointRsProto.getSchema(), listener);
  }

  /**
   * The address id string must be numeric; it is parsed before the request is built.
   */
  public void registerByAddress(String selectedAddressId, ServerApiRequestes.Listener<VoidResult> listener) {
    SetParkingPointByAddressRqProto request = new SetParkingPointByAddressRqProto(Long.parseLong(selectedAddressId));
    execute("tt.taxi.driver.SetParkingPointByAddress", request, SetParkingPointByAddressRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  public void changeDriverTariff(Long tariffId, ServerApiRequestes.Listener<VoidResult> listener) {
    ChangeDriverTariffRqProto request = new ChangeDriverTariffRqProto(tariffId);
    execute("tt.taxi.driver.ChangeDriverTariff", request, ChangeDriverTariffRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  /**
   * Parses the address id and adds the wantHome flag to the request.
   */
  public void setCurrentAddress(String selectedAddressId, boolean wantHome, ServerApiRequestes.Listener<VoidResult> listener) {
    SetCurrentAddressRqProto request = new SetCurrentAddressRqProto(Long.parseLong(selectedAddressId));
    request.setWantHome(wantHome);
    execute("tt.taxi.driver.SetCurrentAddress", request, SetCurrentAddressRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  public void getCurrentAddress(ServerApiRequestes.Listener<GetCurrentAddressRsProto> listener) {
    GetCurrentAddressRqProto request = new GetCurrentAddressRqProto();
    execute("tt.taxi.driver.GetCurrentAddress", request, GetCurrentAddressRqProto.getSchema(), GetCurrentAddressRsProto.class, GetCurrentAddressRsProto.getSchema(), listener);
  }

  /**
   * The filter text is sent as given, and maxCount becomes the request's result limit.
   */
  public void requestAddresses(String filter, int maxCount, ServerApiRequestes.Listener<FindAddressRsProto> listener) {
    FindAddressRqProto request = new FindAddressRqProto(filter);
    request.setLimit(maxCount);
    execute("tt.taxi.driver.FindAddress", request, FindAddressRqProto.getSchema(), FindAddressRsProto.class, FindAddressRsProto.getSchema(), listener);
  }

  public void requestDriverSessions(ServerApiRequestes.Listener<GetShiftsRsProto> listener) {
    GetShiftsRqProto request = new GetShiftsRqProto();
    execute("tt.taxi.driver.GetShifts", request, GetShiftsRqProto.getSchema(), GetShiftsRsProto.class, GetShiftsRsProto.getSchema(), listener);
  }

  /**
   * Both dates must be non-null; they are sent as epoch milliseconds to bound the period searched.
   */
  public void requestDoneOrders(Date from, Date to, ServerApiRequestes.Listener<GetDoneOrdersRsProto> listener) {
    GetDoneOrdersRqProto request = new GetDoneOrdersRqProto();
    request.setBeginDate(from.getTime());
    request.setEndDate(to.getTime());
    execute("tt.taxi.driver.GetDoneOrders", request, GetDoneOrdersRqProto.getSchema(), GetDoneOrdersRsProto.class, GetDoneOrdersRsProto.getSchema(), listener);
  }

  /**
   * Same date handling as requestDoneOrders: two epoch-millisecond bounds, neither of which may be
   * null.
   */
  public void requestBalance(Date from, Date to, ServerApiRequestes.Listener<GetAccountRsProto> listener) {
    GetAccountRqProto request = new GetAccountRqProto();
    request.setBeginDate(from.getTime());
    request.setEndDate(to.getTime());
    execute("tt.taxi.driver.GetAccount", request, GetAccountRqProto.getSchema(), GetAccountRsProto.class, GetAccountRsProto.getSchema(), listener);
  }

  public void requestAdvancedPayment(ServerApiRequestes.Listener<AdvancePaymentRsProto> listener) {
    AdvancePaymentRqProto request = new AdvancePaymentRqProto();
    execute("tt.taxi.driver.AdvancePayment", request, AdvancePaymentRqProto.getSchema(), AdvancePaymentRsProto.class, AdvancePaymentRsProto.getSchema(), listener);
  }

  /**
   * Paging is passed straight through: pageSize items per page and the pageIndex page, narrowed by
   * filter.
   */
  public void requestChatContacts(int pageSize, int pageIndex, String filter, ServerApiRequestes.Listener<GetContactsRsProto> listener) {
    GetContactsRqProto request = new GetContactsRqProto();
    request.setItemsPerPage(pageSize);
    request.setPage(pageIndex);
    request.setFilter(filter);
    execute("tt.core.messages.GetContacts", request, GetContactsRqProto.getSchema(), GetContactsRsProto.class, GetContactsRsProto.getSchema(), listener);
  }

  /**
   * Each id is parsed in order, so one non-numeric id throws before anything is sent; an empty
   * array sends a request with no ids.
   */
  public void requestChatContactsByIdList(String[] idList, ServerApiRequestes.Listener<GetContactsByIdListRsProto> listener) {
    GetContactsByIdListRqProto request = new GetContactsByIdListRqProto();
    for (String id : idList) {
      request.addContactIds(Long.parseLong(id));
    }
    execute("tt.core.messages.GetContactsByIdList", request, GetContactsByIdListRqProto.getSchema(), GetContactsByIdListRsProto.class, GetContactsByIdListRsProto.getSchema(), listener);
  }

  public void requestChatHistory(String contactId, ServerApiRequestes.Listener<GetHistoryRsProto> listener) {
    GetHistoryRqProto request = new GetHistoryRqProto(Long.parseLong(contactId));
    execute("tt.core.messages.GetHistory", request, GetHistoryRqProto.getSchema(), GetHistoryRsProto.class, GetHistoryRsProto.getSchema(), listener);
  }
  
  /**
   * Builds a single-receiver message with confirmation turned off and wraps it in the send
   * request; contactId must be numeric.
   */
  public void sendMessage(String contactId, String message, ServerApiRequestes.Listener<SendRsProto> listener) {
    MessageDescProto messageProto = new MessageDescProto();
    List<Long> receivers = new ArrayList<Long>();
    receivers.add(Long.parseLong(contactId));
    messageProto.setReceiversList(receivers);
    messageProto.setConfirmation(false);
    messageProto.setMessage(message);
    SendRqProto request = new SendRqProto();
    request.setMessage(messageProto);
    execute("tt.core.messages.Send", request, SendRqProto.getSchema(), SendRsProto.class, SendRsProto.getSchema(), listener);
  }

  /**
   * Pulls pending messages on demand; registerNewMessagesPush delivers the same response type when
   * the server pushes it.
   */
  public void requestNewMessages(ServerApiRequestes.Listener<GetMessagesRsProto> listener) {
    GetMessagesRqProto request = new GetMessagesRqProto();
    execute("tt.core.messages.GetMessages", request, GetMessagesRqProto.getSchema(), GetMessagesRsProto.class, GetMessagesRsProto.getSchema(), listener);
  }

  public void registerNewMessagesPush(ServerApiPushes.PushListener<GetMessagesRsProto> listener) {
    registerPushListener("tt.core.messages.GetMessages", GetMessagesRsProto.class, GetMessagesRsProto.getSchema(), listener);
  }

  /**
   * Returns without a request for a null or empty array. Otherwise every message id is parsed and
   * sent in one request with no callback.
   */
  public void markMessagesAsReceived(ChatMessage[] messages) {
    if ((messages == null) || (messages.length == 0)) {
      return;
    }
    ListRqProto request = new ListRqProto();
    for (ChatMessage message : messages) {
      request.addMessages(Long.parseLong(message.getId()));
    }
    execute("tt.core.messages.SetReceived", request, ListRqProto.getSchema(), ListRsProto.class, ListRsProto.getSchema(), null);
  }

  /**
   * Deletes one message with no callback; a null message or a non-numeric id throws before
   * sending.
   */
  public void removeChatMessage(ChatMessage message) {
    ListRqProto request = new ListRqProto();
    request.addMessages(Long.parseLong(message.getId()));
    execute("tt.core.messages.Delete", request, ListRqProto.getSchema(), ListRsProto.class, ListRsProto.getSchema(), null);
  }

  /**
   * Sent directly with an empty request message; the profile comes back in the response.
   */
  public void requestDriverProfile(ServerApiRequestes.Listener<GetProfileRsProto> listener) {
    GetProfileRqProto request = new GetProfileRqProto();
    execute("tt.taxi.driver.GetProfile", request, GetProfileRqProto.getSchema(), GetProfileRsProto.class, GetProfileRsProto.getSchema(), listener);
  }

  /**
   * Email and phone are set as given, null included, and sent directly.
   */
  public void updateDriverProfile(String email, String phone, ServerApiRequestes.Listener<VoidResult> listener) {
    UpdateProfileRqProto request = new UpdateProfileRqProto();
    request.setEmail(email);
    request.setPhone(phone);
    execute("tt.taxi.driver.UpdateProfile", request, UpdateProfileRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }
  
  /**
   * The subscription to alarm pushes waits for a session through runOnSession, but both push
   * listeners are registered at once, so they are in place before pushes can arrive.
   */
  public void registerAlarmPush(ServerApiPushes.PushListener<AlarmRaisePushProto> alarmListener, ServerApiPushes.PushListener<AlarmCancelPushProto> alarmCancelListener) {
    runOnSession(new Runnable() {
      @Override
      public void run() {
        subscribeToPushes("alarm");
      }
    });
    registerPushListener("tt.taxi.driver.AlarmCancelPush", AlarmCancelPushProto.class, AlarmCancelPushProto.getSchema(), alarmCancelListener);
    registerPushListener("tt.taxi.driver.AlarmRaisePush", AlarmRaisePushProto.class, AlarmRaisePushProto.getSchema(), alarmListener);
  }
  
  /**
   * Not gated itself and has no callback; callers that need a session wrap it, as
   * registerAlarmPush does.
   */
  public void subscribeToPushes(String method) {
    SubscribeRqProto request = new SubscribeRqProto(method);
    execute("tt.core.user.Subscribe", request, SubscribeRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), null);
  }
  
  /**
   * Coordinates are optional: a null location sends the alarm without them; otherwise longitude
   * goes first, as in sendCoordinates.
   */
  public void raiseAlarm(LocationData locationData, ServerApiRequestes.Listener<VoidResult> listener) {
    AlarmRaiseRqProto request = new AlarmRaiseRqProto();
    if (locationData != null) {
      request.setCoords(new GeoPointProto(locationData.getLongitude(), locationData.getLatitude()));
    }
    execute("tt.taxi.driver.AlarmRaise", request, AlarmRaiseRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  /**
   * Sends an empty request; alarm-cancel pushes from the server arrive through the listener given
   * to registerAlarmPush.
   */
  public void cancelAlarm(ServerApiRequestes.Listener<VoidResult> listener) {
    AlarmCancelRqProto request = new AlarmCancelRqProto();
    execute("tt.taxi.driver.AlarmCancel", request, AlarmCancelRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  /**
   * Registers the listener for the server's confirmation push for an advance order.
   */
  public void registerAdnvancedOrderConfirmationPush(ServerApiPushes.PushListener<ConfirmPreorderProto> listener) {
    registerPushListener("tt.taxi.driver.ConfirmPreorder", ConfirmPreorderProto.class, ConfirmPreorderProto.getSchema(), listener);
  }

  /**
   * The order id is parsed from the order; see the assert note on orderMarkAsWaitingForClient.
   */
  public void confirmAdvancedOrder(Order order, ServerApiRequestes.Listener<VoidResult> listener) {
    assert order != null;
    OrderConfirmAdvanceRqProto request = new OrderConfirmAdvanceRqProto(Long.parseLong(order.getId()));
    execute("tt.taxi.driver.OrderConfirmAdvance", request, OrderConfirmAdvanceRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  /**
   * Uses the OrderRejectAdvance method name, as refuseAdvanced does, but builds the request from
   * the order id.
   */
  public void rejectAdvancedOrder(Order order, ServerApiRequestes.Listener<VoidResult> listener) {
    assert order != null;
    OrderRejectAdvanceRqProto request = new OrderRejectAdvanceRqProto(Long.parseLong(order.getId()));
    execute("tt.taxi.driver.OrderRejectAdvance", request, OrderRejectAdvanceRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  /**
   * ByteString.copyFrom copies the bytes, so the caller may reuse or change imageBytes after this
   * call returns.
   */
  public void sendPhotoReport(byte[] imageBytes, ServerApiRequestes.Listener<SendPhotoRsProto> listener) {
    DriverPhotoProto photo = new DriverPhotoProto(ByteString.copyFrom(imageBytes));
    SendPhotoRqProto request = new SendPhotoRqProto(photo);
    execute("tt.taxi.driver.SendPhoto", request, SendPhotoRqProto.getSchema(), SendPhotoRsProto.class, SendPhotoRsProto.getSchema(), listener);
  }

  /**
   * Registers the listener for the operator's push reply to a photo report.
   */
  public void registerPhotoReportAnswerListener(ServerApiPushes.PushListener<RespondToPhotoPushProto> listener) {
    registerPushListener("tt.taxi.operator.RespondToPhoto", RespondToPhotoPushProto.class, RespondToPhotoPushProto.getSchema(), listener);
  }

  /**
   * Sent directly with an empty request message; the answer comes back in the response.
   */
  public void isPhotoReportNeeded(ServerApiRequestes.Listener<IsPhotoRequiredRsProto> listener) {
    IsPhotoRequiredRqProto request = new IsPhotoRequiredRqProto();
    execute("tt.taxi.driver.IsPhotoRequired", request, IsPhotoRequiredRqProto.getSchema(), IsPhotoRequiredRsProto.class, IsPhotoRequiredRsProto.getSchema(), listener);
  }

  /**
   * Order-change pushes are decoded as OrderProto.
   */
  public void registerOrderUpdatesPushes(ServerApiPushes.PushListener<OrderProto> listener) {
    registerPushListener("tt.taxi.driver.OrderChangePush", OrderProto.class, OrderProto.getSchema(), listener);  
  }

  /**
   * The reason text is sent as given, with no check for null or empty.
   */
  public void requestOperatorCall(String reason, ServerApiRequestes.Listener<VoidResult> listener) {
    CallOperatorRqProto request = new CallOperatorRqProto();
    request.setReason(reason);
    execute("tt.taxi.driver.CallOperator", request, CallOperatorRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  /**
   * Empty request; as with callClient, the server works out the order from its own state.
   */
  public void hurryUpClient(ServerApiRequestes.Listener<VoidResult> listener) {
    HurryClientRqProto request = new HurryClientRqProto();
    execute("tt.taxi.driver.HurryClient", request, HurryClientRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }
  
  public void callClient(ServerApiRequestes.Listener<VoidResult> listener) {
    CallClientRqProto request = new CallClientRqProto();
    execute("tt.taxi.driver.CallClient", request, CallClientRqProto.getSchema(), VoidResult.class, VoidResult.getSchema(), listener);
  }

  public void registerNotificationPush(ServerApiPushes.PushListener<NotificationPushProto> listener) {
    registerPushListener("tt.taxi.driver.NotificationPush", NotificationPushProto.class, NotificationPushProto.getSchema(), listener);
  }

  /**
   * Push counterpart of requestAdvancedOrders, decoded with the same response schema.
   */
  public void registerAdvancedOrdersPush(ServerApiPushes.PushListener<GetAdvanceOrdersRsProto> listener) {
    registerPushListener("tt.taxi.driver.GetAdvanceOrders", GetAdvanceOrdersRsProto.class, GetAdvanceOrdersRsProto.getSchema(), listener);
  }

  public void requestAdvancedOrders(ServerApiRequestes.Listener<GetAdvanceOrdersRsProto> listener) {
    GetAdvanceOrdersRqProto request = new GetAdvanceOrdersRqProto();
    execute("tt.taxi.driver.GetAdvanceOrders", request, GetAdvanceOrdersRqProto.getSchema(), GetAdvanceOrdersRsProto.class, GetAdvanceOrdersRsProto.getSchema(), listener);
  }

  /**
   * Sent directly with an empty request message.
   */
  public void requestAllAvailableOrders(ServerApiRequestes.Listener<GetAllOrdersRsProto> listener) {
    GetAllOrdersRqProto request = new GetAllOrdersRqProto();
    execute("tt.taxi.driver.GetAllOrders", request, GetAllOrdersRqProto.getSchema(), GetAllOrdersRsProto.class, GetAllOrdersRsProto.getSchema(), listener);
  }

  /**
   * Parses the order id and sends it directly; the order must be non-null with a numeric id.
   */
  public void checkOfferState(Order order, ServerApiRequestes.Listener<GetOrderOfferStatusRsProto> listener) {
    GetOrderOfferStatusRqProto request = new GetOrderOfferStatusRqProto(Long.parseLong(order.getId()));
    execute("tt.taxi.driver.GetOrderOfferStatus", request, GetOrderOfferStatusRqProto.getSchema(), GetOrderOfferStatusRsProto.class, GetOrderOfferStatusRsProto.getSchema(), listener);
  }

  /**
   * Takes a ListenerBase instead of a Listener. The device id is sent both in clear and as part of
   * the hashed password.
   */
  public void requestDemoProfile(ServerApiRequestes.ListenerBase<CreateDemoDriverRsProto> listener) {
    CreateDemoDriverRqProto request = new CreateDemoDriverRqProto();
    request.setDeviceId(getDeviceId());
    // demo password hash is derived from the device id and a shared salt
    request.setPasswordHash(HashUtils.sha256(getDeviceId() + "DEMO_PASSWORD_SALT_PLACEHOLDER").toLowerCase());
    // toLowerCase makes the hex digest lowercase whatever case HashUtils returns, so the same
    // device always sends the same hash string.
    execute("tt.taxi.driver.CreateDemoDriver", request, CreateDemoDriverRqProto.getSchema(), CreateDemoDriverRsProto.class, CreateDemoDriverRsProto.getSchema(), listener);
  }

  /**
   * Like checkOfferState, but sets the order id through a setter on an empty request instead of
   * through the constructor.
   */
  public void checkOfferAccepted(Order order, ServerApiRequestes.Listener<GetIsOrderAcceptRsProto> listener) {
    GetIsOrderAcceptRqProto request = new GetIsOrderAcceptRqProto();
    request.setOrderId(Long.parseLong(order.getId()));
    execute("tt.taxi.driver.GetIsOrderAccept", request, GetIsOrderAcceptRqProto.getSchema(), GetIsOrderAcceptRsProto.class, GetIsOrderAcceptRsProto.getSchema(), listener);
  }

}
