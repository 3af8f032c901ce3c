/*
 * Checks project files through the window and ProjectManager. A save into a folder that does not
 * exist shows a message and keeps the old project name. A real save writes "<name>.project" under
 * project/, and loading brings back the rows and the name. A cancelled chooser leaves the list as
 * it was. The autosave is read at the next start, and "Печать" writes an .xls sheet with totals.
 * Dialogs are answered by threads that choose and answer start, so those calls come before the
 * click that opens the dialog.
 */
package my.prog.main;

import static my.prog.main.WindowDriver.answer;
import static my.prog.main.WindowDriver.choose;
import static my.prog.main.WindowDriver.codes;
import static my.prog.main.WindowDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/** Saving, loading, the autosave and the Excel list. */
public class ProjectFileTest {

	/**
	 * Adds fastener 300101 with the given count and returns only once its row is in the list.
	 */
	private static void addConsoles(WindowDriver w, String count) {
		w.add(w.krp(), "300101", count);
		waitFor(() -> w.row("300101") != null);
	}

	@Test
	public void savedProjectLoadsBackAndACancelledLoadKeepsTheList() throws Exception {
		WindowDriver w = new WindowDriver();
		w.addWithCalculator();
		// The folder is missing, so the save fails; OK is queued for the message that says so.
		choose(new File("no-such-folder/trassa-1"));
		answer(null, JOptionPane.OK_OPTION); // the user is told the project was not saved
		w.click("Сохранить");
		assertEquals("Новый проект", w.info.nameProject);
		File file = new File("project/trassa-1");
		// Both names are deleted so that the length check below can only pass on a file written by
		// this save.
		file.delete();
		new File("project/trassa-1.project").delete();
		choose(file);
		w.click("Сохранить");
		// The save appends ".project" to the chosen name.
		waitFor(() -> new File("project/trassa-1.project").length() > 0);

		answer(null, JOptionPane.YES_OPTION);
		w.click("Очистить");
		waitFor(() -> codes(w.plist()).isEmpty());
		choose(new File("project/trassa-1.project"));
		w.click("Загрузить");
		// The calculator's extra rows come back as well, so a saved group reloads with the counts
		// it had.
		waitFor(() -> "15.0".equals(w.row("100102")[3]) && "8.0".equals(w.row("830101")[3]));
		assertEquals("trassa-1.project", w.info.nameProject);

		// A cancelled load is checked right after the click, with no wait, because nothing should
		// change.
		choose(null);
		w.click("Загрузить");
		assertEquals("15.0", w.row("100102")[3]);
		// fasteners still go to the group of all elements
		addConsoles(w, "2");
		// Column 8 holds the group; a fastener added after a load still gets "0".
		assertEquals("0", w.row("300101")[8]);
	}

	@Test
	public void listFileKeepsShortRowsAndACancelledLoadKeepsTheList() throws Exception {
		ProjectManager pm = new ProjectManager();
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// The first row has all ten fields, while the second has only two, so save and load must
		// cope with short rows.
		rows.add(new String[] { "100102", "Лоток", "цинк", "9.0", "пог.м.", "1480.0", "5.1", "13320.0", "0", "" });
		rows.add(new String[] { "300101", "Консоль" }); // as a loaded row without its empty fields
		File file = new File("list-test.txt");
		choose(file);
		pm.save(rows);
		// A cancelled load leaves the two rows in place.
		choose(null);
		pm.load(rows);
		assertEquals(2, rows.size());
		choose(file);
		// The real load replaces the list instead of appending to it: 2 rows stay 2.
		pm.load(rows);
		assertEquals(2, rows.size());
		assertEquals("Консоль", rows.get(1)[1]);
	}

	@Test
	public void autosaveIsReadBackAtTheNextStart() throws Exception {
		WindowDriver first = new WindowDriver();
		addConsoles(first, "3");
		// getNeedSave returns to 0 once the autosave has been written.
		waitFor(() -> WindowDriver.AUTOSAVE.exists() && first.info.getNeedSave() == 0);

		// keepAutosave keeps the file that the first window wrote, so the new window starts from
		// it.
		WindowDriver next = new WindowDriver(true);
		assertEquals("3.0", next.row("300101")[3]);
	}

	@Test
	public void printWritesTheListWithDuplicatesMergedAndTotals() throws Exception {
		WindowDriver w = new WindowDriver();
		w.addWithCalculator();
		// The list now has seven rows, but the sheet should merge the two 100102 rows into one.
		w.add(w.trays(), "100102", "9"); // the same tray again, outside the calculator's group
		waitFor(() -> codes(w.plist()).size() == 7);
		File xls = new File("spec-test.xls");
		xls.delete();
		choose(new File("spec-test"));
		w.click("Печать");
		waitFor(() -> xls.length() > 0);

		Sheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		assertEquals("Артикул", sheet.getRow(1).getCell(1).getStringCellValue());
		int r = 2;
		double sum = 0;
		double weight = 0;
		// Data rows start at sheet row 2, under the header in row 1, and stop at the first row
		// with no column 1. Column 0 numbers them 1, 2 and so on, column 4 holds the count, column
		// 7 the unit weight and column 8 the sum.
		while (sheet.getRow(r).getCell(1) != null) {
			Row row = sheet.getRow(r);
			assertEquals(r - 1, row.getCell(0).getNumericCellValue(), 0);
			double count = Double.valueOf(row.getCell(4).getStringCellValue());
			sum += Double.valueOf(row.getCell(8).getStringCellValue());
			weight += count * Double.valueOf(row.getCell(7).getStringCellValue());
			if (row.getCell(1).getStringCellValue().equals("100102")) {
				// 15 from the calculator plus 9 makes 24, and 24 × 1480 = 35520.
				assertEquals("24.0", row.getCell(4).getStringCellValue());
				assertEquals("5.1", row.getCell(7).getStringCellValue());
				assertEquals("35520.0", row.getCell(8).getStringCellValue());
			}
			r++;
		}
		assertEquals(6, r - 2);
		// The totals follow directly after the last data row: the sum in row r, the weight in row
		// r+1 and a warning in row r+2.
		assertEquals("Итого с НДС:", sheet.getRow(r).getCell(7).getStringCellValue());
		assertEquals(sum, sheet.getRow(r).getCell(8).getNumericCellValue(), 0.001);
		assertEquals("Общий вес:", sheet.getRow(r + 1).getCell(7).getStringCellValue());
		assertEquals(weight, sheet.getRow(r + 1).getCell(8).getNumericCellValue(), 0.00001);
		assertTrue(sheet.getRow(r + 2).getCell(0).getStringCellValue().startsWith("Внимание!"));
	}
}
