/*
 * Exercises the project list through the window: adding a tray with and without the calculator,
 * adding branches and fasteners, changing a quantity by double click, and deleting or clearing
 * rows after confirmation. Rows are String arrays from info.getListPlist(). Column 3 holds the
 * quantity in the form "n.0", column 7 the sum and column 8 the group number.
 */
package my.prog.main;

import static my.prog.main.WindowDriver.all;
import static my.prog.main.WindowDriver.answer;
import static my.prog.main.WindowDriver.codes;
import static my.prog.main.WindowDriver.onEdt;
import static my.prog.main.WindowDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Adding trays, branches and fasteners, and changing, deleting and clearing rows. */
public class ProjectListTest {

	/**
	 * Throws NullPointerException when no row has that code, so callers wait for the row first.
	 */
	private static String qty(WindowDriver w, String code) {
		return w.row(code)[3];
	}

	@Test
	public void withoutCalculatorTheQuantityIsAskedAndRoundedUpToWholeTrays() throws Exception {
		WindowDriver w = new WindowDriver();
		w.select(w.trays(), "100102");
		// Cancels the first quantity dialog, waits for it to close and answers "7" in the second,
		// which shows that a cancel asks again instead of adding.
		new Thread(() -> { // a cancelled quantity is asked again
			JOptionPane cancelled = WindowDriver.showing(JOptionPane.class);
			SwingUtilities.invokeLater(() -> cancelled.setValue(JOptionPane.CANCEL_OPTION));
			waitFor(() -> !cancelled.isShowing());
			answer("7", JOptionPane.OK_OPTION);
		}).start();
		w.click("Добавить");
		// 7 m of 3 m trays: 3 pieces, 9 m
		waitFor(() -> w.row("100102") != null);
		// 9.0 m at 1480.0 gives 13320.0; only the first nine fields are compared.
		assertArrayEquals(new String[] { "100102", "Лоток лестничный ЛЛ 200x50 L3000", "цинк", "9.0", "пог.м.",
				"1480.0", "5.1", "13320.0", "0" }, Arrays.copyOf(w.row("100102"), 9));
	}

	@Test
	public void calculatorAddsConnectorsBoltsWashersNutsAndCovers() throws Exception {
		WindowDriver w = new WindowDriver();
		w.addWithCalculator();
		// Five 3 m trays read as 15.0, since this tray's quantity is in metres.
		assertEquals("15.0", qty(w, "100102"));
		assertEquals("8.0", qty(w, "830101")); // 2 per joint, 4 joints
		assertEquals("16.0", qty(w, "850408-2")); // 2 bolts per connector
		// Twice the bolt count (2 × 16) for this item, and the same count as the bolts for the
		// next one.
		assertEquals("32.0", qty(w, "850508-2"));
		assertEquals("16.0", qty(w, "850608-2"));
		assertEquals("15.0", qty(w, "150102")); // cover 200 of thickness 1.0
		assertEquals("25.6", w.row("850508-2")[7]); // 32 washers at 0.8, not a kopeck more
		assertEquals("0.002", w.row("850508-2")[6]);
		// the calculator resets for the next element
		waitFor(() -> !all(w.panel(LCalc.class, 0), JCheckBox.class).get(0).isSelected());
	}

	@Test
	public void branchOfTheSelectedTrayGoesIntoItsGroupAndRecountsConnectors() throws Exception {
		WindowDriver w = new WindowDriver();
		w.addWithCalculator();
		// the branch list holds the branches tied to tray 100102 that fit its size
		waitFor(() -> codes(w.otv()).equals(Arrays.asList("200101", "200201")));
		onEdt(() -> all(w.panel(LCalc.class, 0), JCheckBox.class).get(0).doClick());
		answer("2", JOptionPane.OK_OPTION);
		// The count "2" queued above is used here, giving 8 − 2 × 2 = 4 connectors and 4 × 2 + 2 ×
		// 4 = 16 bolts.
		w.doubleClick(w.otv(), "200101");
		waitFor(() -> w.row("200101") != null);
		assertEquals("2.0", qty(w, "200101"));
		// The branch joins the tray's group rather than group 0.
		assertEquals(w.row("100102")[8], w.row("200101")[8]);
		assertEquals("4.0", qty(w, "830101")); // each corner takes off two connectors
		assertEquals("16.0", qty(w, "850408-2")); // 8 for connectors, 4 per corner
	}

