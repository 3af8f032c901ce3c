/*
 * Builds a Swing panel where radio buttons pick a product group, a type table and five combo boxes
 * narrow it, and a product table shows the matching rows. User choices are written into a shared
 * InfoSet instead of being applied directly. The listeners store filters there and raise
 * flagUpdateKNS; a thread started by each constructor polls that flag every 50 ms and, on the
 * event thread, has InfoSet rebuild its lists, then refills the combos, reselects rows and
 * repaints. While flagUpdateParam is 1 a rebuild is in progress, and the combo and both table
 * listeners skip their work so the panel's own changes are not fed back into InfoSet.
 */
package my.prog.main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

/**
 * Implements Runnable so that run() can serve as the polling loop each constructor starts on a
 * separate thread.
 */
public class PanelKNS extends JPanel implements Runnable {
	
	private static final long serialVersionUID = -7693151109091325087L;
	static final Logger logger = Logger
			.getLogger(PanelKNS.class);
	
	private Integer flagUpdate = 1;
	/**
	 * Model behind the product table jTable2; its query text comes from setQuery().
	 */
	private TovarTable tableKns;
	/**
	 * Model behind the type table jTableType; setQueryType() sets its query directly.
	 */
	private TypeTable TypeKns;
	/**
	 * setQuery() joins the base query and the three add-ons in this order with no separator, so
	 * each add-on must carry its own leading spacing and keywords.
	 */
	private String query;
	private String queryAdd0 = ""; // add to query
	private String queryAdd1 = ""; // add to query
	private String queryAdd2 = ""; // add to query
	private DBConnection connect;
	/**
	 * Shared state holding every filter, the current record and the flags that link the listeners
	 * to the polling thread.
	 */
	private InfoSet info = null;
	/**
	 * Each of the five models gets "Любой" at index 0 in init(), and paramRefresh() maps list
	 * positions onto that layout.
	 */
	private DefaultComboBoxModel<String> cbModelMaterial = new DefaultComboBoxModel<String>();
	private DefaultComboBoxModel<String> cbModellength = new DefaultComboBoxModel<String>();
	private DefaultComboBoxModel<String> cbModelthickness = new DefaultComboBoxModel<String>();
	private DefaultComboBoxModel<String> cbModelwidth = new DefaultComboBoxModel<String>();
	private DefaultComboBoxModel<String> cbModelheight = new DefaultComboBoxModel<String>();
	private String qOutOtv = "";
	private ButtonGroup buttonGroup1;
	private JButton jButton1;
	private JComboBox<String> jComboBox1;
	private JComboBox<String> jComboBox2;
	private JComboBox<String> jComboBox3;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel7;
	private JList<String> jList1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel7;
	private JPanel jPanel8;
	JRadioButton jRadioButton1;
	private JRadioButton jRadioButton2;
	private JRadioButton jRadioButton3;
	private JRadioButton jRadioButton4;
	private JRadioButton jRadioButton5;
	private JRadioButton jRadioButton6;
	private JRadioButton jRadioButton7;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane4;
	private JTable jTable2;
	private JTextField jTextField1;
	private JTextField jTextField4;
	private JTextField jTextField5;
	private JTextField jTextField6;
	private JTable jTableType;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JComboBox<String> jComboBox5;
	private JComboBox<String> jComboBox6;

	public PanelKNS(DBConnection connect) {

		this.connect = connect;
		// Without a shared info object the panel keeps its own.
		this.info = new InfoSet(connect);
		this.setLayout(new GridBagLayout());
		init();
		// The polling thread starts as soon as init() finishes. It changes Swing components only
		// through the event dispatch thread.
		new Thread(this).start();
	}

	/**
	 * Works like the single-argument constructor but uses the given InfoSet, so any other holder
	 * of that object sees the same filters and flags. Each panel still starts its own polling
	 * thread.
	 */
	public PanelKNS(DBConnection connect, InfoSet info) {

		this.connect = connect;
		this.info = info;
		this.setLayout(new GridBagLayout());
		init();
		new Thread(this).start();
	}

