/*
 * Search panel: each edit of the text field pushes the text into InfoSet as a filter and raises
 * the update flags that other views poll. Deleting text also clears the current records and raises
 * flagClrFinf. The background thread polls that flag every 200 ms and empties the field on the
 * Swing thread. The fill button imports the current record's parameters, clears the current
 * records and empties the field.
 */
package my.prog.main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

public class PanelFind extends JPanel implements Runnable {

	private static final long serialVersionUID = -7170768794866178440L;
	static final Logger logger = Logger.getLogger(PanelFind.class);
	private InfoSet info = null;
	private JLabel jLabel7;
	private JTextField jTextField1;
	private JButton jButton1;
	private JButton jButton2;

	/////////////////////// панель поиска и задания параметров

	public PanelFind(DBConnection connect, InfoSet info) {
		logger.info("Create PanelFind START");
		this.info = info;

		this.setLayout(new GridBagLayout());
		this.init();
		new Thread(this).start();
		logger.info("Create PanelFind END");
	}

	public void init() { // режем форму

		jLabel7 = new JLabel();
		jTextField1 = new JTextField();
		jButton1 = new JButton();
		jButton2 = new JButton();

		this.jLabel7.setText("Поиск");
		this.jTextField1.setText("");

		this.jButton1.setText("Найти");
		this.jButton2.setText("Заполнить");
		// Grid rows 0, 1 and 3 are used; row 2 stays empty.
		this.add(jLabel7, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jTextField1, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(jButton2, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jTextField1.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				info.setfilterKNS6(jTextField1.getText());
				info.setflagUpdateKNS(1);
				info.initOtv();
				info.setflagUpdateKrp(1);
				System.out.println("insertUpdate " + jTextField1.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				info.setfilterKNS6(jTextField1.getText());
				info.setflagUpdateKNS(1);
				info.initOtv();
				info.setflagUpdateKrp(1);
				info.setcurRecOTV("");
				info.setcurRecKrp("");
				info.setcurRec("");
				info.flagClrFinf = 1;
				System.out.println("removeUpdate " + jTextField1.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				System.out.println("changedUpdate");

			}
		});

		/*
		 * Обработчики событий
		 */
		ActionListener alb = new ActionListener() { // Обработчик события нажатия кнопки

			@Override
			public void actionPerformed(ActionEvent e) {
				String fText = jTextField1.getText();
				logger.info("Ищем кнопка " + fText);
				// An empty field leaves the current filter unchanged.
				if (!fText.isEmpty()) {
					info.setfilterKNS6(fText);
					info.setflagUpdateKNS(1);
					logger.info("Ищем " + fText);
				}
			}
		};
		ActionListener albCopy = new ActionListener() { // Обработчик события нажатия кнопки

			@Override
			public void actionPerformed(ActionEvent e) {
				logger.info("Import кнопка ");

				info.importCurRecParam();

				info.setcurRecOTV("");
				info.setcurRecKrp("");
				info.setcurRec("");

				// Emptying non-empty text fires removeUpdate, which also raises flagClrFinf.
				jTextField1.setText("");
			}
		};

		jButton1.addActionListener(alb);
		jButton2.addActionListener(albCopy);
	}

	public void clrFind() {
		this.jTextField1.setText("");
	}

	/**
	 * Never returns. Each pass repaints and sleeps 200 ms, and any exception is printed before the
	 * loop goes on.
	 */
	public void run() {

		while (true) {
			try {
				if (info.flagClrFinf == 1) {
					// The flag is reset after clearing because clearing non-empty text runs
					// removeUpdate, which raises the flag again. Both run on the Swing thread,
					// where every other change of the field and of the flag is made.
					SwingUtilities.invokeAndWait(() -> {
					this.clrFind();
					info.flagClrFinf = 0;
					});
				}
				this.repaint();
				Thread.sleep(200);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}
}
