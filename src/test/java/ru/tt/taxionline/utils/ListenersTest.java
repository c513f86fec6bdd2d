package ru.tt.taxionline.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Checks that a fire calls the listeners in the order they were added, over the set as it stood
 * when the fire began: a's removals and addition do not change the pass that is running, and they
 * take effect on the next one.
 */
public class ListenersTest {

	private final Listeners<String> listeners = new Listeners<String>();
	private final List<String> fired = new ArrayList<String>();

	private void fire() {
		listeners.fire(new Listeners.ListenerLauncher<String>() {
			@Override
			public void fireListener(String listener) {
				fired.add(listener);
				// "a" removes itself and "b", and adds "c", while the fire runs.
				if (listener.equals("a")) {
					listeners.removeListener("a");
					listeners.removeListener("b");
					listeners.addListener("c");
				}
			}
		});
	}

	@Test
	public void firesInOrderOverSnapshotTakenAtStart() {
		listeners.addListener("a");
		listeners.addListener("b");
		listeners.addListener("d");

		fire();
		assertEquals(Arrays.asList("a", "b", "d"), fired);

		fired.clear();
		fire();
		// b and a are gone now, and c, added during the first fire, comes after d.
		assertEquals(Arrays.asList("d", "c"), fired);
	}
}
