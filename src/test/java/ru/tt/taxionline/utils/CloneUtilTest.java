package ru.tt.taxionline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Checks that clone and cloneAll copy deeply: after the original's Date is set to 2000 and a
 * second Date is added, both copies still hold a single Date(1000), and cloneAll returns a new
 * outer list.
 */
public class CloneUtilTest {

	@Test
	public void copiesDeeply() {
		ArrayList<Date> original = new ArrayList<Date>(Arrays.asList(new Date(1000)));
		List<ArrayList<Date>> originals = new ArrayList<ArrayList<Date>>();
		originals.add(original);

		ArrayList<Date> copy = CloneUtil.clone(original);
		List<ArrayList<Date>> copies = CloneUtil.cloneAll(originals);
		// The Date is mutated in place, so a copy that merely shared it would show 2000.
		original.get(0).setTime(2000);
		original.add(new Date(3000));

		assertEquals(Arrays.asList(new Date(1000)), copy);
		assertEquals(1, copies.size());
		assertNotSame(originals, copies);
		assertEquals(Arrays.asList(new Date(1000)), copies.get(0));
	}
}
