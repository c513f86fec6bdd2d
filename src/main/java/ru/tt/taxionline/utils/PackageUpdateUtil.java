/*
 * Checks whether a newer app version code exists and drives one of two update paths. The store
 * path shows an AlertDialog and opens the store page. The private path registers a confirmation
 * dialog with the dialog service. Its yes action downloads the package with DownloadUtil and
 * broadcasts progress through LongProcessProgressReceiver intents. It then checks that the package
 * name and signatures match the installed app before launching the system installer. The Listener
 * hears about start, completion or cancellation, and the connection service's update checking is
 * stopped as each path resolves.
 */
package ru.tt.taxionline.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.PackageUpdateInfo;
import ru.tt.taxionline.services.Dialog;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.utils.LongProcessProgressReceiver;

public class PackageUpdateUtil 
{
	/**
	 * The name under which the private-update confirmation dialog is registered with the dialog
	 * service.
	 */
	public static final String DialogName = "ru.tt.taxionline.ui.order.PackageUpdateUtil_Name";
	
	/**
	 * onUpdateStarted fires when the download begins. onUpdateCompleted fires once the store page
	 * or the installer has been launched, not after installation. onUpdateCancelled fires on
	 * refusal, when no newer version exists, or when the download or verification fails.
	 */
	public static interface Listener
	{
		void onUpdateStarted();
		void onPackageInfoUpdated(PackageUpdateInfo info);
		void onUpdateCompleted();
		void onUpdateCancelled();
	}
	
	private String newPackageUrl;
	private DownloadUtil downloadUtil = null;
	private Activity context = null;
	private PackageInfo localInfo = null;
	private Listener listener = null;
	private Services services = null;
	
