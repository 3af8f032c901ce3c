/*
 * Shows a project list in a table and edits it through buttons for add, delete, clear, print, save
 * and load, plus a double-click that changes a row's quantity. The table and the handlers share
 * InfoSet: its list backs the table, and its flags drive updates. Handlers change the list or
 * raise the needSave and flagUpdatePlist flags. The constructor builds the UI in init before
 * starting a background thread. That thread polls those flags forever, autosaving through
 * ProjectManager and refreshing the title and repaint.
 */
package my.prog.main;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

/**
 * Runnable is implemented so the constructor can hand this panel to its own polling thread.
 */
public class PLIST extends JPanel implements Runnable  {
	private static final long serialVersionUID = 7332398079801372253L;
	static final Logger logger = Logger.getLogger(PLIST.class);

	private Integer flagUpdate = 1;
	private ListTable tableList;

	private DBConnection connect;
	private InfoSet info = null;
	/**
	 * Holds the column-0 text of the selected row. It is only written to the log.
	 */
	private String selectRec;
	
	/**
	 * Row index of the first selected row, or -1 when none is selected. The delete handler reads
	 * it.
	 */
	int selIndexDel = -1;
	private int fTime = 1;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JButton jButton4;
	private JButton jButton5;
	private JButton jLoadButton;
	private JPanel jPanel15;
	private JScrollPane jScrollPane3;
	private JTable jTable1;

	/**
	 * The thread starts only after init, so run never sees unbuilt components or an unset info.
	 */
	public PLIST(DBConnection connect, InfoSet info) {
		logger.info("Create PLIST START");
		this.connect = connect;
		this.info = info;

		this.setLayout(new GridBagLayout());
		this.init();
		new Thread(this).start();
		logger.info("Create PLIST END");
	}
	
