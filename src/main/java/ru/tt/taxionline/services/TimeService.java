/*
 * Keeps the client's clock offset from the server current by polling the server time. start runs a
 * check at once, and every check schedules the next on the handler: 60 seconds after a success, 5
 * seconds after a failure or when the API is not ready. The local time is recorded before sending
 * and passed with the server time to TimeUtils.setServerBase. stop sets a flag and clears pending
 * posts, so no further check is queued.
 */
package ru.tt.taxionline.services;

import android.os.Handler;

import com.solroNia.ApiHeaderRsProto;
import com.tt.taxi.proto.driver.GetTimeRqProto;
import com.tt.taxi.proto.driver.GetTimeRsProto;

import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.server.State;
import ru.tt.taxionline.utils.TimeUtils;

public class TimeService implements Runnable {

    /**
     * Created on the constructing thread's Looper, so scheduled checks run on that thread.
     */
    private final Handler handler = new Handler();
    private final ServerApi api;

    /**
     * Once true it stays true; onError uses it to choose the slower retry pace.
     */
    private boolean isTimeWasSyncedOnce = false;

    /**
     * Volatile so that a stop from another thread is seen by scheduleNextCheck.
     */
    private volatile boolean isStopped = false;

    public TimeService(ServerApi api) {
        this.api = api;
    }

    public void start() {
        isStopped = false;
        run();
    }

    public void stop() {
        isStopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void updateTime() {
        // No request is made unless the API is Started, no long request is in progress, and a
        // session id exists; otherwise it retries in 5 seconds.
        if (api.getState() == State.Started && !api.isLongRequest()
                && api.hasSessionId()) {
            final long requestTime = System.currentTimeMillis();
            api.getServerTime(new GetTimeRqProto(requestTime),
                    new ServerApiRequestes.ListenerBase<GetTimeRsProto>() {

                        // Per-request flag: a reply flagged as a long request is discarded, since
                        // the delay would skew the offset computed from requestTime.
                        private boolean timeIsCorrect = true;

                        @Override
                        public void onLongRequest(ServerApiRequestes.LongRequestTime time) {
                            super.onLongRequest(time);
                            timeIsCorrect = false;
                        }

                        @Override
                        public void onComplete(GetTimeRsProto response) {
                            boolean success = false;

                            if (timeIsCorrect && response.getTime() != null) {
                                TimeUtils.setServerBase(response.getTime(), requestTime);
                                success = true;
                                isTimeWasSyncedOnce = success;
                            }

                            scheduleNextCheck(success);
                        }

                        @Override
                        public void onError(ServerApiRequestes.Error error) {
                            // An authentication failure resets the API session, so the
                            // hasSessionId check skips the following checks until a new session
                            // exists.
                            if (ApiHeaderRsProto.ErrorCode.valueOf(error.serverCode.intValue())
                                    == ApiHeaderRsProto.ErrorCode.AUTH_FAIL) {
                                api.resetSession();
                            }

                            // After an earlier success an error keeps the 60-second pace; before
                            // any success it retries in 5 seconds.
                            scheduleNextCheck(isTimeWasSyncedOnce);
                        }
                    });
        } else {
            scheduleNextCheck(false);
        }
    }

    protected void scheduleNextCheck(boolean isLastCheckSucceed) {
        // Clearing before posting keeps at most one scheduled check, even if checks overlap.
        handler.removeCallbacksAndMessages(null);
        if (isStopped) {
            return;
        }
        // For example, a success schedules run 60000 ms later, and a failure 5000 ms later.
        handler.postDelayed(this, isLastCheckSucceed ? 60 * 1000 : 5 * 1000);
    }

    @Override
    public void run() {
        updateTime();
    }

}
