/*
 * Swing panel where the user sets trace-calculation options: fastener and cover yes/no, connector,
 * cover thickness, and either section length or element count. Each choice is written straight
 * into the shared InfoSet. A background thread started by the constructor polls InfoSet every 300
 * ms. It carries out a requested reset, and when the calculator is on and the current record
 * changes, it rebuilds the connector list on the Swing thread by matching the element's series and
 * material against the connector and consumables tables. The int field state coordinates both
 * threads: 0 ready, 1 rebuilding, 2 changed and awaiting repaint; combo choices reach InfoSet only
 * while it is 0.
 */
package my.prog.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

public class LCalc extends JPanel implements Runnable {

	private static final long serialVersionUID = 6872409224405897941L;
	static final Logger logger = Logger.getLogger(LCalc.class);
    /**
     * Model behind the connector combo; after every reset or reload it holds "Не выбрано" as its
     * first item, followed by the names from column 0 of the loaded rows.
     */
    private DefaultComboBoxModel<String> cbModel = new DefaultComboBoxModel<>();
    private InfoSet info = null;
    private DBConnection connect;
    /**
     * Rows read from InfoSet in the constructor; reload() lists their column 0 in the connector
     * combo.
     */
    private ArrayList<String[]> dataListPCalc;
    private String selectedElement;
    private int state;
    private ParamCalc pc;
    /**
     * 1 while the checkbox is on; only then does run() rebuild the list when the current record
     * changes.
     */
    private int isCalcOn;
    /**
     * Rows of six strings: column 0 is the name shown in the combo, 1 the connector code, and 4
     * and 5 the values copied to info.CountKrep and info.CountBolt on selection; 2 and 3 stay
     * empty.
     */
    private ArrayList<String[]> dataList = new ArrayList<>();
    
    // все исходные данные
    private ArrayList<String[]> dataArrayRelSoed;
    /**
     * Elements keyed by record name; updateCalcList() looks up the selected name here.
     */
    private Map<String, Element> hashMap;
    /**
     * Consumables table: column 7 must match the element's material, and column 1 is both the code
     * searched and the code stored in a row.
     */
    private ArrayList<String[]> dbKNS03;

    private JComboBox<String> jComboBox1;
    private JComboBox<String> jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JRadioButton jRadioButton5;
    private JRadioButton jRadioButton6;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JCheckBox cbox;

    public LCalc(DBConnection connect, InfoSet info) {

	// info must be assigned before init(), because init() resets the form through setIsCalcon(0),
	// which writes defaults into info.
	this.connect = connect;
	this.info = info;
	setLayout(new GridBagLayout());
	init();
	new Thread(this).start();

	dataListPCalc = info.getListPCalc();
	
	this.setPreferredSize(new Dimension(330, 220));
	this.setMaximumSize(new Dimension(330, 220));

	setDataArrayRelSoed(info.getDataArrayRelSoed());// Справочник соединителей
	setHashMap(info.getHashMap());// словарь элементов
	setDbKNS03(info.getDbKNS03());// Справочник расходных материалов
	
	
	// init() left the state at 2; starting from 0 lets combo choices reach info and lets run()
	// pick up the first record once the calculator is switched on.
	setState(0);
	setSelectedElement("");

    }

    public  void setDbKNS03(ArrayList<String[]> dbKNS03) {
	logger.info("START setDbKNS03");
	this.dbKNS03 = dbKNS03;
    }

    public  void setHashMap(Map<String, Element> hashMap) {
	logger.info("START setHashMap");
	this.hashMap = hashMap;
    }

    public  void setDataArrayRelSoed(ArrayList<String[]> dataArrayRelSoed) {
	logger.info("START setDataArrayRelSoed");
	this.dataArrayRelSoed = dataArrayRelSoed;
    }


    /**
     * Включен ли калькулятор
     * 
     */
    public int getIsCalcon() {
	return isCalcOn;
    }

