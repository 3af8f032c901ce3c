package my.prog.main;

import java.util.ArrayList;

/**
 * Таблица товаров над строками списка InfoSet: артикул, наименование, цена. Остальные колонки
 * строки (серия, вес, материал, длина, толщина, ширина, высота) читаются через getValueAt.
 */
public class TovarTable extends ListTable {

	private static final long serialVersionUID = 2671185541032513594L;

	public TovarTable(ArrayList<String[]> als) {
		super(als);
	}

	/**
	 * Only the first three columns are shown; the others are still reachable through getValueAt.
	 */
	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int columnIndex) {
		// Only the price column is renamed; columns 0 and 1 keep ListTable's names.
		if (columnIndex == 2) {
			return "Цена";
		}
		return super.getColumnName(columnIndex);
	}
}
