/*
 * Checks the server for the newest client build and, on request, hands that build to
 * PackageUpdateUtil to be fetched. The installed versionCode is read once, in the constructor.
 * Each check sends it to the server, stores the reply in packageUpdateInfo and reports through
 * updateListenerWrapper. The wrapper keeps isDownloadingInProgress current and passes completion,
 * cancellation and info events on to the listener the caller supplied. A check is ignored while
 * that flag is set, so the flag, the stored reply and the caller's listener form state shared
 * across one check-then-update cycle.
 */
package ru.tt.taxionline.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tt.taxi.proto.driver.GetVersionRqProto;
import com.tt.taxi.proto.driver.GetVersionRsProto;

import ru.tt.taxionline.model.PackageUpdateInfo;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.PackageUpdateUtil;

public class PackageUpdateService extends Service {

    /**
     * Replaced by a new instance on every updatePackage call.
     */
    protected PackageUpdateUtil updateUtil = null;
    /**
     * Stays null if the package lookup in the constructor fails, and then every check ends at once
     * with onUpdateCancelled.
     */
    protected PackageInfo localPackageInfo = null;

    /**
     * Set only by the wrapper: true on onUpdateStarted, false on completion, cancellation or info
     * update. While it is true, checkAndUpdateIfNeeded does nothing and the new caller's listener
     * gets no callback at all.
     */
    protected boolean isDownloadingInProgress = false;

    /**
     * Overwritten by each accepted check, so only the most recent caller receives events.
     */
    protected PackageUpdateUtil.Listener activityUpdateListener;
    /**
     * Result of the last completed version request. It is null until one completes, and while it
     * is null updatePackage only cancels.
     */
    protected PackageUpdateInfo packageUpdateInfo;

    /**
     * Held only for isUpdateRequired and setUpdateRequired; no check or update path in this class
     * changes it.
     */
    private boolean updateRequired;
    private static final boolean CHECK_GOOGLE_ACCOUNT = false;

    // Получаем локально установленную версию приложения
    public PackageUpdateService(Services services) {
        super(services);
        try {
            localPackageInfo = getServices().getContext().getPackageManager()
                    .getPackageInfo(getServices().getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sits between the server and PackageUpdateUtil callbacks and the caller's listener. It resets
     * the in-progress flag before forwarding, so a listener may start a new check from inside its
     * own callback.
     */
    protected PackageUpdateUtil.Listener updateListenerWrapper = new PackageUpdateUtil.Listener() {

        @Override
        public void onUpdateCompleted() {
            isDownloadingInProgress = false;

            if (activityUpdateListener != null) {
                activityUpdateListener.onUpdateCompleted();
            }
        }

        @Override
        public void onUpdateCancelled() {
            isDownloadingInProgress = false;

            if (activityUpdateListener != null) {
                activityUpdateListener.onUpdateCancelled();
            }
        }

        @Override
        public void onPackageInfoUpdated(PackageUpdateInfo packageInfo) {
            isDownloadingInProgress = false;

            if (activityUpdateListener != null) {
                activityUpdateListener.onPackageInfoUpdated(packageInfo);
            }
        }

        // Not forwarded to the caller; it only marks the download as running so that new checks
        // are refused.
        @Override
        public void onUpdateStarted() {
            isDownloadingInProgress = true;
        }
    };

    public PackageInfo getLocalPackageInfo() {
        return localPackageInfo;
    }

    /**
     * Same path as checkLastPackageVersionAndUpdate, but it stops after onPackageInfoUpdated and
     * does not start any download.
     */
    public void checkOnlyLastPackageVersion(Activity context, PackageUpdateUtil.Listener updateListener) {
        checkAndUpdateIfNeeded(context, updateListener, false);
    }

    public void checkLastPackageVersionAndUpdate(Activity context, PackageUpdateUtil.Listener updateListener) {
        checkAndUpdateIfNeeded(context, updateListener, true);
    }

    protected void checkAndUpdateIfNeeded(final Activity context, PackageUpdateUtil.Listener updateListener,
            final boolean update) {
        if (! isDownloading()) {
            this.activityUpdateListener = updateListener;

            // Without the installed versionCode there is nothing to send, so the check is
            // cancelled through the wrapper.
            if (localPackageInfo == null) {
                if (updateListenerWrapper != null) {
                    updateListenerWrapper.onUpdateCancelled();
                }

            } else {
                // The version code is sent as a decimal string, so 42 becomes "42"; the protocol
                // version is fixed at "1".
                final String clientAppVersion = String.format("%d", localPackageInfo.versionCode);
                final String clientProtoVersion = "1";

                getServerApi().requestVersion(new GetVersionRqProto(clientAppVersion, clientProtoVersion),
                        new ServerApiRequestes.Listener<GetVersionRsProto>() {
                            @Override
                            public void onError(ServerApiRequestes.Error error) {
                                if (updateListenerWrapper != null) {
                                    updateListenerWrapper.onUpdateCancelled();
                                }
                            }

                            @Override
                            public void onComplete(GetVersionRsProto response) {
                                // A missing version code in the reply becomes 0 below, so a reply
                                // with only a URL gives PackageUpdateInfo(0, url).
                                Integer newClientAppVersionCode = response.getLastClientAppVersionCode();

                                packageUpdateInfo =  new PackageUpdateInfo(
                                    newClientAppVersionCode == null ? 0 : newClientAppVersionCode.intValue(),
                                    response.getLastClientAppUrl()
                                );

                                // Fires before any download begins and clears the in-progress
                                // flag, so the caller always gets the server info first.
                                updateListenerWrapper.onPackageInfoUpdated(packageUpdateInfo);

                                // Only checkLastPackageVersionAndUpdate reaches here with update
                                // true. The wrapper is passed on so that download events also
                                // drive the flag.
                                if (update) {
                                    Log.d("context", "update");
                                    updatePackage(context, updateListenerWrapper);
                                }
                            }

                            // A request reported as slow is handled like an error: the check is
                            // cancelled.
                            @Override
                            public void onLongRequest(ServerApiRequestes.LongRequestTime time) {
                                if (updateListenerWrapper != null) {
                                    updateListenerWrapper.onUpdateCancelled();
                                }
                            }
                        }
                );
            }
        }
    }

    private boolean isDownloading() {
        return isDownloadingInProgress;
    }

    /**
     * Depends on packageUpdateInfo from a completed check. The util is built before the null test,
     * so it is created even when the call ends in cancellation.
     */
    protected void updatePackage(Activity context, PackageUpdateUtil.Listener updateListener) {
        updateUtil = new PackageUpdateUtil(getServices(), context, updateListener);

        if (packageUpdateInfo == null) {
            if (updateListener != null) {
                updateListener.onUpdateCancelled();
            }
        } else {
            Log.d("PackageUpdateService", String.format("Update from private server (%s)...", packageUpdateInfo.getPackageUrl()));
            updateUtil.checkForPrivateUpdate(packageUpdateInfo.getVersionCode(), packageUpdateInfo.getPackageUrl());
        }
    }

    /**
     * True when at least one device account has type "com.google", compared ignoring case. The
     * scan stops at the first match and returns false when the device has no accounts.
     */
    protected boolean haveGoogleAccounts() {
        boolean haveGoogleAccounts = false;

        AccountManager accManager = (AccountManager) getServices().getContext().getSystemService(
                Context.ACCOUNT_SERVICE);
        Account[] accounts = accManager.getAccounts();
        for (Account acc : accounts) {
            if (acc.type.equalsIgnoreCase("com.google")) {
                haveGoogleAccounts = true;
                break;
            }
        }

        return haveGoogleAccounts;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
    }
}
