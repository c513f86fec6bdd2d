/*
 * Tracks pending requests so they can be cancelled together. Each started request removes itself
 * once a callback finishes, and detachAllRequests detaches whatever remains and empties the list.
 */
package ru.tt.taxionline.services.common;

import java.util.ArrayList;
import java.util.List;

public class Requests {
	private final List<Request<?>> requests = new ArrayList<Request<?>>();

	public void runRequest(final Request<?> request) {
		// Null requests are ignored. Any finish listener the request already had is replaced.
		if (request != null) {
			requests.add(request);
			request.setOnFinishListener(new Runnable() {
				@Override
				public void run() {
					Requests.this.removeRequest(request);
				}
			});
		}
	}

	public void removeRequest(Request<?> request) {
		requests.remove(request);
	}

	public void detachAllRequests() {
		for (Request<?> request : requests) {
			request.detach();
		}
		requests.clear();
	}
}