    /**
     * Включить-выключить калькулятор
     * 
     */
    public void setIsCalcon(int isCalcon) {
	logger.info("START setIsCalcon" + " isCalcon: " + isCalcon);
	isCalcOn = isCalcon;
	// Switching off performs the full reset. It clears the selected element so the next record
	// seen after switching on triggers a rebuild, empties the form and marks the state as changed;
	// any nonzero value only records the flag.
	if (isCalcon == 0) {
	    setSelectedElement("");
	    clrPCalc();
	    cbox.setSelected(false);
	    setState(2);
	}
    }

    /**
     * Получить параметры для расчета
     * 
     */
    public ParamCalc getPc() {
	return pc;
    }

    /**
     * Установить параметры для расчета
     * 
     */
    public void setPc(ParamCalc pc) {
	logger.info("START setPc");
	this.pc = pc;
    }

    /**
     * Получить наименование выбраного элемента
     * 
     */
    public String getSelectedElement() {
	return selectedElement;
    }

    /**
     * Установить наименование выбраного элемента
     * 
     */

    public void setSelectedElement(String selectedElement) {
	logger.info("START setSelectedElement" + " selectedElement: " + selectedElement);
	this.selectedElement = selectedElement;
    }

    /**
     * Получить состояние панели калькулятора
     * 
     */

    public int getState() {
	return state;
    }

    public void setState(int state) {
	logger.info("START setState" + " state: " + state);
	this.state = state;
    }

