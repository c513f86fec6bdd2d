/*
 * Wraps a list of requests so that each operation holds one private lock, letting several threads
 * add, remove and read it.
 */
package ru.tt.taxionline.server;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.server.ServerApiRequestes.Request;

public class RequestCollection {
	private final List<Request<?, ?>> requestes = new ArrayList<Request<?, ?>>(200);
	private final Object _lock = new Object();

	public int size() {
		synchronized (_lock) {
			return requestes.size();
		}
	}

	public void clear() {
		synchronized (_lock) {
			requestes.clear();
		}
	}

	public boolean remove(Request<?, ?> request) {
		synchronized (_lock) {
			return requestes.remove(request);
		}
	}

	public void add(Request<?, ?> request) {
		synchronized (_lock) {
			requestes.add(request);
		}
	}

	/**
	 * Returns a snapshot, so callers can iterate without holding the lock while others change the
	 * list.
	 */
	public List<Request<?, ?>> copy() {
		synchronized (_lock) {
			return new ArrayList<Request<?, ?>>(requestes);
		}
	}
}
