/*
 * Installs itself as the process default handler for uncaught exceptions and passes each exception
 * that handleException does not claim to the handler that was set before. assign must run first so
 * that the earlier handler is stored.
 */
package ru.tt.taxionline.utils;

public abstract class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
	protected Thread.UncaughtExceptionHandler defaultExceptionHandler;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(thread, ex)) {
			defaultExceptionHandler.uncaughtException(thread, ex);
		}
	}

	protected abstract boolean handleException(Thread thread, Throwable ex);

	public void assign() {
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

}