	@Test
	public void fastenerIsAddedWithItsCountAndSelectionsClearEachOther() throws Exception {
		WindowDriver w = new WindowDriver();
		w.select(w.trays(), "100102");
		w.select(w.otv(), "200101");
		// Each new selection in one table clears the others, and the last one clears the fastener
		// table again.
		waitFor(() -> w.trays().getSelectedRow() == -1);
		w.select(w.krp(), "300101");
		waitFor(() -> w.otv().getSelectedRow() == -1);
		answer("4", JOptionPane.OK_OPTION);
		w.click("Добавить");
		waitFor(() -> w.row("300101") != null);
		assertEquals("4.0", qty(w, "300101"));
		assertEquals("0", w.row("300101")[8]);
		w.select(w.trays(), "100101");
		waitFor(() -> w.krp().getSelectedRow() == -1);
	}

	@Test
	public void zeroOrTextBranchCountAddsNothing() throws Exception {
		WindowDriver w = new WindowDriver();
		// A count of "0" and a count of "два" both leave the list without a 200101 row.
		w.add(w.otv(), "200101", "0");
		answer("два", JOptionPane.OK_OPTION);
		w.click("Добавить");
		assertNull(w.row("200101"));
	}

	@Test
	public void doubleClickChangesTheQuantityAndRecalculatesTheGroup() throws Exception {
		WindowDriver w = new WindowDriver();
		w.addWithCalculator();
		w.doubleClick(w.plist(), " "); // a blank row has nothing to change
		answer("12", JOptionPane.OK_OPTION);
		w.doubleClick(w.plist(), "100102");
		// 12 m of 3 m trays is 4 pieces with 3 joints, so 3 × 2 = 6 connectors, and the cover
		// follows the new length.
		waitFor(() -> qty(w, "100102").equals("12.0"));
		assertEquals("6.0", qty(w, "830101")); // 4 trays, 3 joints
		assertEquals("12.0", qty(w, "150102"));
	}

	@Test
	public void deleteAndClearAskFirst() throws Exception {
		WindowDriver w = new WindowDriver();
		w.add(w.krp(), "300101", "4");
		w.add(w.krp(), "300102", "1");
		// Rows are listed newest first.
		waitFor(() -> codes(w.plist()).equals(Arrays.asList("300102", "300101")));
		answer(null, JOptionPane.YES_OPTION);
		w.click("Удалить"); // no row selected: nothing is deleted
		w.select(w.plist(), "300101");
		onEdt(() -> w.plist().clearSelection());
		answer(null, JOptionPane.YES_OPTION);
		w.click("Удалить");
		assertEquals(Arrays.asList("300102", "300101"), codes(w.plist()));

		w.select(w.plist(), "300102");
		// NO keeps the selected row, and the YES that follows deletes it.
		answer(null, JOptionPane.NO_OPTION);
		w.click("Удалить");
		assertEquals(Arrays.asList("300102", "300101"), codes(w.plist()));
		answer(null, JOptionPane.YES_OPTION);
		w.click("Удалить");
		waitFor(() -> codes(w.plist()).equals(Arrays.asList("300101")));

		w.addWithCalculator();
		answer(null, JOptionPane.YES_OPTION);
		w.click("Очистить");
		waitFor(() -> codes(w.plist()).isEmpty());
		// The cleared list still holds at least 12 rows, all blank, which codes skips.
		assertTrue(w.info.getListPlist().size() >= 12);
	}
}
