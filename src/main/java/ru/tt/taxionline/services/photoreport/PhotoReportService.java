/*
 * Collects photos for a report, sends the first one to the server, and passes the server's
 * accept-or-decline push on to listeners. start clears the photo list and the on-disk folder, then
 * subscribes to answer pushes; stop unsubscribes. createPhoto gives each new photo a .jpg path
 * named by its id inside an external-storage folder, and clear deletes every file in that folder.
 * Listeners get onPhotosChanged after each list change and onWaitingFinished when an answer
 * arrives, with a default text when the server sent none.
 */
package ru.tt.taxionline.services.photoreport;

import android.net.Uri;
import android.os.Environment;

import com.tt.taxi.proto.driver.SendPhotoRsProto;
import com.tt.taxi.proto.operator.RespondToPhotoPushProto;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.utils.Listeners;

public class PhotoReportService extends Service {

	protected Date waitingBeginTime = null;

	protected long waitingTimeout;

	public Date getWaitingBeginTime() {
		return waitingBeginTime;
	}

	public long getWaitingTimeout() {
		return waitingTimeout;
	}

	protected List<Photo> photos = new ArrayList<Photo>();

	public List<Photo> getPhotos() {
		return photos;
	}

	/**
	 * Shared by both notification kinds, so one registered Listener receives both photo-list
	 * changes and report answers.
	 */
	protected final Listeners<Listener> listeners = new Listeners<PhotoReportService.Listener>();

	public PhotoReportService(Services services) {
		super(services);
	}

	public static interface Listener {
		void onPhotosChanged();

		void onWaitingFinished(boolean photoAccepted, String answerMessage);
	}

	public void registerListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void unregisterListener(Listener listener) {
		listeners.removeListener(listener);
	}

	/**
	 * Empties both the list and the photo folder, so paths held by earlier Photo objects no longer
	 * point to files.
	 */
	public void clear() {
		photos.clear();
		clearStorage();
		fireOnPhotosChanged();
	}

	private void clearStorage() {
		File photosCacheDir = getStorageDir();
		// listFiles returns null when the folder is missing or cannot be read, so it is checked
		// before iterating.
		if (photosCacheDir != null && photosCacheDir.listFiles() != null)
			for (File file : photosCacheDir.listFiles())
				file.delete();
	}

	public void addPhoto(Photo photo) {
		photos.add(photo);
		fireOnPhotosChanged();
	}

	@Override
	public void start() {
		// Clearing before subscribing means a started service never carries photos or files over
		// from an earlier run.
		clear();
		getServerApi().registerPhotoReportAnswerListener(answerListener);
	}

	@Override
	public void stop() {
		getServerApi().unregisterPushListener(answerListener);
	}

	public void removePhotoAt(int position) {
		// Positions past the end are ignored without notifying: with 3 photos, position 3 does
		// nothing and position 2 removes the last one.
		if (photos.size() - 1 >= position) {
			photos.remove(position);
			fireOnPhotosChanged();
		}
	}

	private void fireOnPhotosChanged() {
		listeners.fire(new Listeners.ListenerLauncher<PhotoReportService.Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onPhotosChanged();
			}
		});
	}

	/**
	 * Only the first photo's image bytes are sent, and the list must hold at least one photo or
	 * get(0) throws. onSent runs only on success; on error an urgent message is shown instead.
	 */
	public void sendReport(final Runnable onSent) {
		getServerApi().sendPhotoReport(getPhotos().get(0).getImageBytes(),
				new ServerApiRequestes.ListenerBase<SendPhotoRsProto>() {
					@Override
					public void onComplete(SendPhotoRsProto response) {
						if (onSent != null)
							onSent.run();
					}

					@Override
					public void onError(ServerApiRequestes.Error error) {
						onReportSendFailed();
					}
				});
	}

	protected void onReportSendFailed() {
		Navigator
				.showUrgentMessage(
						null,
						getServices(),
						"onPhotoReportSendingFailed",
						getString(R.string.photoreport),
						getString(R.string.photoreport_sending_failed));
	}

	private final ServerApiPushes.PushListener<RespondToPhotoPushProto> answerListener = new ServerApiPushes.PushListener<RespondToPhotoPushProto>() {
		@Override
		public void onServerPush(RespondToPhotoPushProto message) {
			// The server's approval flag and text go to onAnswerReceived, which picks the accepted
			// or declined branch.
			onAnswerReceived(message.getApproved(), message.getMessage());
		}
	};

	protected void onAnswerReceived(Boolean messageIsAccepted,
			String answerMessage) {
		if (messageIsAccepted)
			notifyReportAccepted(getMessageOrDefault(answerMessage,
					R.string.photoreport_accepted_default_message));
		else
			notifyReportDeclined(getMessageOrDefault(answerMessage,
					R.string.photoreport_declined_default_message));
	}

	protected void notifyReportAccepted(String message) {
		fireOnWaitingFinished(true, message);
	}

	protected void notifyReportDeclined(String message) {
		fireOnWaitingFinished(false, message);
	}

	/**
	 * Both values are final so the anonymous launcher can capture them for every listener.
	 */
	private void fireOnWaitingFinished(final boolean result, final String message) {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onWaitingFinished(result,message);
			}
		});
	}

	private String getMessageOrDefault(String message, int defaultMessageResId) {
		// A null or empty server text is replaced by the given string resource: an accepted answer
		// with "" shows the accepted default message.
		return message == null || message.length() <= 0 ? getString(defaultMessageResId)
				: message;
	}

	public Photo createPhoto() {
		Photo photo = new Photo();
		// The path is derived from the new id, so every created photo gets a distinct file name;
		// no file is created here.
		photo.setImagePath(getPhotoUri(photo.getId()));
		return photo;
	}

	private Uri getPhotoUri(String id) {
		File photosCacheDir = getStorageDir();
		File imageFile = new File(photosCacheDir, id + ".jpg");
		return Uri.fromFile(imageFile);
	}

	private File getStorageDir() {
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), "TaxiOnline");
		File photosCacheDir = new File(mediaStorageDir, "photos");
		// Creates the folder tree when absent, so both building paths and clearing work on first
		// use.
		if (!photosCacheDir.exists())
			photosCacheDir.mkdirs();
		return photosCacheDir;
	}

}