	/**
	 * Stores s in info as its sQOTV value and logs what info returns.
	 */
	private void updInfo(String s) {

		info.setsQOTV(s);
		logger.info("upd INFO " + info.getsQOTV());

	}

	// set Query
	public void setQuery() {

		// The setters below only store their piece, so call this afterwards for the combined text
		// to reach the product model.
		tableKns.setQuery(query + queryAdd0 + queryAdd1 + queryAdd2);
		
	}
	
	// set Query
		public void setQuery(String q) {

			query=q;
			
		}
		
		// set QueryAdd0
				public void setQueryAdd0(String q) {

					queryAdd0=q;
					
				}
				
				// set QueryAdd1
				public void setQueryAdd1(String q) {

					queryAdd1=q;
					
				}
				
				// set QueryAdd2
				public void setQueryAdd2(String q) {

					queryAdd2=q;
					
				}
				
				// set QueryType
				public void setQueryType(String q) {

					// Unlike the other setters, this one passes the text to the type model at
					// once.
					TypeKns.setQuery(q);
					
				}

	public void init() {

		logger.info("Start Init KNS ");

		Font stFont = new Font("Times New Roman", Font.PLAIN, 11);

		// info must already be set before this runs; both constructors set it.
		tableKns = new TovarTable(info.getsListKns());

		// The type table's rows come from info's type list, which run() refreshes through
		// initKNSType().
		TypeKns = new TypeTable(info.getsListKnsType());
		buttonGroup1 = new ButtonGroup();
		jPanel4 = new JPanel();
		jPanel8 = new JPanel();
		jLabel7 = new JLabel();
		jTextField1 = new JTextField();
		jButton1 = new JButton();
		jScrollPane1 = new JScrollPane();
		// Both tables are views over the models built above. The listeners read cells from these
		// models by model column index.
		jTable2 = new JTable(tableKns);
		jTableType = new JTable(TypeKns);
		jPanel7 = new JPanel();
		jPanel1 = new JPanel();
		jRadioButton1 = new JRadioButton();
		jRadioButton2 = new JRadioButton();
		jRadioButton3 = new JRadioButton();
		jRadioButton4 = new JRadioButton();
		jRadioButton5 = new JRadioButton();
		jRadioButton6 = new JRadioButton();
		jRadioButton7 = new JRadioButton();
		jPanel2 = new JPanel();
		jScrollPane4 = new JScrollPane();
		jList1 = new JList<String>();
		jPanel3 = new JPanel();
		jTextField4 = new JTextField();
		jTextField5 = new JTextField();
		jTextField6 = new JTextField();
		jComboBox1 = new JComboBox<String>();
		jComboBox2 = new JComboBox<String>();
		jComboBox3 = new JComboBox<String>();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		jComboBox5 = new JComboBox<String>();
		jComboBox6 = new JComboBox<String>();

		// jPanel4 holds everything else and takes all of this panel's space.
		this.add(jPanel4, new GridBagConstraints(0, 0, 10, 19, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.setBorder(BorderFactory.createTitledBorder("Прямые секции"));
		jPanel4.setFont(stFont);

		jTable2.setFont(stFont);
		jScrollPane4.setFont(stFont);
		jRadioButton1.setFont(stFont);
		jRadioButton2.setFont(stFont);
		jRadioButton3.setFont(stFont);
		jRadioButton4.setFont(stFont);
		jRadioButton5.setFont(stFont);
		jRadioButton6.setFont(stFont);
		jRadioButton7.setFont(stFont);

		jPanel8.setFont(stFont);

		jScrollPane1.setViewportView(jTable2);
		// With single selection, selModel2 never has more than one row to join.
		jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jRadioButton1.setText("Лестничный лоток");
		jRadioButton2.setText("Неперфорированный лоток");
		jRadioButton3.setText("Перфорированный лоток");
		jRadioButton4.setText("Сетчатый лоток");
		jRadioButton5.setText("Кабель-каналы");
		jRadioButton6.setText("Крышки");
		jRadioButton7.setText("Перегородки");
		// setSelected fires no ActionListener, so filterKNS1 in info is not written here; it is
		// set only when the user clicks a button.
		jRadioButton1.setSelected(true);
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);
		buttonGroup1.add(jRadioButton3);
		buttonGroup1.add(jRadioButton4);
		buttonGroup1.add(jRadioButton5);
		buttonGroup1.add(jRadioButton6);
		buttonGroup1.add(jRadioButton7);

		jPanel1.setLayout(new GridBagLayout());
		jPanel1.add(
				jRadioButton1,
				new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 0, 0));
		jPanel1.add(
				jRadioButton2,
				new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 0, 0));
		jPanel1.add(
				jRadioButton3,
				new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 0, 0));
		jPanel1.add(
				jRadioButton4,
				new GridBagConstraints(0, 3, 5, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 0, 0));
		jPanel1.add(
				jRadioButton5,
				new GridBagConstraints(0, 4, 5, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 0, 0));
		jPanel1.add(
				jRadioButton6,
				new GridBagConstraints(0, 5, 5, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 0, 0));
		jPanel1.add(
				jRadioButton7,
				new GridBagConstraints(0, 6, 5, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 0, 0));

		jScrollPane4.setViewportView(jTableType);

		jPanel2.setLayout(new GridBagLayout());
		// The minimum size stops GridBagLayout from collapsing the type table when space is short.
		jScrollPane4.setSize(170, 156);
		jScrollPane4.setMinimumSize(new Dimension(170, 156));
		jPanel2.add(
				jScrollPane4,
				new GridBagConstraints(0, 0, 6, 7, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));
		logger.info("размер кнс  " + jPanel2.getWidth() + " "
				+ jPanel2.getHeight());

		jPanel7.setLayout(new GridBagLayout());
		jPanel7.add(
				jPanel1,
				new GridBagConstraints(0, 0, 5, 7, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));
		jPanel7.add(
				jPanel2,
				new GridBagConstraints(6, 0, 6, 7, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));

		// Each combo starts with only "Любой". The reload methods keep it at index 0 and append
		// the list values after it.
		cbModelMaterial.addElement("Любой");
		jComboBox1.setModel(cbModelMaterial);
		cbModellength.addElement("Любой");
		jComboBox2.setModel(cbModellength);
		cbModelthickness.addElement("Любой");
		jComboBox3.setModel(cbModelthickness);
		cbModelwidth.addElement("Любой");
		jComboBox5.setModel(cbModelwidth);
		cbModelheight.addElement("Любой");
		jComboBox6.setModel(cbModelheight);
		jLabel2.setText("Тип покрытия");
		jLabel3.setText("             Длина");
		jLabel4.setText("         Толщина");
		jLabel5.setText("         Ширина");
		jLabel6.setText("         Высота");

		jPanel3.setLayout(new GridBagLayout());
		jPanel3.add(
				jLabel2,
				new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jComboBox1,
				new GridBagConstraints(1, 0, 4, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jLabel3,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jComboBox2,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jLabel4,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jComboBox3,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jLabel5,
				new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jComboBox5,
				new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jLabel6,
				new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(
				jComboBox6,
				new GridBagConstraints(3, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		jPanel4.setLayout(new GridBagLayout());
		jPanel4.add(
				jPanel7,
				new GridBagConstraints(0, 0, 11, 7, 1.0D, 1.0D,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(
				jPanel3,
				new GridBagConstraints(0, 7, 11, 3, 1.0D, 1.0D,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		// A weighty of 10, against 1 for the two panels above, gives the product table most of the
		// extra height.
		jPanel4.add(
				jScrollPane1,
				new GridBagConstraints(0, 10, 11, 10, 1.0D, 10.0D,
						GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		// JTable creates its columns from the model without an identifier, so getIdentifier()
		// returns the header text and the three names below match model column names. Any other
		// column keeps its default width.
		TableColumnModel columnModel = jTable2.getColumnModel();
		Enumeration<TableColumn> e = columnModel.getColumns();
		int j = 0;

		// Find all table columns
		while (e.hasMoreElements()) {

			TableColumn column = e.nextElement();
			logger.info("getIdentifierTable KNS   " + column.getIdentifier()
					+ " " + column.getModelIndex());
			if (column.getIdentifier().equals("Артикул")) {
				column.setMinWidth(10);
				column.setMaxWidth(60);
				column.setPreferredWidth(60);
			}
			if (column.getIdentifier().equals("Наименование")) {
				column.setMinWidth(100);
				column.setMaxWidth(450);
				column.setPreferredWidth(250);
			}

			if (column.getIdentifier().equals("Цена")) {
				column.setMinWidth(10);
				column.setMaxWidth(50);
				column.setPreferredWidth(50);
			}

		}// end while

		// Handles a product-group click by resetting every narrower filter to "Любой" and
		// filterKNS6 to "", clearing the current record, and marking both filters and data for a
		// rebuild.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logger.info("Run al");
				// The cast holds because this listener is attached only to the seven radio
				// buttons.
				String bSelect = ((JRadioButton) e.getSource()).getText();
				info.setfilterKNS1(bSelect);
				info.setfilterKNS2("Любой");
				info.setfilterKNS3("Любой");
				info.setfilterKNS4("Любой");
				info.setfilterKNS5("Любой");
				info.setfilterKNS11("Любой");
				info.setfilterKNS12("Любой");
				info.setfilterKNS6("");
				info.flagClrFinf=1;
				info.setcurRec("");
				info.setcurType("1");
				info.initOtv();
				info.unfocusedkns();
				info.setflagUpdateFilters(1);
				// A rebuild is scheduled only when none is running; the filter values set above
				// stay in info either way.
				if (info.getflagUpdateParam() != 1) {
					info.setflagUpdateKNS(1);
				}
				// If type rows were selected, this fires the selModel listener, which again writes
				// "Любой" into filterKNS2 and raises the same flags.
				jTableType.clearSelection();
			}
		};

		// Runs for user picks and for programmatic selection changes alike. The outer guard drops
		// the events raised while a rebuild has flagUpdateParam at 1.
		ActionListener alcmb = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (info.getflagUpdateParam() != 1) {
					logger.info("Run alcmb");
					String list1 = jComboBox1.getModel().getSelectedItem()
							.toString();
					String list2 = jComboBox2.getModel().getSelectedItem()
							.toString();
					String list3 = jComboBox3.getModel().getSelectedItem()
							.toString();

					String list5 = jComboBox5.getModel().getSelectedItem()
							.toString();
					String list6 = jComboBox6.getModel().getSelectedItem()
							.toString();
					logger.info("alcmb  in " + list1 + list2 + list3 + list5
							+ list6);
					info.setfilterKNS3(list1);
					info.setfilterKNS4(list2);
					info.setfilterKNS5(list3);
					info.setfilterKNS11(list5);
					info.setfilterKNS12(list6);
					// With no rebuild running, this fires the selModel2 listener with no rows
					// selected, so info's current record and its sizes become empty strings.
					jTable2.clearSelection();
					if (info.getflagUpdateParam() != 1) {
						info.setflagUpdateKNS(1);
					}
				}
			}
		};

		ListSelectionModel selModel = jTableType.getSelectionModel();
		// Turns the selected type rows into filterKNS2 by joining column 0 with ", ". For example,
		// rows holding A and B give "A, B". This table keeps JTable's default multiple-interval
		// selection.
		selModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				if (info.getflagUpdateParam() != 1) {
					logger.info("Run selModel");
					String result = "";
					String Querylist = "";
					int[] selectedRows = jTableType.getSelectedRows();
					for (int i = 0; i < selectedRows.length; i++) {
						int selIndex = selectedRows[i];
						TableModel model = jTableType.getModel();
						Object value = model.getValueAt(selIndex, 0);
						result = result + value;
						if (i != selectedRows.length - 1) {
							result = result + ", ";
						}
					}
					logger.info("---!!!" + result);
					// With no rows selected the loop never runs and result is still the "" literal
					// it started as, so the reference comparison matches and the filter becomes
					// "Любой".
					if (result == "") {
						result = "Любой";
					}
					info.setfilterKNS2(result);
					info.setcurRec("");
					info.flagClrFinf=1;
					info.setflagUpdateFilters(1);
					info.unfocusedkns();
					if (info.getflagUpdateParam() != 1) {
						info.setflagUpdateKNS(1);
					}
				}
				else
				{
					logger.info("NOT Run selModel");
				}
			}
		});

		ListSelectionModel selModel2 = jTable2.getSelectionModel(); 
		// Copies the selected product into info's current record fields. It raises no update flag,
		// so selecting a product does not rebuild this panel.
		selModel2.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				if (info.getflagUpdateParam() != 1) {
					logger.info("Run selModel2");
					String result = "";
					String resultL = "";
					String resultM = "";
					String resultH = "";
					String Querylist = "";
					String resultW = "";
					String resulTH = "";
					int[] selectedRows = jTable2.getSelectedRows();
					for (int i = 0; i < selectedRows.length; i++) {
						int selIndex = selectedRows[i];
						TableModel model = jTable2.getModel();
						// Cells are read through getModel() by model index: 0 record, 5 material,
						// 6 length, 7 thickness, 8 width, 9 height. Dragging columns in the view
						// does not change what is read, but changing the model's column order
						// would.
						Object value = model.getValueAt(selIndex, 0);
						result = result + value;
						
						Object valueL = model.getValueAt(selIndex, 6);
						resultL = resultL + valueL;
						
						Object valueM = model.getValueAt(selIndex, 5);
						resultM = resultM + valueM;
						
						Object valueH = model.getValueAt(selIndex, 9);
						resultH = resultH + valueH;
						Object valueW = model.getValueAt(selIndex, 8);
						resultW = resultW + valueW;
						Object valueTH = model.getValueAt(selIndex, 7);
						resulTH = resulTH + valueTH;
						
						if (i != selectedRows.length - 1) {
							result = result + ", ";
						}
					}
					// The same joined value also goes to picSeriesID and, after initOtv(), to
					// curRecOTV.
					info.setcurRec(result);
					info.setcurType("1");
					info.setcurLength(resultL);
					info.setcurMaterial(resultM);
					info.setcurHeight(resultH);
					info.setcurWidth(resultW);
					info.setcurthickness(resulTH);
					
					info.setpicSeriesID(result);
					info.initOtv();
					info.setcurRecOTV(result);

				}
				else
				{
					logger.info("NOT Run selModel");
				}
			}
		});

		jComboBox1.addActionListener(alcmb);
		jComboBox2.addActionListener(alcmb);
		jComboBox3.addActionListener(alcmb);
		jComboBox5.addActionListener(alcmb);
		jComboBox6.addActionListener(alcmb);

		jRadioButton1.addActionListener(al);
		jRadioButton2.addActionListener(al);
		jRadioButton3.addActionListener(al);
		jRadioButton4.addActionListener(al);
		jRadioButton5.addActionListener(al);
		jRadioButton6.addActionListener(al);
		jRadioButton7.addActionListener(al);
		// Only double clicks act. The first click has already selected the row, and through
		// selModel2 put it into info as the current record, which addCurRec() then works from.
		MouseListener altm2 = new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				logger.info("mouseClicked ");

				if (e.getClickCount() == 2) {
					logger.info("mouseClicked Double ");
					JTable obj = (JTable) e.getSource();
					int selectedRows = obj.getSelectedRow();
					TableModel model = obj.getModel();
					model.getValueAt(selectedRows, 0);
					info.addCurRec();
				}

			}

			@Override
			public void mousePressed(MouseEvent arg0) {
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {

			}

			@Override
			public void mouseExited(MouseEvent arg0) {

			}

		};

		jTable2.addMouseListener(altm2);
	}

	/**
	 * Pushes info's filters back into the controls. It sets flagUpdateParam to 1 so the listeners
	 * ignore the resulting events, and it does not reset the flag; run() clears it afterwards.
	 */
	public void paramRefresh() {
		logger.info("Start paramRefresh ");

		info.setflagUpdateParam(1);
		if(info.getflagUpdateFilters()==1)
		{
			reloadFiltersMaterial();
			reloadFilterslength();
			reloadFiltersthickness();
			reloadFilterswidth();
			reloadFiltersheight();
			info.setflagUpdateFilters(0);
		}

		// RadioButton
		if (info.getfilterKNS1().equalsIgnoreCase(jRadioButton1.getText()))
			jRadioButton1.setSelected(true);

		if (info.getfilterKNS1().equalsIgnoreCase(jRadioButton2.getText()))
			jRadioButton2.setSelected(true);

		
		if (info.getfilterKNS1().equalsIgnoreCase(jRadioButton3.getText()))
			jRadioButton3.setSelected(true);
		
		if (info.getfilterKNS1().equalsIgnoreCase(jRadioButton4.getText()))
			jRadioButton4.setSelected(true);
		
		if (info.getfilterKNS1().equalsIgnoreCase(jRadioButton5.getText()))
			jRadioButton5.setSelected(true);
		
		if (info.getfilterKNS1().equalsIgnoreCase(jRadioButton6.getText()))
			jRadioButton6.setSelected(true);
		
		if (info.getfilterKNS1().equalsIgnoreCase(jRadioButton7.getText()))
			jRadioButton7.setSelected(true);
		
		
		
		// With flagUpdateParam at 1 the type listener only logs, so filterKNS2 in info keeps its
		// value even though the table selection is gone.
		jTableType.clearSelection();

		String filterKNS3 = info.getfilterKNS3();
		String filterKNS4 = info.getfilterKNS4();
		String filterKNS5 = info.getfilterKNS5();
		String filterKNS11 = info.getfilterKNS11();
		String filterKNS12 = info.getfilterKNS12();

		String[] materialList = info.getMaterialList();
		String[] lengthList = info.getLengthList();
		String[] thicknessList = info.getThicknessList();
		String[] widthList = info.getWidthList();
		String[] heightList = info.getHeightList();

		// In the rebuilt models, index 0 is "Любой" and the list starts at index 1, so a list entry
		// at index i maps to combo index i + 1. When several entries match, the last one wins.
		for (int i = 0; i < materialList.length; i++) {

			if (materialList[i].equalsIgnoreCase(filterKNS3)) {
				jComboBox1.setSelectedIndex(i + 1);
			}
		}

		// These index mappings assume the combo models were built from the current lists. That
		// holds after the reload above; otherwise it holds only if the lists are unchanged since
		// the last reload.
		for (int i = 0; i < lengthList.length; i++) {
			if (lengthList[i].equalsIgnoreCase(filterKNS4)) {
				jComboBox2.setSelectedIndex(i + 1);
			}
		}

		for (int i = 0; i < thicknessList.length; i++) {
			if (thicknessList[i].equalsIgnoreCase(filterKNS5)) {
				jComboBox3.setSelectedIndex(i + 1);
			}
		}
		
		for (int i = 0; i < widthList.length; i++) {
			if (widthList[i].equalsIgnoreCase(filterKNS11)) {
				jComboBox5.setSelectedIndex(i + 1);
			}
		}

		for (int i = 0; i < heightList.length; i++) {
			if (heightList[i].equalsIgnoreCase(filterKNS12)) {
				jComboBox6.setSelectedIndex(i + 1);
			}
		}

		logger.info(filterKNS3 + "  " + filterKNS4 + "  " + filterKNS5
				+ "  " + filterKNS11+ "  " + filterKNS12);
		// Both flags are set to 1 unconditionally, so in run() the filter check right after
		// paramRefresh() always passes. The flagUpdateKNS value is then overwritten with 2 at the
		// end of that pass.
		info.setflagUpdateFilters(1);
		info.setflagUpdateKNS(1);

	
		logger.info("Stop paramRefresh ");
	}

	

	/**
	 * Rebuilds the material combo from info's list. Adding "Любой" before the removal loop keeps
	 * the model from ever becoming empty. For example, ["Любой","A","B"] becomes
	 * ["Любой","A","B","Любой"], and three removals at index 0 leave just ["Любой"]. Every caller
	 * in this class sets flagUpdateParam to 1 first, so alcmb ignores the events these changes
	 * raise.
	 */
	public void reloadFiltersMaterial() {
		System.out.print("reloadFiltersMaterial ");

		cbModelMaterial.addElement("Любой");
		while (cbModelMaterial.getSize() > 1)
			cbModelMaterial.removeElementAt(0);
		String[] List = info.getMaterialList();
		for (int i = 0; i < List.length; i++) {
			System.out.print(List[i] + "  ");
			cbModelMaterial.addElement(List[i]);
		}
		logger.info("set " + info.getfilterKNS3());
		// The stored filter is then chosen in the model, which restores the previous pick when it
		// is still on the list.
		cbModelMaterial.setSelectedItem(info.getfilterKNS3());
	}

	/**
	 * Same rebuild as reloadFiltersMaterial, using getLengthList() and filterKNS4.
	 */
	public void reloadFilterslength() {

		System.out.print("reloadFilterslength ");

		cbModellength.addElement("Любой");

		while (cbModellength.getSize() > 1)
			cbModellength.removeElementAt(0);
		String[] List = info.getLengthList();
		for (int i = 0; i < List.length; i++) {
			System.out.print(List[i] + "  ");
			cbModellength.addElement(List[i]);
		}
		logger.info("set " + info.getfilterKNS4());
		cbModellength.setSelectedItem(info.getfilterKNS4());
	}

	/**
	 * Same rebuild, using getThicknessList() and filterKNS5.
	 */
	public void reloadFiltersthickness() {

		System.out.print("reloadFiltersthickness ");
		cbModelthickness.addElement("Любой");
		while (cbModelthickness.getSize() > 1)
			cbModelthickness.removeElementAt(0);
		String[] List = info.getThicknessList();
		for (int i = 0; i < List.length; i++) {
			System.out.print(List[i] + "  ");
			cbModelthickness.addElement(List[i]);
		}
		logger.info("set " + info.getfilterKNS5());
		cbModelthickness.setSelectedItem(info.getfilterKNS5());
	}
	
	/**
	 * Same rebuild, using getWidthList() and filterKNS11.
	 */
	public void reloadFilterswidth() {

		logger.info("reloadFilterswidth ");
		cbModelwidth.addElement("Любой");
		while (cbModelwidth.getSize() > 1)
			cbModelwidth.removeElementAt(0);
		String[] List = info.getWidthList();
		for (int i = 0; i < List.length; i++) {
			System.out.print(List[i] + "  ");
			cbModelwidth.addElement(List[i]);
		}
		logger.info("set " + info.getfilterKNS11());
		cbModelwidth.setSelectedItem(info.getfilterKNS11());
	}
	
	/**
	 * Same rebuild, using getHeightList() and filterKNS12.
	 */
	public void reloadFiltersheight() {

		System.out.print("reloadFilterswidth ");
		cbModelheight.addElement("Любой");
		while (cbModelheight.getSize() > 1)
			cbModelheight.removeElementAt(0);
		String[] List = info.getHeightList();
		for (int i = 0; i < List.length; i++) {
			System.out.print(List[i] + "  ");
			cbModelheight.addElement(List[i]);
		}
		logger.info("set " + info.getfilterKNS12());
		cbModelheight.setSelectedItem(info.getfilterKNS12());
	}
	
	
	
	

	public void reloadList() {
		System.out.print("reloadList ");
		// A table with no rows gets no selection, as in updT.
		if (jTable2.getRowCount() > 0) {
			jTable2.setRowSelectionInterval(0, 0);
		}
		jTable2.repaint();
	}

	/**
	 * Selecting row 0 fires selModel2. Because run() calls this while flagUpdateParam is still 1,
	 * that listener only logs and info is not updated. On an empty table setRowSelectionInterval
	 * throws IllegalArgumentException, which is caught and dropped, so updateUI is skipped too.
	 */
	public void updT() {
		logger.info("updT ");
		try {
			jTable2.setRowSelectionInterval(0, 0);
			jTable2.updateUI();
		} catch (Exception e1) {
		}

	}

	@Override
	public void run() {

		while (true) {
			try {
				if (info.getflagUpdateKNS() == 1) {
					// Lists, filters and selections are rebuilt on the Swing thread, so the user's
					// own changes come before or after a rebuild, never during it.
					SwingUtilities.invokeAndWait(() -> {
					// This branch refreshes the controls from info first and then reloads the data
					// lists, the reverse order of the else branch.
					if (info.getflagUpdateParam() == 1) {
						logger.info("info.getflagUpdateParam()==1 ");
						paramRefresh();
						if(info.getflagUpdateFilters()==1)
						{
							reloadFiltersMaterial();
							reloadFilterslength();
							reloadFiltersthickness();
							reloadFilterswidth();
							reloadFiltersheight();
							info.setflagUpdateFilters(0);
						}
						
						info.initKNS();
						info.initKNSType();
						reloadList();
						updT();
						// Clears the flag that paramRefresh() left set, so the listeners respond
						// again.
						info.setflagUpdateParam(0);
						logger.info("END info.getflagUpdateParam()==1 ");
					} else {
						logger.info("info.getflagUpdateParam()==0 ");
						info.initKNS();
						info.initKNSType();
						
						if(info.getflagUpdateFilters()==1)
						{
							// Raises flagUpdateParam only around the combo rebuild so that alcmb
							// ignores the events it causes.
							info.setflagUpdateParam(1);
							reloadFiltersMaterial();
							reloadFilterslength();
							reloadFiltersthickness();
							reloadFilterswidth();
							reloadFiltersheight();
							info.setflagUpdateParam(0);
							info.setflagUpdateFilters(0);
						}

						logger.info("END info.getflagUpdateParam()==0 ");
					}

					logger.info("1  before repaint "+info.getfilterKNS1()+" "+info.getfilterKNS2()+" "+info.getfilterKNS3()+" "+info.getfilterKNS4()+" "+info.getfilterKNS5()
							+" "+info.getfilterKNS6()+" "+info.getfilterKNS11()+" "+info.getfilterKNS12()+" " );
					
					info.setflagUpdateKNS(2);
					});
				}

		
				
				
				if (info.getflagUpdateKNS() == 2) {
					logger.info(" 2 before repaint "+info.getfilterKNS1()+" "+info.getfilterKNS2()+" "+info.getfilterKNS3()+" "+info.getfilterKNS4()+" "+info.getfilterKNS5()
							+" "+info.getfilterKNS6()+" "+info.getfilterKNS11()+" "+info.getfilterKNS12()+" " );
					// Called from the polling thread rather than inside invokeAndWait.
					repaint();
					info.setflagUpdateKNS(0);
				}
				
				// clrFocusKNS is a public field of info set elsewhere. The selection is cleared
				// with flagUpdateParam at 1 so that selModel2 does not write an empty current
				// record into info, and the field is reset afterwards.
				if(info.clrFocusKNS==1)
				{
					SwingUtilities.invokeAndWait(() -> {
					logger.info("clrFocusKNS  ");
					info.setflagUpdateParam(1);
					
					jTable2.clearSelection();
					
					info.clrFocusKNS=0;
					info.setflagUpdateParam(0);
					repaint();
					});
				}
				
				// A runtime exception on the Swing thread comes back as InvocationTargetException
				// and is only printed, so polling goes on.
				Thread.sleep(50);
			} catch (InterruptedException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

}