	public void init() {
		// The table model is built on the same list that autoload, padding and load later fill.
		this.tableList = new ListTable(info.getListPlist());
		jPanel15 = new JPanel();
		jScrollPane3 = new JScrollPane();
		jTable1 = new JTable(this.tableList);
		jButton1 = new JButton();
		jButton2 = new JButton();
		jButton3 = new JButton();
		jButton4 = new JButton();
		jButton5 = new JButton();
		jLoadButton = new JButton();
		
		this.jPanel15.setBorder(BorderFactory.createTitledBorder("Новый проект"));
		this.add(jPanel15, new GridBagConstraints(0, 0, 10, 12, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		

		this.jScrollPane3.setViewportView(this.jTable1);
		// The scroll bar is always shown, so the table width does not shift when rows are added.
		this.jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Widths are set by header identifier, so a column matching none of these keeps its
		// default width.
		TableColumnModel columnModel = jTable1.getColumnModel();
		Enumeration<TableColumn> e = columnModel.getColumns();
		int j = 0;
		TableColumn column;
		while (e.hasMoreElements()) {
			column = e.nextElement();
			if (column.getIdentifier().equals("Артикул")) {
				column.setMinWidth(65);
				column.setMaxWidth(65);
			}
			if (column.getIdentifier().equals("Наименование")) {
				column.setMinWidth(100);
				column.setMaxWidth(700);
				column.setPreferredWidth(350);
			}

			if (column.getIdentifier().equals("Покрытие")) {
				column.setMinWidth(10);
				column.setMaxWidth(65);
				column.setPreferredWidth(65);
			}
			if (column.getIdentifier().equals("Кол-во")) {
				column.setMinWidth(10);
				column.setMaxWidth(100);
				column.setPreferredWidth(65);
			}
			if (column.getIdentifier().equals("Ед.Изм")) {
				column.setMinWidth(10);
				column.setMaxWidth(50);
				column.setPreferredWidth(50);
			}
			if (column.getIdentifier().equals("Цена, руб")) {
				column.setMinWidth(25);
				column.setMaxWidth(100);
				column.setPreferredWidth(65);
			}
			if (column.getIdentifier().equals("Вес")) {
				column.setMinWidth(25);
				column.setMaxWidth(100);
				column.setPreferredWidth(65);
			}
			if (column.getIdentifier().equals("Сумма, руб")) {
				column.setMinWidth(25);
				column.setMaxWidth(100);
				column.setPreferredWidth(65);
			}
			// A zero width hides GR from view while it stays in the model.
			if (column.getIdentifier().equals("GR")) {
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);
			}

		}
		
		// Renderers are set by model index 0 to 8, so the model must have at least nine columns or
		// getColumn throws.
		jTable1.getColumnModel().getColumn(1).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(2).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(3).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(4).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(5).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(6).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(7).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(8).setCellRenderer(new Render());
		jTable1.getColumnModel().getColumn(0).setCellRenderer(new Render());
		

		
		
		this.jButton1.setFont(InitParam.font);
		this.jButton2.setFont(InitParam.font);
		this.jButton3.setFont(InitParam.font);
		this.jButton4.setFont(InitParam.font);
		this.jButton5.setFont(InitParam.font);
		this.jLoadButton.setFont(InitParam.font);
		
		
		this.jButton1.setText("Добавить");
		this.jButton2.setText("Удалить");
		this.jButton3.setText("Очистить");
		this.jButton4.setText("Печать");
		this.jButton5.setText("Сохранить");
		this.jLoadButton.setText("Загрузить");
		this.jPanel15.setLayout(new GridBagLayout());
		this.jPanel15.add(this.jScrollPane3,
				new GridBagConstraints(0, 0, 5, 12, 1.0, 12.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		this.jPanel15.add(this.jButton1,
				new GridBagConstraints(6, 0, 1, 2, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel15.add(this.jButton2,
				new GridBagConstraints(6, 2, 1, 2, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel15.add(this.jButton3,
				new GridBagConstraints(6, 4, 1, 2, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel15.add(this.jButton4,
				new GridBagConstraints(6, 6, 1, 2, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel15.add(this.jButton5,
				new GridBagConstraints(6, 8, 1, 2, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.jPanel15.add(this.jLoadButton,
				new GridBagConstraints(6, 10, 1, 2, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// On an IOException the trace is only printed. nameProject stays empty and startup carries
		// on with whatever lm holds.
		ProjectManager pm = new ProjectManager();
		String nameProject = "";
		try {
			nameProject = pm.autoload(info.lm);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		info.lm.updatePList(info.getListPlist());
		info.lm.printInfo();

		// Only slots 0 to 8 are filled, so slot 9 stays null.
		String[] emptyRow = new String[10];
		emptyRow[0] = "";
		emptyRow[1] = "";
		emptyRow[2] = "";
		emptyRow[3] = "";
		emptyRow[4] = "";
		emptyRow[5] = "";
		emptyRow[6] = "";
		emptyRow[7] = "";
		emptyRow[8] = "";

		logger.info(" !!!!!!!!!!  загрузили - дополняем" + nameProject);

		// Pads the list to 15 rows. For example, 4 loaded rows get 11 blank rows. The same array
		// object is appended for each of them.
		while (info.getListPlist().size() < 15) {
			info.getListPlist().add(emptyRow);
		}

		logger.info(" !!!!!!!!!! SetProject name " + nameProject);
		ListSelectionModel selModel = jTable1.getSelectionModel();
		selModel.addListSelectionListener(new ListSelectionListener() {

			@SuppressWarnings("unused")
			@Override
			public void valueChanged(ListSelectionEvent e) { // запоминаем выбранную строку для удаления
				String result = "";

				// Only the first selected row is kept, in selIndexDel and selectRec, for the
				// delete button; with no row selected selIndexDel is -1.
				int[] selectedRows = jTable1.getSelectedRows();
				selIndexDel = -1;
				// Math.min(1, ...) gives at most one pass. With rows {3, 5} selected, result
				// becomes the row-3 key followed by ", ", and selIndexDel is 3.
				for (int i = 0; i < Math.min(1, selectedRows.length); i++) {
					int selIndex = selectedRows[i];

					TableModel model = jTable1.getModel();
					Object value = model.getValueAt(selIndex, 0);

					result += value;
					if (i != selectedRows.length - 1)
						result += ", ";
					selIndexDel = selIndex;
				}

				logger.info("result " + result);
				logger.info("selIndexDel " + selIndexDel);
				selectRec = result;

			}
		});

		//////////////// Обработчики событий

		ActionListener albAdd = new ActionListener() { // Добавить

			@Override
			public void actionPerformed(ActionEvent e) {
				// Adding goes through InfoSet alone; this panel does not touch the table model
				// here.
				info.addCurRec();
			}
		};

		ActionListener albPrn = new ActionListener() { // Печать

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The live list is printed, including any blank padding rows.
					new PrintList(info.getListPlist());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		};
		jButton4.addActionListener(albPrn);

		/////////////////// -------- Удаляем
		{
			ActionListener albDel = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					logger.info("---Del! " + selectRec);
					// Only YES with a selected row deletes. No, Cancel or closing the dialog
					// leaves the list as it is. needSave is raised on every answer, so run
					// autosaves after any dialog.
					int result = JOptionPane.showConfirmDialog(PLIST.this, "Удалить запись?", "Запрос подтверждения",
							JOptionPane.YES_NO_CANCEL_OPTION);
					if (result == JOptionPane.YES_OPTION && selIndexDel >= 0) {
						info.DelRecList(selIndexDel);
					}
					info.setNeedSave(1);
				}
			};

			ActionListener albClr = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					int result = JOptionPane.showConfirmDialog(PLIST.this, "Очистить весь список?", "Запрос подтверждения",
							JOptionPane.YES_NO_CANCEL_OPTION);
					if (result == JOptionPane.YES_OPTION) {
						info.clrAllRecList();
					}
					info.setNeedSave(1);
				}
			};

			jButton1.addActionListener(albAdd);
			jButton2.addActionListener(albDel);
			jButton3.addActionListener(albClr);
		}
		
		
		
		ActionListener albSave = new ActionListener() { // Сохранить

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// save returns the project name. It becomes the panel title at once, and
					// flagUpdatePlist makes run set the title and repaint again. On an IOException
					// the user is shown the message and the name is left unchanged.
					ProjectManager pm = new ProjectManager();
					String nameProject = "";
					nameProject = pm.save(info.lm);
					info.nameProject = nameProject;
					setTitle();
					info.setflagUpdatePlist(1);
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(PLIST.this, "Проект не сохранен: " + e1.getMessage());
				}
			}
		};
		jButton5.addActionListener(albSave);
		
		ActionListener albLoad = new ActionListener() { 

			@SuppressWarnings("deprecation")
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					ProjectManager pm = new ProjectManager();
					String nameProject = "";
					// The old background is kept so the button can be turned back after it shows
					// red for the load.
					Color cb =  jLoadButton.getBackground();
					jLoadButton.setBackground(Color.red );
					nameProject = pm.load(info.lm);
					
					
					info.lm.updatePList(info.getListPlist());
					// Load pads with single-space cells up to 12 rows, while startup pads with
					// empty strings up to 15.
					String[] emptyRow = new String[10];
					emptyRow[0] = " ";
					emptyRow[1] = " ";
					emptyRow[2] = " ";
					emptyRow[3] = " ";
					emptyRow[4] = " ";
					emptyRow[5] = " ";
					emptyRow[6] = " ";
					emptyRow[7] = " ";
					emptyRow[8] = " ";

					while (info.getListPlist().size() < 12) {
						info.getListPlist().add(emptyRow);
					}
					jLoadButton.setBackground(cb);

					logger.info(" !!!!!!!!!! SetProject name " + nameProject);
					info.nameProject = nameProject;
					setTitle();
					info.setflagUpdatePlist(1);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// needSave is raised whether or not the load succeeded.
				info.setNeedSave(1);
			}
		};
		jLoadButton.addActionListener(albLoad);
		
		{
			// изменение количества по двойному щелчку

			MouseListener altm2 = new MouseListener() {

				@Override
				public void mouseClicked(MouseEvent e) {
					logger.info("mouseClicked ");
					// Single clicks only log. A double click reads the row's key (column 0), count
					// (column 3) and group (column 8).
					if (e.getClickCount() == 2) {
						logger.info("mouseClicked Double ");
						JTable obj = ((JTable) e.getSource());
						System.out.println("obj.getSelectedColumn()=" + obj.getSelectedColumn());
						System.out.println("obj.getSelectedRow()=" + obj.getSelectedRow());
						int selectedRows = obj.getSelectedRow();
						TableModel model = obj.getModel();
						Object value = model.getValueAt(selectedRows, 0);
						Object count = model.getValueAt(selectedRows, 3);
						Object gr = model.getValueAt(selectedRows, 8);
						System.out.println("8 =" + gr);
						
						
						// icount stays 0 when the count cell is not a number.
						float icount = 0;
						try {
							icount = Float.valueOf((String) count);
							logger.info("iCountKrep " + icount);
						} catch (NumberFormatException nfe) {
							System.out.println(nfe.toString());
						}

						System.out.println("selectedRows" + value + " " + count);

						Map<String, Element> hashMap = info.hashMap;
						Element elm = hashMap.get((String) value);
						// пустые строки списка не меняем
						if (elm == null) {
							return;
						}
						
						String countnew = null;
						int icountnew = 0;
						double ivvod = 0;
						int insertIsFine = 0;
						// The dialog repeats until the input parses as a double. Cancel
						// substitutes the old count, so cancelling on a numeric count ends the
						// loop with ivvod equal to it and skips the update.
						while (insertIsFine == 0) {
							if (elm.getCostByMetr() == 1) {
								countnew = JOptionPane.showInputDialog("Новое количество пог.м.?", count);
							} else {
								countnew = JOptionPane.showInputDialog("Новое количество?", count);
							}
							System.out.println("countnew " + countnew);
							try {
								if (countnew == null) {
									countnew = (String) count;
								}

								ivvod = Double.valueOf(countnew);
								logger.info("ivvod " + ivvod);
								insertIsFine = 1;
							} catch (NumberFormatException nfe) {

							}
						}

						// Equal values skip the update entirely.
						if (ivvod != icount) {
							logger.info("надо менять на  " + ivvod);
							if (elm.getCostByMetr() == 1) {
								logger.info("getfKf  " + elm.getfKf());
								// Metre entries become whole pieces of length fKf, rounded up.
								// With fKf 2, an input of 5 leaves remainder 1, so round(2.5 +
								// 0.5) gives 3. An input of 4 divides exactly and gives 2.
								if ((ivvod % elm.getfKf()) != 0) {
									icountnew = (int) Math.round((ivvod / elm.getfKf()) + 0.5);
								} else {
									icountnew = (int) Math.round((ivvod / elm.getfKf()));
								}
							} else {
								// Other entries round to the nearest whole count: 2.5 becomes 3
								// and 2.4 becomes 2.
								icountnew = (int) Math.round((ivvod));
							}

							int igr = 0;
							try {
								// igr stays 0 when the group cell is not an integer.
								igr = Integer.valueOf((String) gr);
								logger.info("igr " + igr);
							} catch (NumberFormatException nfe) {

							}
							
							info.changeGr((String) value, igr, icountnew);

						}
					}
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}
			};
			jTable1.addMouseListener(altm2);
		}
	

		
	}

	/**
	 * The cast holds because init gives jPanel15 a titled border. Handlers call this on the Swing
	 * thread, and run reaches it through invokeLater.
	 */
	public void setTitle() { // установка заголовка панели по имени проекта
		TitledBorder tb = (TitledBorder) this.jPanel15.getBorder();
		logger.debug("----   setTitle " + info.nameProject);
		tb.setTitle(info.nameProject);

	}

	/**
	 * Copies this panel's foreground to the inner bordered panel, then repaints it.
	 */
	public void setColor() {
		this.jPanel15.setForeground(this.getForeground());
		this.jPanel15.repaint();
	}

	@Override
	public void run() {

		// The loop never ends. Autosave runs only when needSave is set and no list refresh is
		// pending, so a pending refresh delays the save to a later pass. A refresh pass sleeps 200
		// ms in total, and an idle pass about 2050 ms.
		while (true) {
			if ((info.getNeedSave() == 1) && (info.getflagUpdatePlist() == 0)) {
				try {
					ProjectManager pm = new ProjectManager();
					// The flag is cleared before saving, so a change made during the save is
					// saved on a later pass.
					info.setNeedSave(0);
					pm.autosave(info.lm);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				if (info.getflagUpdatePlist() == 1) {
					logger.debug("PLIST repaint START");
					// The border is changed on the Swing thread.
					SwingUtilities.invokeLater(this::setTitle);
					// The flag is cleared right after setTitle is queued, so a handler raising it
					// during the sleeps gets a fresh refresh on the next pass.
					info.setflagUpdatePlist(0);
					Thread.sleep(100);
					// Component.repaint may be called from any thread; it only queues a paint
					// request.
					this.repaint();
					Thread.sleep(50);
					logger.debug("PLIST repaint END");
				} else {
					Thread.sleep(2000);
					SwingUtilities.invokeLater(this::setColor);
					this.repaint();
				}
				Thread.sleep(50);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}
	}

	

}
