/*
 * Drives the connect-then-login flow between screens. connectAndLoginWithProfile launches
 * ConnectActivity for a result. A successful connect leaves offline mode and launches
 * LoginActivity, and a successful login shows the current order or, failing that, the main menu. A
 * cancelled connect or login turns on offline mode, optionally marks the service as waiting for
 * connection, and clears the stack to the main menu. Settings made before services are attached
 * are held in nullable fields and applied in onServices.
 */
package ru.tt.taxionline.ui.splash;

import android.app.Activity;
import android.content.Intent;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.app.UiController;
import ru.tt.taxionline.utils.StopWatch;

public class ConnectUiController extends UiController {

  public static final String Name = "ru.tt.taxionline.ui.trip.ConnectUiController";
  /**
   * Request codes let onActivityResult tell results apart. Only the two connect-and-login codes
   * are acted on there.
   */
  protected static final int Request_ConnectAndLogin_Connect = 15001;
  protected static final int Request_ConnectAndLogin_Login = 15002;
  protected static final int Request_Reconnect = 15003;
  protected static final int Request_Relogin = 15004;
  /**
   * null means no pending value. A non-null value is waiting for onServices to apply it.
   */
  private Boolean defferedOfflineMode = null;
  private Boolean defferedWaitingForConnection = null;

  @Override
  public String getName() {
    return Name;
  }

  private final StopWatch reconnectLastCallTimer = new StopWatch();

  public void connectAndLoginWithProfile(Activity context, ServiceProfile profile) {
    Intent loadIntent = new Intent(context, ConnectActivity.class);
    loadIntent.putExtra(ConnectActivity.Param_Profile, profile);
    context.startActivityForResult(loadIntent, Request_ConnectAndLogin_Connect);
    context.overridePendingTransition(0, 0);

    // Also calls set on the reconnect timer, so a reconnect right after an initial connect passes
    // through the same 1000 ms gate.
    reconnectLastCallTimer.set();
  }

  public void reconnect(final Activity context) {
    // The launch runs only through doIfSpentMore with a 1000 ms threshold, gated by this timer.
    // The profile is read from the connection service at that moment, not passed in.
    reconnectLastCallTimer.doIfSpentMore(1000, new Runnable() {
      @Override
      public void run() {
        Intent loadIntent = new Intent(context, ConnectActivity.class);
        ServiceProfile profile = services.getConnectionService().getCurrentProfile();
        loadIntent.putExtra(ConnectActivity.Param_Profile, profile);
        context.startActivityForResult(loadIntent, Request_Reconnect);
        context.overridePendingTransition(0, 0);
      }
    });
  }

  private StopWatch reloginLastCallTimer = new StopWatch();

  public void relogin(final Activity context) {
    // Same 1000 ms gate as reconnect, on its own timer, but it launches LoginActivity directly
    // without a connect step.
    reloginLastCallTimer.doIfSpentMore(1000, new Runnable() {
      @Override
      public void run() {
        Intent loadIntent = new Intent(context, LoginActivity.class);
        ServiceProfile profile = services.getConnectionService().getCurrentProfile();
        loadIntent.putExtra(LoginActivity.Param_Profile, profile);
        context.startActivityForResult(loadIntent, Request_Relogin);
        context.overridePendingTransition(0, 0);
      }
    });
  }

  @Override
  public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    super.onActivityResult(context, requestCode, resultCode, data);
    // Results are ignored when services exist but are not ready. When services are null, handling
    // continues and the mode changes are deferred.
    if (services != null && !services.isReadyToUse())
      return;
    if (requestCode == Request_ConnectAndLogin_Connect) {
      // Both ConnectActivity result paths put the profile in the intent, so it can be passed on to
      // the login screen.
      ServiceProfile profile = (ServiceProfile) data.getSerializableExtra(ConnectActivity.Param_Profile);
      if (resultCode == Activity.RESULT_OK) {
        setOfflineMode(false);
        showLoginProgress(context, profile);
      } else
        onConnectionCancelled(context, data);

    } else if (requestCode == Request_ConnectAndLogin_Login) {
      if (resultCode == Activity.RESULT_OK)
        showMainMenuDependsOnCurrentOrder(context);
      else
        onConnectionCancelled(context, data);
    }
  }

  private void setOfflineMode(boolean offlineMode) {
    if (services != null)
      services.getConnectionService().setOfflineMode(offlineMode);
    else
      defferedOfflineMode = offlineMode;
  }

  @Override
  public void onServices() {
    super.onServices();
    // Applied once and then cleared, so a later onServices call does not apply it again.
    if (defferedOfflineMode != null) {
      services.getConnectionService().setOfflineMode(defferedOfflineMode);
      defferedOfflineMode = null;
    }
    if (defferedWaitingForConnection != null) {
      // Only true triggers the call. A stored false is simply cleared.
      if (defferedWaitingForConnection)
        services.getConnectionService().setWaitingForConnection();
      defferedWaitingForConnection = null;
    }
  }

  private void onConnectionCancelled(Activity context, Intent data) {
    // Set by ConnectActivity on no internet and by LoginActivity on a long request. Every other
    // cancel leaves it false.
    boolean continueWaitingForConnection = data.getBooleanExtra(ConnectActivity.Param_ContinueWaitingForConnection, false);
    if (continueWaitingForConnection) {
      setWaitingForConnection();
      Navigator.showToast(context, context.getString(R.string.silent_connection));
    }
    // Offline mode is switched on whether or not waiting for connection was requested.
    setOfflineMode(true);
    showMainMenu(context);
  }

  private void setWaitingForConnection() {
    if (services != null)
      services.getConnectionService().setWaitingForConnection();
    else
      defferedWaitingForConnection = true;
  }

  private void showLoginProgress(Activity context, ServiceProfile profile) {
    Intent loginIntent = new Intent(context, LoginActivity.class);
    loginIntent.putExtra(LoginActivity.Param_Profile, profile);
    context.startActivityForResult(loginIntent, Request_ConnectAndLogin_Login);
    context.overridePendingTransition(0, 0);
  }

  private void showMainMenuDependsOnCurrentOrder(Activity context) {
    // When showCurrentOrder returns false, the main menu is shown instead.
    if (!getTaxiApplication().getOrderUiController().showCurrentOrder(context))
      showMainMenu(context);
  }

  private void showMainMenu(Activity context) {
    Navigator.showMainMenuWithStackClearing(context);
    // Finishes the launching activity after the navigator has cleared the stack to the main menu.
    context.finish();
  }
}
