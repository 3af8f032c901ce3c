/*
 * A one-column model over rows held by ListTable; the header reads "Серия" whatever column index
 * is asked for.
 */
package my.prog.main;

import java.util.ArrayList;

/**
 * Таблица серий для фильтра: одна колонка.
 */
public class TypeTable extends ListTable {

	private static final long serialVersionUID = -1402817437370930651L;

	public TypeTable(ArrayList<String[]> als) {
		super(als);
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int columnIndex) {
		return "Серия";
	}
}
