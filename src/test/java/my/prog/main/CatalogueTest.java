/*
 * Drives the whole window through WindowDriver against the in-memory catalogue and checks what a
 * user sees. The tests cover the tray list at start, narrowing by category, width and series, the
 * search field together with "Заполнить", and the name and picture of a selected tray. Each test
 * builds its own window. Each test waits with waitFor for the panels' background threads instead
 * of expecting changes at once.
 */
package my.prog.main;

import static my.prog.main.WindowDriver.all;
import static my.prog.main.WindowDriver.codes;
import static my.prog.main.WindowDriver.onEdt;
import static my.prog.main.WindowDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import my.prog.connection.DBConnection;

import org.junit.Test;

/** Start, browse, search and picture, through the window Main builds. */
public class CatalogueTest {

	@Test
	public void startListsTheLadderTraysOfTheCatalogue() throws Exception {
		WindowDriver w = new WindowDriver();
		// the stainless tray's material has iCode 0, so the join leaves it out
		assertEquals(Arrays.asList("100101", "100102", "100103", "100104", "100105", "100201", "100202"),
				codes(w.trays()));
		// Table 0 of PanelKNS lists the series of the trays on show; trays() reads table 1.
		assertEquals(Arrays.asList("ЛЛ", "ЛЛУ"), codes(w.table(PanelKNS.class, 0)));

		// a tray panel given only the connection keeps its own info
		PanelKNS alone = new PanelKNS(new DBConnection());
		// The second table of the lone panel fills to the same seven trays that the window shows.
		waitFor(() -> codes(all(alone, JTable.class).get(1)).size() == 7);
		// the nine-column list model reads rows from the catalogue
		ListTable list = new ListTable();
		list.setQuery("select Code_Number, NameKNS, Cost from [1-KNS] order by Code_Number");
		list.addData(new DBConnection());
		assertEquals("100101", new JTable(list).getValueAt(0, 0));
		assertNull(list.getValueAt(0, 8));
	}

	@Test
	public void categoryAndFiltersNarrowTheList() throws Exception {
		WindowDriver w = new WindowDriver();
		w.click("Перфорированный лоток");
		waitFor(() -> codes(w.trays()).equals(Arrays.asList("110101", "110102")));
		// width combo (4th); its values come from the chosen category only
		JComboBox<?> width = all(w.panel(PanelKNS.class, 0), JComboBox.class).get(3);
		waitFor(() -> width.getItemCount() == 3);
		// Waiting until the category switch is applied keeps that switch from overwriting the
		// width chosen next.
		w.settle();
		// Width items are strings in float form, such as "100.0", matching the filter value that
		// the next test reads back.
		onEdt(() -> width.setSelectedItem("100.0"));
		waitFor(() -> codes(w.trays()).equals(Arrays.asList("110101")));

		w.click("Лестничный лоток");
		waitFor(() -> codes(w.trays()).size() == 7);
		w.settle();
		// Row 1 of the series table is chosen only after the category change has settled.
		onEdt(() -> w.table(PanelKNS.class, 0).setRowSelectionInterval(1, 1)); // series ЛЛУ
		waitFor(() -> codes(w.trays()).equals(Arrays.asList("100201", "100202")));
	}

	@Test
	public void searchNarrowsByCodeOrNameAndFillSetsTheFilters() throws Exception {
		WindowDriver w = new WindowDriver();
		w.select(w.trays(), "100103");
		// After "Заполнить" only the chosen tray fits, and two of the filters read back as its
		// material and width.
		w.click("Заполнить");
		waitFor(() -> codes(w.trays()).equals(Arrays.asList("100103")));
		assertEquals("цинк", w.info.getfilterKNS3());
		assertEquals("100.0", w.info.getfilterKNS12());

		// the search bypasses the filters and reaches the branch list too
		JTextField find = all(w.panel(PanelFind.class, 0), JTextField.class).get(0);
		onEdt(() -> find.setText("ЛЛ 200x50"));
		waitFor(() -> codes(w.trays()).equals(Arrays.asList("100102", "100104", "100105")));
		waitFor(() -> codes(w.otv()).equals(Arrays.asList("200101", "200201", "200111")));
		// a deletion empties the field; then search by code
		onEdt(() -> find.setText(""));
		// Waits for flagClrFinf to return to 0, meaning the program has finished with the emptied
		// field, before typing the code prefix.
		waitFor(() -> w.info.flagClrFinf == 0);
		onEdt(() -> find.setText("10020"));
		waitFor(() -> codes(w.trays()).equals(Arrays.asList("100201", "100202")));
	}

	@Test
	public void selectingShowsNameAndPictureThatOpensLarge() throws Exception {
		WindowDriver w = new WindowDriver();
		PanelInfo panel = w.panel(PanelInfo.class, 0);
		JTextField name = all(panel, JTextField.class).get(0);
		JLabel picture = all(panel, JLabel.class).get(0);
		w.select(w.trays(), "100102");
		waitFor(() -> name.getText().equals("Лоток лестничный ЛЛ 200x50 L3000"));
		waitFor(() -> picture.getIcon() != null && picture.getIcon().getIconWidth() == 170);

		// A single MOUSE_CLICKED with click count 1 at (5,5) is enough to open the large picture.
		onEdt(() -> picture.dispatchEvent(new MouseEvent(picture, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false)));
		// Polls until a showing frame titled "Изображение" exists and returns it.
		Frame big = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && "Изображение".equals(f.getTitle())) {
					return f;
				}
			}
			return null;
		});
		assertNotNull(all(big, JLabel.class).get(0).getIcon());
		assertEquals(400, all(big, JLabel.class).get(0).getIcon().getIconWidth());
	}
}
