/*
 * Wraps the success and failure callbacks of one asynchronous server call so they can be
 * cancelled. After detach(), runCallback and runErrorCallback do nothing. When either callback
 * runs, it then triggers the optional finish listener, which Requests uses to drop the request
 * from its list. The createForVoid factories turn plain Runnables into Action callbacks for calls
 * that return no result.
 */
package ru.tt.taxionline.services.common;

import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.utils.Action;

public class Request<T> {
	private boolean isActive = true;
	private final Action<T> onSuccess;
	private final Action<ServerApiRequestes.Error> onFail;
	private Runnable onFinish = null;

	/**
	 * The Runnable is adapted by ignoring the Error argument. A null Runnable leaves onFail null,
	 * so failures are skipped.
	 */
	public Request(Action<T> callback, final Runnable errorCallback) {
		this.onSuccess = callback;
		this.onFail = errorCallback != null
				? new Action<ServerApiRequestes.Error>(){
					@Override
					public void action(ServerApiRequestes.Error parameter) {
						errorCallback.run();
					}
				}
				: null;
	}

	public Request(Action<T> callback, Action<ServerApiRequestes.Error> errorCallback) {
		this.onSuccess = callback;
		this.onFail = errorCallback;
	}

	public void detach() {
		isActive = false;
	}

	public void runCallback(T object) {
		// The finish listener fires only after the success callback has actually run, so a
		// detached request, or one with no success callback, does not report completion here.
		if (onSuccess != null && isActive) {
			onSuccess.action(object);
			runOnFinish();
		}
	}

	public void runErrorCallback(ServerApiRequestes.Error error) {
		if (onFail != null && isActive) {
			onFail.action(error);
			runOnFinish();
		}
	}

	private void runOnFinish() {
		if (onFinish != null)
			onFinish.run();
	}

	public void setOnFinishListener(Runnable runnable) {
		this.onFinish = runnable;
	}

	public static Request<Void> createForVoid(Runnable callback, final Action<ServerApiRequestes.Error> errorCallback) {
		final Action<Void> callbackAction = createFromRunnable(callback);
		return new Request<Void>(callbackAction, errorCallback);
	}

	/**
	 * Returns null for a null Runnable, so the constructor's null checks still suppress that
	 * callback. The argument passed to the Action is discarded.
	 */
	private static <T> Action<T> createFromRunnable(final Runnable action) {
		return action == null ? null : new Action<T>() {
            @Override
            public void action(T t) {
                action.run();
            }
        };
	}

	public static Request<Void> createForVoid(Runnable callback, final Runnable errorCallback) {
		final Action<Void> callbackAction = createFromRunnable(callback);
		final Action<ServerApiRequestes.Error> onFail = createFromRunnable(errorCallback);
		return new Request<Void>(callbackAction, onFail);
	}

	public static Request<Void> createForVoid(Runnable callback) {
		final Action<Void> callbackAction = createFromRunnable(callback);
		// The cast selects the Action overload, since a bare null matches both constructors and is
		// ambiguous.
		return new Request<Void>(callbackAction, (Action<ServerApiRequestes.Error>)null);
	}
}
