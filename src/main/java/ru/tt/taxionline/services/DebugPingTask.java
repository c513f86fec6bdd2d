/*
 * Runs ConnectionService's debugPingRunnable on an AsyncTask background thread, keeping its pings
 * and log-file writes off the UI thread.
 */
package ru.tt.taxionline.services;

import android.os.AsyncTask;

// поток для пингов
class DebugPingTask extends AsyncTask<Void, Void, Void> {
    final ConnectionService connectionService;

    DebugPingTask(ConnectionService connectionService) {
        this.connectionService = connectionService;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        connectionService.debugPingRunnable.run();
        return null;
    }
}
