/*
 * Ordered registry that forwards application lifecycle calls to each registered controller in
 * registration order and finds controllers by name.
 */
package ru.tt.taxionline.ui.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.services.Services;

public class UiControllers {

	/**
	 * The ArrayList keeps registration order and accepts the same controller twice, in which case
	 * that controller receives each call twice.
	 */
	protected final List<UiController> controllers = new ArrayList<UiController>();

	public void register(UiController controller) {
		controllers.add(controller);
	}

	public void init(Application application) {
		for (UiController controller : controllers) {
			controller.init(application);
		}
	}

	public void initServices(Services services) {
		for (UiController controller : controllers) {
			controller.initServices(services);
		}
	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		for (UiController controller : controllers) {
			controller.onActivityResult(context, requestCode, resultCode, data);
		}
	}

	public void onCreate() {
		for (UiController controller : controllers) {
			controller.onCreate();
		}
	}

	public void onTerminate() {
		for (UiController controller : controllers) {
			controller.onTerminate();
		}
	}

	/**
	 * Linear scan comparing getName with equals: the first match wins, and null is returned when
	 * nothing matches, so callers that cast the result get null.
	 */
	public UiController getController(String name) {
		for (UiController controller : controllers) {
			if (controller.getName().equals(name))
				return controller;
		}
		return null;
	}
}
