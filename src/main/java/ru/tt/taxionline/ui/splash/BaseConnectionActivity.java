/*
 * Base splash screen shown while one connection step runs. It inflates the connect layout with a
 * spinner, two status lines and a cancel button, and leaves the broadcast filter and the handling
 * of each broadcast to subclasses. The receiver is registered in onStart and unregistered in
 * onStop, so onReceiveBroadcast is reached only between those two calls. The cancel button appears
 * once 20 seconds have passed since the first start, and that start time is carried across
 * recreation through the saved instance state. Cancelling finishes the screen with RESULT_CANCELED
 * and hands the profile back to the caller.
 */
package ru.tt.taxionline.ui.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.AnimatedImageAspect;
import ru.tt.taxionline.ui.common.BaseActivity;

public abstract class BaseConnectionActivity extends BaseActivity {
  public final static String Param_Profile = "ru.tt.taxionline.ui.splash.BaseConnectionActivity.Param_Profile";
  public final static String Param_ContinueWaitingForConnection = "ru.tt.taxionline.ui.splash.ConnectActivity.Param_ContinueWaitingForInternet";
  private final static String ACTIVITY_FIRST_START_TIME_KEY = "ru.tt.taxionline.ui.splash_activity_first_start";
  /**
   * Long.MAX_VALUE means "not yet set". Elapsed time minus this value is negative, so the cancel
   * button stays hidden until a real start time is stored.
   */
  protected long mActivityFirstStartTime = Long.MAX_VALUE;
  protected ImageView spinner;
  protected TextView status;
  protected TextView status2;
  protected Button cancelButton;
  /**
   * Runs the delayed reveal of the cancel button. Its callbacks are cleared in onPause and
   * scheduled again in onResume.
   */
  private Handler mHandler = new Handler();
  protected ServiceProfile profile;
  /**
   * Measured against SystemClock.elapsedRealtime, so changes to the wall clock do not move the
   * 20-second threshold.
   */
  private final static long SHOW_CANCEL_BUTTON_AFTER_MSEC = 20 * 1000;

  @Override
  protected int getThemeId() {
    return R.style.SplashPreLoadTheme;
  }

  @Override
  protected void initContentView(Bundle saveInstanceState) {
    hideActionBar();

    setContentView(R.layout.connect);

    spinner = (ImageView) findViewById(R.id.connect_spinner);
    status = (TextView) findViewById(R.id.connect_status);
    status2 = (TextView) findViewById(R.id.connect_status2);
    cancelButton = (Button) findViewById(R.id.connect_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onCancel(false);
      }
    });

    // Reading the stored start time before falling back to now keeps the countdown running across
    // recreation instead of restarting it.
    if (saveInstanceState != null)
      mActivityFirstStartTime = saveInstanceState.getLong(ACTIVITY_FIRST_START_TIME_KEY, Long.MAX_VALUE);
    if (mActivityFirstStartTime == Long.MAX_VALUE)
      mActivityFirstStartTime = SystemClock.elapsedRealtime();
    // A screen recreated 25 s after its first start shows the button at once, because 25000 >=
    // 20000. A fresh screen starts with it hidden.
    updateCancelButtonVisibility();
  }

  private void hideActionBar() {
    ActionBar actionBar = null;
    try {
      // getSupportActionBar() may throw; the action bar is then left as is
      actionBar = getSupportActionBar();
    } catch (IllegalStateException ignored) {
    }
    if (actionBar != null)
      actionBar.hide();
  }

  private void updateCancelButtonVisibility() {
    int buttonVisibility = View.INVISIBLE;
    if (SystemClock.elapsedRealtime() - mActivityFirstStartTime >= SHOW_CANCEL_BUTTON_AFTER_MSEC)
      buttonVisibility = View.VISIBLE;
    cancelButton.setVisibility(buttonVisibility);
  }

  @Override
  protected void onStart() {
    super.onStart();
    registerReceiver(connectReceiver, createIntentFilterForConnectReceiver());
  }

  @Override
  protected void onStop() {
    super.onStop();
    unregisterReceiver(connectReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only schedules a reveal while the button is still hidden. Example: 12 s after start,
    // timeToShow is 20000 - 12000 = 8000 ms and a reveal is posted. At 19.95 s the remainder is 50
    // ms, which is <= 100, so the button is shown at once instead of posting a tiny delay.
    if (cancelButton.getVisibility() != View.VISIBLE) {
      long timeFromStart = SystemClock.elapsedRealtime() - mActivityFirstStartTime;
      long timeToShow = SHOW_CANCEL_BUTTON_AFTER_MSEC - timeFromStart;
      if (timeToShow <= 100)
        cancelButton.setVisibility(View.VISIBLE);
      else
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            cancelButton.setVisibility(View.VISIBLE);
          }
        }, timeToShow);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Dropping every pending callback stops the reveal from firing while paused. onResume then
    // posts it again with the time still remaining.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onHome() {
    // Home is treated as a plain cancel that does not ask the caller to keep waiting for a
    // connection.
    onCancel(false);
  }

  /**
   * The result always carries the profile. It adds the continue-waiting flag only when that flag
   * is true, so a caller that reads it with default false sees an absent flag as false.
   */
  protected void onCancel(boolean continueWaitingForInternet) {
    Intent dataIntent = new Intent();
    dataIntent.putExtra(Param_Profile, profile);
    if (continueWaitingForInternet)
      dataIntent.putExtra(Param_ContinueWaitingForConnection, true);

    setResult(RESULT_CANCELED, dataIntent);
    finish();
    // Zero animations make the return to the calling screen instant.
    overridePendingTransition(0, 0);
  }

  @Override
  protected void registerAspects(ActivityAspects aspects) {
    super.registerAspects(aspects);

    // Reads the splashSpiner theme attribute. If the theme does not set it, getResourceId returns
    // the loading drawable, and that resource animates the spinner view.
    int attrs[] = { R.attr.splashSpiner };
    TypedArray ta = obtainStyledAttributes(attrs);

    ta.getDrawable(0);
    int defaultResId = R.drawable.loading;
    int resid = ta.getResourceId(0, defaultResId);
    ta.recycle();

    aspects.register(new AnimatedImageAspect(R.id.connect_spinner, resid));
  }

  /**
   * Forwards every broadcast that matches the subclass's filter to the subclass's
   * onReceiveBroadcast.
   */
  protected BroadcastReceiver connectReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onReceiveBroadcast(context, intent);
    }
  };

  @Override
  protected boolean needToListenNewCurrentOrder() {
    return false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so that initContentView and onRestoreInstanceState can bring back the same start time
    // after recreation.
    outState.putLong(ACTIVITY_FIRST_START_TIME_KEY, mActivityFirstStartTime);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    mActivityFirstStartTime = savedInstanceState.getLong(ACTIVITY_FIRST_START_TIME_KEY, Long.MAX_VALUE);
  }

  /**
   * Supplies the actions that connectReceiver is registered for in onStart.
   */
  protected abstract IntentFilter createIntentFilterForConnectReceiver();

  /**
   * Called on each matching broadcast, only while the screen is between onStart and onStop.
   */
  protected abstract void onReceiveBroadcast(Context context, Intent intent);
}