	public PackageUpdateUtil(Services services, Activity context, Listener listener)
	{
		this.services = services;
		this.listener = listener;
		downloadUtil = new DownloadUtil();
		this.context = context;
		try {
			// Both check methods read localInfo.versionCode, so they depend on this lookup having
			// succeeded.
			localInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
	}
	
    public void checkForGooglePlayUpdate(int newVersionCode) {
        // Only a strictly greater version code prompts; an equal or lower one stops checking and
        // reports cancellation.
        if (localInfo.versionCode < newVersionCode) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name))
				.setMessage(context.getString(R.string.update_package_new_version))
				.setCancelable(true)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes stops checking and opens the store page, and completion is reported
						// as soon as the page is requested.
						stopUpdateChecking();
						showMarket(localInfo.packageName);
						if (listener != null) {
							listener.onUpdateCompleted();
						}
					}
				})
				.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						stopUpdateChecking();
						if (listener != null) {
							listener.onUpdateCancelled();
						}
					}
				})
				.create().show();
		} 
        else
        {
        	stopUpdateChecking();
        	if(listener != null)
        	{
        		listener.onUpdateCancelled();
        	}
		}
    }  
    
    public void checkForPrivateUpdate(int newVersionCode, String newPackageUrl) {
    	// Checking stops before the comparison, whichever branch runs. The URL is kept for
    	// updatePackagePrivate, which runs later from the dialog's yes action.
    	stopUpdateChecking();
    	this.newPackageUrl = newPackageUrl;
        if (localInfo.versionCode < newVersionCode) {
        	createAndRegisterUpdateConfirmationDialog();
		} 
        else if (listener != null) 
        {
    		listener.onUpdateCancelled();
    	}        
    }
    
    private void createAndRegisterUpdateConfirmationDialog() {
		// The dialog is built here, but it is only handed to the dialog service at the end of the
		// method.
		Dialog dialog = Dialog.createInfinite(DialogName, services.getContext().getString(R.string.app_name),
				services.getContext().getString(R.string.update_package_new_version));
		dialog.positiveButtonTitle = services.getContext().getString(R.string.yes);
		// Yes starts the download using the Context the dialog action supplies. That Context is
		// used for strings, toasts and broadcasts throughout the download.
		dialog.positiveButtonAction = new Action<Context>() {
			@Override
			public void action(Context ctx) {
				updatePackagePrivate(ctx);
			}
		};
		dialog.negativeButtonTitle = services.getContext().getString(R.string.no);
		dialog.negativeButtonAction = new Action<Context>() {
			@Override
			public void action(Context parameter) {
				if (listener != null) {
					listener.onUpdateCancelled();
				}
			}
		};
		services.getDialogService().registerDialog(dialog);
	}

    protected void updatePackagePrivate(final Context context) {
        downloadUtil.download(newPackageUrl, "taxionline_updates", new DownloadUtil.Listener() {
            // Starting at -1 lets the first progress event broadcast, even at 0 percent.
            private int prevPercent = -1;
            @Override
            public void onLoadingProgress(int downloadedBytes, int totalBytes) {
                Log.d("updatePackage", String.format("New package downloaded %d from %d bytes", downloadedBytes, totalBytes));

                // Example: 512000 of 2048000 bytes gives 25. A broadcast goes out only when the
                // whole percent changes. If totalBytes is 0, the division gives Infinity or NaN,
                // which the int cast turns into Integer.MAX_VALUE or 0.
                int percent = (int) (downloadedBytes * 100.0 / totalBytes);
                if(percent != prevPercent){
                    String updateText = String.format(context.getString(R.string.loading_percent), percent);
                    context.sendBroadcast(LongProcessProgressReceiver.createActionUpdateIntent(updateText));
                    prevPercent = percent;
                }
            }
            @Override
            public void onLoadingError() {
                Log.d("updatePackage", "New package downloading error");
                // On error the user gets a toast, the progress UI gets a finished broadcast, and
                // the listener gets a cancellation.
                Toast.makeText(context, context.getString(R.string.update_package_error), Toast.LENGTH_LONG).show();
                context.sendBroadcast(LongProcessProgressReceiver.createActionFinishedIntent());
                if (listener != null) {
                    listener.onUpdateCancelled();
                }
            }
            @Override
            public void onLoadingCompleted(String fileName) {
                Log.d("updatePackage", String.format("New package downloading completed to file %s", fileName));
                // A failed signature check reuses onLoadingError, so it gets the same toast,
                // finish broadcast and cancellation as a failed download.
                if (!isSignedAsInstalledPackage(fileName)) {
                    Log.d("updatePackage", "New package does not match installed package signature");
                    onLoadingError();
                    return;
                }
                // The progress UI is finished before the installer is launched.
                context.sendBroadcast(LongProcessProgressReceiver.createActionFinishedIntent());
                startPackageUpdate(fileName);
                if (listener != null) {
                    listener.onUpdateCompleted();
                }
            }

            @Override
            public void onLoadingBegin() {
                Log.d("updatePackage", "New package downloading begin");
                // The progress UI is started before the listener hears about it.
                context.sendBroadcast(LongProcessProgressReceiver.createActionStartedIntent());
                if (listener != null) {
                    listener.onUpdateStarted();
                }
            }
        });
    }
    
    private boolean isSignedAsInstalledPackage(String fileName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
        // Rejects the file when the archive cannot be read, the installed info is missing, or the
        // package names differ.
        if (archiveInfo == null || localInfo == null || !localInfo.packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(localInfo.packageName, PackageManager.GET_SIGNATURES);
            // Needs at least one installed signature and an element-by-element match;
            // Signature.equals compares raw bytes, so the count and order must both match.
            return installedInfo.signatures != null && installedInfo.signatures.length > 0
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void stopUpdateChecking() {
		// Without Services, nothing is stopped.
		if(services != null)
		{
			services.getConnectionService().stopUpdateChecking();
		}
	}
    
    protected void startPackageUpdate(String fileName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW on a file Uri with the APK MIME type hands the file to the system package
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    protected void showMarket(String packageName) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(String.format("market://details?id=%s", packageName)));
        context.startActivity(goToMarket);
    }
	
}