    /**
     * инициализация параметров
     * 
     */
    public void init() {
	NumberFormat inf = NumberFormat.getIntegerInstance();
	jPanel1 = new JPanel();
	jLabel1 = new JLabel();
	jRadioButton1 = new JRadioButton();
	jRadioButton2 = new JRadioButton();
	jLabel6 = new JLabel();
	jLabel2 = new JLabel();
	jRadioButton3 = new JRadioButton();
	jRadioButton4 = new JRadioButton();
	jLabel7 = new JLabel();
	jLabel3 = new JLabel();
	// Both number fields use an integer formatter; info picks up their text through the document
	// listeners attached below.
	jTextField1 = new JFormattedTextField(inf);
	jLabel4 = new JLabel();
	jTextField2 = new JFormattedTextField(inf);

	jComboBox1 = new JComboBox<>();
	jComboBox2 = new JComboBox<>();
	jRadioButton5 = new JRadioButton();
	jRadioButton6 = new JRadioButton();
	buttonGroup1 = new ButtonGroup();
	buttonGroup2 = new ButtonGroup();
	buttonGroup3 = new ButtonGroup();
	cbox = new JCheckBox("Использовать калькулятор");
	// Placeholder so the connector combo is not empty before the first list is loaded.
	cbModel.addElement("Не выбрано");

	add(jPanel1,
		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.setPreferredSize(new Dimension(300, 200));
	jPanel1.setMaximumSize(new Dimension(400, 200));
	jPanel1.setMinimumSize(new Dimension(300, 200));

	Font title = new Font("Arial", Font.BOLD, 11);
	jPanel1.setBorder(BorderFactory.createTitledBorder("Выбор параметров для расчета трассы"));

	jLabel1.setText("Использовать крепеж");

	jRadioButton1.setText("ДА");

	jRadioButton2.setText("НЕТ");
	// НЕТ is the default for fasteners, matching the value clrPCalc() writes to info.useKrep.
	jRadioButton2.setSelected(true);

	jLabel6.setText("Выбрать соединитель");

	jComboBox1.setModel(cbModel);
	jComboBox1.setPreferredSize(new Dimension(115, 25));
	jComboBox1.setMinimumSize(new Dimension(115, 25));
	jComboBox1.setMaximumSize(new Dimension(115, 25));

	jLabel2.setText("Использовать крышку");

	jRadioButton3.setText("ДА");

	jRadioButton4.setText("НЕТ");
	// Same default for the cover, matching info.useKrishka after clrPCalc().
	jRadioButton4.setSelected(true);

	jLabel7.setText("Выбрать толщину");

	// Index 0 is the placeholder that clrPCalc() returns to; the chosen text, placeholder
	// included, is copied to info.thicknessKrishka.
	jComboBox2.setModel(new DefaultComboBoxModel<String>(
		new String[] { "Не выбрано", "0.6", "0.7", "0.8", "1.0", "1.2", "1.5", "2.0" }));

	jLabel3.setText("Длина участка, м");

	// The unlabelled radios at column 3 pick which of the two fields beside them is in use: 5 for
	// length, 6 for count.
	jRadioButton5.setText("");

	jTextField1.setText("");

	jLabel4.setText("Количество элементов");

	jRadioButton6.setText("");

	jTextField2.setText("");
	// Count mode is the default, matching the editable count field set up below and the "ДА" that
	// clrPCalc() stores through setUseCount.
	jRadioButton6.setSelected(true);

	buttonGroup1.add(jRadioButton1);
	buttonGroup1.add(jRadioButton2);
	buttonGroup2.add(jRadioButton3);
	buttonGroup2.add(jRadioButton4);
	buttonGroup3.add(jRadioButton5);
	buttonGroup3.add(jRadioButton6);

	// Rows 0 to 5 each hold one setting: its label from column 0, then yes/no radios at columns 4
	// and 5, or a combo or field spanning columns 4 to 7, with the mode radio at column 3 for the
	// two field rows; the checkbox fills row 6.
	jPanel1.setLayout(new GridBagLayout());

	// jPanel1 - добавляем панель выбора параметров для расчёта
	jPanel1.add(jLabel1,
		new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jRadioButton1,
		new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jRadioButton2,
		new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jLabel6, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jComboBox1,
		new GridBagConstraints(4, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jLabel2, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jRadioButton3,
		new GridBagConstraints(4, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jRadioButton4,
		new GridBagConstraints(5, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jLabel7,
		new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jComboBox2,
		new GridBagConstraints(4, 3, 4, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jLabel3, new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jRadioButton5,
		new GridBagConstraints(3, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jTextField1,
		new GridBagConstraints(4, 4, 4, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jLabel4, new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH,
		GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jRadioButton6,
		new GridBagConstraints(3, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));
	jPanel1.add(jTextField2,
		new GridBagConstraints(4, 5, 4, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));

	jTextField1.setEditable(false);
	jTextField1.setText("");
	jTextField1.setBackground(Color.LIGHT_GRAY);

	jTextField2.setEditable(true);
	jTextField2.setText("");
	jTextField2.setBackground(Color.WHITE);

	jPanel1.add(cbox,
		new GridBagConstraints(0, 6, 8, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
			new Insets(1, 1, 1, 1), 0, 0));

	// Resets the form and writes the default choices into info before any listener is attached, so
	// the reset's own selection and text changes reach none of them.
	setIsCalcon(0);
	cbox.addItemListener(new ItemListener() {

	    public void itemStateChanged(ItemEvent e) {
		// Checking writes 1 to both InfoSet and isCalcOn so the polling thread starts following
		// the current record; unchecking resets everything, and the reset's
		// cbox.setSelected(false) fires no second item event because the box is already clear.
		if (cbox.isSelected()) {
		    System.out.println("Выбран");
		    info.setIsUseClc(1);
		    setIsCalcon(1);
		} else {
		    System.out.println("Не выбран");
		    info.setIsUseClc(0);
		    setIsCalcon(0);
		}
	    }

	});

	// Count mode: UseCount "ДА", length field locked and grey, count field editable. Clearing a
	// field that held text fires its removeUpdate listener, which sets the matching info value to
	// 0.
	ActionListener jrb6 = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		info.setUseCount("ДА");
		jTextField1.setEditable(false);
		jTextField1.setText("");
		jTextField1.setBackground(Color.LIGHT_GRAY);
		jTextField2.setEditable(true);
		jTextField2.setText("");
		jTextField2.setBackground(Color.WHITE);
	    }
	};
	// Length mode, the mirror of jrb6, with UseCount "НЕТ".
	ActionListener jrb5 = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		info.setUseCount("НЕТ");
		jTextField2.setEditable(false);
		jTextField2.setText("");
		jTextField2.setBackground(Color.LIGHT_GRAY);
		jTextField1.setEditable(true);
		jTextField1.setText("");
		jTextField1.setBackground(Color.WHITE);
	    }
	};

	ActionListener al2 = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The radio's own label, "ДА" or "НЕТ", is what gets stored, so renaming a label changes
		// the value info receives.
		info.useKrishka = ((JRadioButton) e.getSource()).getText();
	    }
	};

	ActionListener al1 = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Same pattern for the fastener radios, into info.useKrep.
		info.useKrep = ((JRadioButton) e.getSource()).getText();

	    }
	};

