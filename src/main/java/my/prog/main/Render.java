/*
 * Uses the default cell rendering without any change and adds only a serial version.
 */
package my.prog.main;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Отрисовка ячеек списка проекта.
 */
public class Render extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 5125546377155364125L;

}
