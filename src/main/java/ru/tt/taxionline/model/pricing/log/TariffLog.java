/*
 * Writes tariff events to the Android debug log under one tag, but only for instances made by
 * createLog; a plain new TariffLog has the flag off and drops every event. The overloads build
 * their text with String.format before the flag is checked.
 */
package ru.tt.taxionline.model.pricing.log;

import android.util.Log;

import ru.tt.taxionline.model.pricing.TripPoint;

public class TariffLog {

  private static String LOG_TAG = "Tariff Logging";
  private boolean enableLogging = false;

  public static TariffLog createLog() {
    TariffLog newLog = new TariffLog();
    newLog.enableLogging = true;
    return newLog;
  }

  public void logEvent(String eventDescription) {
    if (enableLogging) {
      logToConsole(eventDescription);
    }
  }

  private void logToConsole(String eventDescription) {
    Log.d(LOG_TAG, eventDescription);
  }

  public void logEvent(String description, TripPoint tripPoint) {
    logEvent(String.format("%s [TripPoint:%s]", description, tripPoint));
  }

  public void logEventFormat(String format, Object... values) {
  	logEvent(String.format(format, values));
  }

}