	jRadioButton5.addActionListener(jrb5);
	jRadioButton6.addActionListener(jrb6);

	jRadioButton3.addActionListener(al2);
	jRadioButton4.addActionListener(al2);
	jRadioButton1.addActionListener(al1);
	jRadioButton2.addActionListener(al1);

	ActionListener alcmb = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Shared by both combos, so changing either re-applies both. Nothing happens unless state
		// is 0, so combo events fired while run() rebuilds the list or before the repaint do not
		// overwrite info. The first row whose name matches the selection, ignoring case, supplies
		// soed, CountKrep and CountBolt; when none matches, as for "Не выбрано", those three keep
		// their previous values.
		if (getState() == 0) {
		    String sItemName = jComboBox1.getModel().getSelectedItem().toString();
		    for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i)[0].toString().equalsIgnoreCase(sItemName)) {
			    info.soed = dataList.get(i)[1].toString();
			    info.CountKrep = dataList.get(i)[4].toString();
			    info.CountBolt = dataList.get(i)[5].toString();
			    break;
			}
		    }
		    String sItemName2 = jComboBox2.getModel().getSelectedItem().toString();
		    // Thickness is copied even when it is the placeholder.
		    info.thicknessKrishka=sItemName2;
		    logger.info("set  thicknessKrishka = " + sItemName2);
		}
	    }
	};

	jComboBox1.addActionListener(alcmb);
	jComboBox2.addActionListener(alcmb);

	ActionListener alj1 = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		logger.info("jTextField ");
		String fText1 = jTextField1.getText();
		String fText2 = jTextField2.getText();
		try {
		    info.lenght = Integer.valueOf(fText1);
		    logger.info(info.lenght);
		} catch (NumberFormatException ex) {
		}
		try {
		    info.count = Integer.valueOf(fText2);
		    logger.info(info.count);
		} catch (NumberFormatException ex) {
		}
	    }
	};

	MouseListener m1 = new MouseListener() {

	    public void mouseReleased(MouseEvent e) {
		logger.info("mouseReleased ");
	    }

	    public void mousePressed(MouseEvent e) {
		logger.info("mousePressed ");
	    }

	    public void mouseExited(MouseEvent e) {
		logger.info("mouseExited ");
		String fText2 = jTextField1.getText();
		if (fText2 != "") {
		    try {
			info.lenght = Integer.valueOf(fText2);
			logger.info(info.count);
		    } catch (NumberFormatException ex) {
			System.err.println("Неверный формат строки!");
			jTextField1.setText("0");
		    }
		}
	    }

	    public void mouseEntered(MouseEvent e) {
		logger.info("mouseEntered ");
	    }

	    public void mouseClicked(MouseEvent e) {
		logger.info("mouseClicked ");
	    }
	};

	MouseListener m2 = new MouseListener() {

	    public void mouseReleased(MouseEvent e) {
		logger.info("mouseReleased ");
	    }

	    public void mousePressed(MouseEvent e) {
		logger.info("mousePressed ");
	    }

	    public void mouseExited(MouseEvent e) {
		logger.info("mouseExited ");
		String fText2 = jTextField2.getText();
		if (fText2 != "") {
		    try {
			info.count = Integer.valueOf(fText2);
			logger.info(info.count);
		    } catch (NumberFormatException ex) {
			System.err.println("Неверный формат строки!");
			jTextField2.setText("0");
		    }
		}
	    }

	    public void mouseEntered(MouseEvent e) {
		logger.info("mouseEntered ");
	    }

	    public void mouseClicked(MouseEvent e) {
		logger.info("mouseClicked ");
	    }
	};

	jTextField1.getDocument().addDocumentListener(new DocumentListener() {
	    @Override
	    public void insertUpdate(DocumentEvent e) {
		// Each insert reparses the whole text: typing 1 then 2 stores 1 and then 12 in
		// info.lenght. Text that is not a plain integer leaves the previous value in place.
		try {
		    info.lenght = Integer.valueOf(jTextField1.getText());
		    logger.info(info.lenght);
		} catch (NumberFormatException ex) {
		    System.err.println("Неверный формат строки!");
		}
		System.out.println("insertUpdate " + jTextField1.getText());
	    }

	    @Override
	    public void removeUpdate(DocumentEvent e) {
		// a deletion changes the length too; an emptied field means 0
		try {
		    info.lenght = Integer.valueOf(jTextField1.getText());
		} catch (NumberFormatException ex) {
		    info.lenght = 0;
		}
		System.out.println("removeUpdate " + jTextField1.getText());
	    }

	    @Override
	    public void changedUpdate(DocumentEvent e) {
		System.out.println("changedUpdate");
	    }
	});

	jTextField2.getDocument().addDocumentListener(new DocumentListener() {
	    @Override
	    public void insertUpdate(DocumentEvent e) {
		// Same scheme for the count field: an insert that parses updates info.count, one that does
		// not keeps the old value, and a removal leaving unparsable or empty text stores 0.
		try {
		    info.count = Integer.valueOf(jTextField2.getText());
		    logger.info(info.count);
		} catch (NumberFormatException ex) {
		    System.err.println("Неверный формат строки!");
		}
		System.out.println("insertUpdate " + jTextField2.getText());
	    }

	    @Override
	    public void removeUpdate(DocumentEvent e) {
		try {
		    info.count = Integer.valueOf(jTextField2.getText());
		} catch (NumberFormatException ex) {
		    info.count = 0;
		}
		System.out.println("removeUpdate " + jTextField2.getText());
	    }

	    @Override
	    public void changedUpdate(DocumentEvent e) {
		System.out.println("changedUpdate");
	    }
	});

    }

    /**
     * Обновление данных в панели подбора РМ
     * 
     */
    public void reload() {
	logger.info("reload start");
	// Appends the placeholder, then drops items from the front until only it remains, so the model
	// is never empty: ["Не выбрано", "A", "B"] grows to four items and then shrinks to just ["Не
	// выбрано"]. The names are appended after it.
	cbModel.addElement("Не выбрано");
	while (cbModel.getSize() > 1) {
	    cbModel.removeElementAt(0);
	}

	logger.info("reload start   !!!!!! " + dataListPCalc.size());
	for (int i = 0; i < dataListPCalc.size(); i++) {
	    cbModel.addElement(dataListPCalc.get(i)[0].toString());
	}
	// Needs at least one row, since get(0) on an empty list throws. Selecting that row and then
	// the placeholder makes the model report a change even when the placeholder was already
	// selected, unless that row's name equals the placeholder.
	cbModel.setSelectedItem(dataListPCalc.get(0)[0].toString());
	cbModel.setSelectedItem("Не выбрано");
	logger.info("reload END");
    }

    /**
     * Вычищение данных из панели калькулятора
     * 
     */

    public void clrPCalc() {
	
	logger.info("START clrPCalc");
	info.setflagUpdatePCalc(1);
	jTextField1.setText("");
	jTextField2.setText("");
	// setSelected fires no action listener, so the strings matching these defaults (no fastener,
	// no cover, count mode) are written to info explicitly below.
	jRadioButton2.setSelected(true);
	jRadioButton4.setSelected(true);
	jRadioButton6.setSelected(true);
	jTextField1.setEditable(false);
	jTextField1.setBackground(Color.LIGHT_GRAY);
	jTextField2.setEditable(true);
	jTextField2.setBackground(Color.WHITE);
	info.setUseCount("ДА");
	info.useKrishka="НЕТ";
	info.useKrep="НЕТ";
	info.lenght = 0;
	info.count=0;

	// Leaves only the placeholder in the combo; the rows kept in dataList are not listed until the
	// next reloadList().
	cbModel.addElement("Не выбрано");
	while (cbModel.getSize() > 1) {
	    cbModel.removeElementAt(0);
	}
	// Ensures the get(0) below has a row: an empty dataList gains three blank six-column rows.
	while (dataList.size() < 3) {
	    String[] row = { "", "", "", "", "", "" };
	    addListCalc(row);
	}

	// As in reload(), switching away and back forces a change event even if the placeholder was
	// already selected.
	cbModel.setSelectedItem(dataList.get(0)[0].toString());
	cbModel.setSelectedItem("Не выбрано");
	jComboBox2.setSelectedIndex(0);
	cbox.setSelected(false);
	// run() calls setIsCalcon(0) while this flag is 1, so clearing it here ends the reset request.
	info.setFlagClrPCalc(0);
	// State 2 makes the polling thread repaint and return it to 0.
	setState(2);

	logger.info("  END clrPCalc");
    }
    
    
    public void addListCalc(String[] row) {
	
	logger.info("Start addListCalc ");
	// The caller's array itself is stored, so later changes to row show up in dataList.
	dataList.add(row);

}

    
    
    
    /**
     * Обновление данных в спсике калькулятора
     * 
     */
    public void reloadList() {
	logger.info("reload start");
	// Same placeholder-first rebuild as reload(), but from dataList and without reading row 0, so
	// an empty list leaves just the placeholder.
	cbModel.addElement("Не выбрано");
	while (cbModel.getSize() > 1) {
	    cbModel.removeElementAt(0);
	}

	logger.info("reload start   !!!!!! " + dataList.size());
	for (int i = 0; i < dataList.size(); i++) {
	    cbModel.addElement(dataList.get(i)[0].toString());
	}
	cbModel.setSelectedItem("Не выбрано");
	logger.info("reload END");
    }
    
    
    /**
     * добавление данных в спсике калькулятора
     * 
     */
    public void updateCalcList() {
	logger.info(" START updateCalcList" + " selectedElement: " + selectedElement);
	// Clearing first means an empty selected element leaves dataList empty and the combo with only
	// the placeholder.
	dataList.clear();
	if (!selectedElement.equals("")) {
	    // The selected name must be a key of hashMap, as el is used without a null check.
	    Element el = hashMap.get(selectedElement);
	    // Найти для него серию СПСПОЗН
	    String nameSeries = el.sNameSeries();
	    // найти материал ДСЕН
	    String material = el.sMaterial();
	    logger.info(" nameSeries " + nameSeries);
	    //в цикле на выходе лист строк из справочника
	    for (int k = 0; k < dataArrayRelSoed.size(); k++) {
		//найти букву по серии в 1ой колонке справочника
		if (dataArrayRelSoed.get(k)[0].toString().equalsIgnoreCase(nameSeries)){
		    // One series can match several relation rows, and each match scans every consumable
		    // row, so a single element can collect many connector rows.
		    logger.info(" !!!! new find " + dataArrayRelSoed.get(k)[1]);
	     //найти все искомые соединители в справочнике по букве
             for (int j=0; j<dbKNS03.size();j++){
            	if (dbKNS03.get(j)[7].toString().equalsIgnoreCase(material)){
            	 // indexOf makes this a substring test on the consumable code, and it is
            	 // case-sensitive, unlike the two column matches above.
            	 int index=dbKNS03.get(j)[1].toString().indexOf(dataArrayRelSoed.get(k)[1]);
            	 if (index >= 0){
            	     logger.info( "!!!!!!!!!!!- ограничение соединителя "+dataArrayRelSoed.get(k)[2]+" высота элемента "+el.sheight());
            	     int HiOk=1;
            	     // Column 2 is a minimum element height, with "0" meaning none. Example:
            	     // height "50" against limit "80" rejects the row, since 50 < 80, while height
            	     // "100" keeps it; if either value fails to parse, the row is kept.
            	     if (dataArrayRelSoed.get(k)[2].equals("0")){//ограничения нет, не проверяем
            	     }else{
            		     Float HE=0f;
            		     Float HS=0f;
            		     try{
        			  HE=Float.valueOf(el.sheight());
        			   HS=Float.valueOf(dataArrayRelSoed.get(k)[2]);
            		     if (HE<HS){
            			 HiOk=0;
            		     }
            		     }catch(NumberFormatException nfe){
            		     }
            	     
            	     }
            	     if(HiOk==1){
                     // Layout read back by the combo listener: name from relation column 3, code
                     // from consumable column 1, two empty columns, then relation columns 4 and 5.
                     String[] row = {dataArrayRelSoed.get(k)[3], dbKNS03.get(j)[1], "","", dataArrayRelSoed.get(k)[4], dataArrayRelSoed.get(k)[5]};
                     addListCalc(row);
            	      }
            	 }
            	}
             }
		}
	    }
	    // Padding to three rows happens only when an element is selected.
	    while (dataList.size() < 3) {
			String[] row = { "", "", "", "", "", "" };
			addListCalc(row);
	    }
	}
	// Always republishes, so an empty selection also shrinks the combo to the placeholder.
	reloadList();
	logger.info(" END addelementspCalc");

    }
    
	
    /*************************************************************************************************
     * Перерисовать панель, если список калькулятора обновлен (состояние 2)
     *************************************************************************************************/
    public void startRepaint() {
	// run() calls this on every poll; only state 2 repaints, so a rebuild or reset is drawn once
	// and the state returns to 0, letting combo choices reach info again.
	if (getState() == 2) {
	    logger.info("START startRepaint");
	    repaint();
	    setState(0);
	    logger.info("  END startRepaint");
	}
    }

    
    
    // выполнить в потоке Swing и дождаться
    private void onSwingThread(Runnable r) {
	try {
	    // Blocks the caller until r has run on the event thread, so run() sets state 2 only after
	    // the list is fully rebuilt. It must not be called from the event thread itself, where
	    // invokeAndWait throws; interruption and exceptions from r are only printed.
	    SwingUtilities.invokeAndWait(r);
	} catch (InterruptedException | InvocationTargetException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void run() {
	// Never exits, and an interrupt only prints the stack trace, so this thread runs for the life
	// of the program. The panel and its list are changed on the Swing event thread only.
	while (true) {
	    
	    // A reset requested through info is carried out here; clrPCalc() clears the flag, so each
	    // request resets once.
	    if (info.getFlagClrPCalc()==1){
		onSwingThread(() -> setIsCalcon(0));
		    }
	    
	    // State 1 is set before the rebuild, so the combo events it fires are ignored by the combo
	    // listener. The element is recorded first so the same record is not rebuilt on the next
	    // poll. Example: curRec changes from A to B, the next poll rebuilds for B, and its
	    // startRepaint() returns the state to 0.
	    if (getIsCalcon() == 1 && getState() == 0 && !getSelectedElement().equals(info.getcurRec())) {
			setState(1);
			setSelectedElement(info.getcurRec());
			onSwingThread(this::updateCalcList);
			setState(2);
			
	    }
	    startRepaint();
	    try {
		// A record change or reset request is therefore noticed within about 300 ms.
		Thread.sleep(300);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }

	}
    }
}
