/*
 * Shows one of two InfoSet lists in a single-selection table: type "2" shows the list titled
 * "Ответвления", and any other type shows the list titled "Крепеж". Selecting a row makes its code
 * the current record of that kind in InfoSet, and a double click calls info.addCurRec. The
 * constructor starts a thread that polls InfoSet every 100 ms. When the flag for this panel's kind
 * is 1, the thread refreshes the table or clears its selection on the Swing thread and then sets
 * the flag back to 0. Other code asks for a refresh simply by setting one of those flags.
 */
package my.prog.main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

/**
 * Список ответвлений (тип "2") или крепежа (тип "3"). Выбранная строка становится текущей записью
 * этого типа, "Добавить" или двойной щелчок добавляют ее в проект.
 */
public class PanelOtvKrp extends JPanel implements Runnable {

	private static final long serialVersionUID = -2315904218650297523L;
	static final Logger logger = Logger.getLogger(PanelOtvKrp.class);

	private DBConnection connect;
	private InfoSet info = null;
	private boolean isOtv; // true - ответвления, false - крепеж
	private TovarTable tableList;
	private JTable jTable1;

	public PanelOtvKrp(DBConnection connect, InfoSet info, String type) {
		this.connect = connect;
		this.info = info;
		// Any type other than "2", not only "3", produces the "Крепеж" variant.
		this.isOtv = type.equals("2");
		this.setLayout(new GridBagLayout());
		init();
		// The thread is started only after init, so run never sees tableList or jTable1 unset; the
		// loop has no exit condition.
		new Thread(this).start();
	}

	public void init() {
		// The model wraps the InfoSet list itself, so fireTableDataChanged in run shows whatever
		// InfoSet has put into that list.
		tableList = new TovarTable(isOtv ? info.getsListOtv() : info.getsListKrp());
		jTable1 = new JTable(tableList);
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setBorder(BorderFactory.createTitledBorder(isOtv ? "Ответвления" : "Крепеж"));
		this.add(new JScrollPane(jTable1), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int selIndex = jTable1.getSelectedRow();
				// A cleared selection, including the one that run makes, arrives here as -1 and
				// leaves the current record unchanged.
				if (selIndex == -1) {
					return;
				}
				// строки-пустышки дают пустой код
				String code = tableList.getValueAt(selIndex, 0).toString().trim();
				logger.info("Выбран " + code);
				if (isOtv) {
					info.setcurRecOTV(code);
					info.setcurType("2");
				} else {
					info.setcurRecKrp(code);
					info.setcurType("3");
				}
				info.setpicSeriesID(code);
			}
		});

		jTable1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only the second click of a pair adds anything. The first click has already made
				// the row current through the selection listener.
				if (e.getClickCount() == 2) {
					logger.info("mouseClicked Double ");
					info.addCurRec();
				}
			}
		});
	}

	@Override
	public void run() {
		while (true) {
			try {
				// список и выбор меняются в потоке Swing
				SwingUtilities.invokeAndWait(() -> {
				if (isOtv && info.getflagUpdateOtv() == 1) {
					tableList.fireTableDataChanged();
					info.setflagUpdateOtv(0);
				}
				if (!isOtv && info.getflagUpdateKrp() == 1) {
					// Only the fastener list is rebuilt here before the redraw; the branch list is
					// redrawn exactly as it stands.
					info.initKrp();
					tableList.fireTableDataChanged();
					info.setflagUpdateKrp(0);
				}
				// Setting clrFocusOTV or clrFocusKRP to 1 clears this panel's selection once, and
				// the selection listener then sees -1.
				if (isOtv && info.clrFocusOTV == 1) {
					jTable1.clearSelection();
					info.clrFocusOTV = 0;
				}
				if (!isOtv && info.clrFocusKRP == 1) {
					jTable1.clearSelection();
					info.clrFocusKRP = 0;
				}
				});
				// The sleep sits outside invokeAndWait, so the Swing thread is free between polls.
				// A failed poll is only printed, and the loop continues.
				Thread.sleep(100);
			} catch (InterruptedException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
