/*
 * Starts the program by making sure a "project" folder exists, opening one catalogue connection
 * and building one InfoSet over it before showing the window. createFrame passes that same
 * connection and InfoSet to every panel, so the panels share state only through that InfoSet. The
 * tests call createFrame directly to build the same window without main. The panels are placed in
 * a GridBagLayout of four columns and four rows.
 */
package my.prog.main;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.sql.SQLException;

import javax.swing.JFrame;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

/**
 * Запуск программы: каталог, InfoSet и все панели в одном окне.
 */
public class Main {

	static final Logger logger = Logger.getLogger(Main.class);

	public static void main(String[] args) throws SQLException {
		logger.info("Start");
		// mkdirs returns false when the folder is already there, so a second start does not fail
		// at this point.
		new File("project").mkdirs(); // папка автосохранения проекта
		DBConnection connect = new DBConnection();
		InfoSet info = new InfoSet(connect);
		createFrame(connect, info).setVisible(true);
	}

	/**
	 * Returns the frame packed but not yet visible, so the caller decides when to show it (the
	 * tests show it on the Swing thread).
	 */
	public static JFrame createFrame(DBConnection connect, InfoSet info) {
		JFrame frame = new JFrame("Спецификация кабеленесущих систем");
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getClassLoader().getResource("logo.png")));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container pane = frame.getContentPane();
		pane.setLayout(new GridBagLayout());

		// PanelKNS spans rows 0 to 2 of column 0 and takes spare width and height, the two
		// PanelOtvKrp instances share row 2 in columns 2 and 3, and PLIST spans all four columns
		// of row 3.
		pane.add(new PanelKNS(connect, info), new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		pane.add(new PanelFind(connect, info), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		pane.add(new PanelInfo(connect, info), new GridBagConstraints(1, 1, 1, 2, 0.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		pane.add(new LCalc(connect, info), new GridBagConstraints(2, 0, 2, 2, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		pane.add(new PanelOtvKrp(connect, info, "2"), new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		pane.add(new PanelOtvKrp(connect, info, "3"), new GridBagConstraints(3, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		pane.add(new PLIST(connect, info), new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

		// The preferred size is set before pack, so pack sizes the frame to 1280x900 instead of to
		// the panels' own preferred sizes.
		frame.setPreferredSize(new Dimension(1280, 900));
		frame.pack();
		return frame;
	}
}
