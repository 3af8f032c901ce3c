package my.prog.main;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import my.prog.connection.DBConnection;

/**
 * Drives the program's window as Main builds it, and answers its dialogs from the test.
 */
class WindowDriver {

	static final File AUTOSAVE = new File("project/Новый проект.project");
	private static final List<InfoSet> started = new ArrayList<InfoSet>();

	final InfoSet info;
	final JFrame frame;

	/** A window that starts with an empty project. */
	WindowDriver() throws Exception {
		this(false);
	}

	/** Waits for the earlier windows of this JVM to finish their autosave first. */
	WindowDriver(boolean keepAutosave) throws Exception {
		// Earlier windows may still autosave to the same file; a late write would refill AUTOSAVE
		// after the delete below.
		for (InfoSet earlier : started) {
			waitFor(() -> earlier.getNeedSave() == 0 && earlier.getflagUpdatePlist() == 0);
		}
		new File("project").mkdirs();
		if (!keepAutosave) {
			AUTOSAVE.delete();
		}
		DBConnection connect = new DBConnection();
		info = new InfoSet(connect);
		frame = Main.createFrame(connect, info);
		started.add(info);
		onEdt(() -> frame.setVisible(true));
		// The tray table is filled asynchronously; a non-empty first cell means loading is done.
		waitFor(() -> !trays().getValueAt(0, 0).equals(""));
		settle();
	}

	/** Waits until the tray panel has applied the last filter change, as a user's next click would. */
	void settle() {
		waitFor(() -> info.getflagUpdateKNS() == 0 && info.getflagUpdateParam() == 0);
	}

	/** Adds 5 pieces of tray 100102 with the straight connector and 1.0 covers. */
	void addWithCalculator() {
		LCalc calc = panel(LCalc.class, 0);
		select(trays(), "100102");
		waitFor(() -> info.getFlagClrPCalc() == 0); // the calculator has reset after the last add
		onEdt(() -> all(calc, JCheckBox.class).get(0).doClick());
		JComboBox<?> soed = all(calc, JComboBox.class).get(0);
		waitFor(() -> calc.getState() == 0 && ((DefaultComboBoxModel<?>) soed.getModel())
				.getIndexOf("Соединитель прямой") > 0);
		onEdt(() -> {
			all(calc, JRadioButton.class).get(0).doClick(); // крепеж ДА
			all(calc, JRadioButton.class).get(2).doClick(); // крышка ДА
			soed.setSelectedItem("Соединитель прямой");
			all(calc, JComboBox.class).get(1).setSelectedItem("1.0");
			// the user types 55 and deletes the last digit
			JTextField count = all(calc, JTextField.class).get(1);
			// Deleting the last digit of "55" leaves "5", the five pieces this method adds.
			count.setText("55");
			count.select(1, 2);
			count.replaceSelection("");
		});
		click("Добавить");
		waitFor(() -> row("100102") != null);
		waitFor(() -> info.getIsUseClc() == 0); // the calculator has reset
	}

	JTable trays() {
		return table(PanelKNS.class, 1);
	}

	JTable plist() {
		return table(PLIST.class, 0);
	}

	JTable otv() {
		return all(panel(PanelOtvKrp.class, 0), JTable.class).get(0);
	}

	JTable krp() {
		return all(panel(PanelOtvKrp.class, 1), JTable.class).get(0);
	}

	JTable table(Class<? extends Container> panel, int index) {
		return all(panel(panel, 0), JTable.class).get(index);
	}

	<T extends Container> T panel(Class<T> type, int index) {
		return all(frame, type).get(index);
	}

	/** Codes shown in a table, blank rows left out. */
	static List<String> codes(JTable table) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < table.getModel().getRowCount(); i++) {
			String code = table.getModel().getValueAt(i, 0).toString().trim();
			if (!code.isEmpty()) {
				codes.add(code);
			}
		}
		return codes;
	}

	/** Row of the project list with that code, or null. */
	String[] row(String code) {
		for (String[] row : info.getListPlist()) {
			if (row[0].equals(code)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Every matching row replaces the selection, so with duplicates the last match stays selected.
	 */
	void select(JTable table, String code) {
		settle();
		onEdt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (table.getValueAt(i, 0).equals(code)) {
					table.setRowSelectionInterval(i, i);
				}
			}
		});
	}

	/** Selects the code, then "Добавить" with the count answered. */
	void add(JTable table, String code, String count) {
		select(table, code);
		// Ordered before the click, which blocks while the count dialog is open.
		answer(count, JOptionPane.OK_OPTION);
		click("Добавить");
	}

	void doubleClick(JTable table, String code) {
		select(table, code);
		onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, 1, 1, 2, false)));
	}

	void click(String text) {
		onEdt(() -> {
			for (AbstractButton b : all(frame, AbstractButton.class)) {
				if (text.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
			throw new AssertionError("no button " + text);
		});
	}

	/** Answers the next option pane: input (or null for none), then the option pressed. */
	static void answer(Object input, int option) {
		new Thread(() -> {
			JOptionPane pane = showing(JOptionPane.class);
			SwingUtilities.invokeLater(() -> {
				if (input != null) {
					pane.setInputValue(input);
				}
				pane.setValue(option);
			});
		}).start();
	}

	/** Picks a file in the next file dialog; null cancels it. */
	static void choose(File file) {
		new Thread(() -> {
			JFileChooser chooser = showing(JFileChooser.class);
			SwingUtilities.invokeLater(() -> {
				if (file == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
			});
		}).start();
	}

	static <T extends Component> T showing(Class<T> type) {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !all(w, type).isEmpty()) {
					return all(w, type).get(0);
				}
			}
			return null;
		});
	}

	/**
	 * Walks depth first and leaves out the root itself, so the indexes used with it follow that
	 * order.
	 */
	static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * An AssertionError thrown on the EDT comes back here wrapped, first by invokeAndWait and then
	 * in a RuntimeException.
	 */
	static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits up to 10 s for a true or non-null answer. */
	static <T> T waitFor(Callable<T> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				Thread.sleep(50);
			} catch (Exception e) {
				// the program's threads may be refilling a list; ask again
			}
		}
		// This throws AssertionError after 10 000 ms, so the return below only satisfies the
		// compiler.
		assertTrue("timed out", false);
		return null;
	}
}
