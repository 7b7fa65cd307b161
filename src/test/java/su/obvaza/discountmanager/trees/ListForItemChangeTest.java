/*
 * Exercises the undo history list: its length cap, under which the oldest entries fall away, its
 * refusal of a value added twice in a row, and how a value added after stepping back drops the
 * values that were ahead of the pointer.
 */
package su.obvaza.discountmanager.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListForItemChangeTest {

	@Test
	public void undoHistoryHoldsFiftyEntries() {
		ListForItemChange history = new ListForItemChange();
		assertFalse(history.add("s0", null));
		for (int i = 1; i <= 60; i++) {
			assertTrue(history.add("s" + i, null));
		}
		int steps = 0;
		while (history.getPreviousItem() != null) {
			steps++;
		}
		// The sixty values after s0 leave fifty entries, s11 to s60, so going back from s60 takes
		// 49 steps; s0 is still reported as the first value.
		assertEquals(49, steps);
		assertEquals("s11", history.getCurrentItem());
		assertEquals(HistoryItemPlace.FIRST, history.getPlaceOfPointer());
		assertEquals("s0", history.getFirstValue());
	}

	@Test
	public void repeatedValueIsDroppedAndNewChangeCutsRedo() {
		ListForItemChange history = new ListForItemChange();
		history.add("a", null);
		history.add("b", null);
		assertFalse(history.add("b", null));
		history.add("c", null);
		assertEquals("b", history.getPreviousItem());
		assertEquals("a", history.getPreviousItem());
		assertEquals("b", history.getNextItem());
		assertEquals(HistoryItemPlace.MIDDLE, history.getPlaceOfPointer());
		assertTrue(history.add("x", null));
		assertNull(history.getNextItem());
		assertEquals(HistoryItemPlace.LAST, history.getPlaceOfPointer());
		assertEquals("b", history.getPreviousItem());
		assertEquals("a", history.getPreviousItem());
		assertNull(history.getPreviousItem());
	}
}
