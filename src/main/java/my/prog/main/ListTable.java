package my.prog.main;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import my.prog.connection.DBConnection;

/**
 * Table model over a list of String rows, with fixed titles for nine columns.
 */
public class ListTable extends AbstractTableModel{

	private static final long serialVersionUID = -605344478099991294L;

	private int columnCount=9;
	
	private ArrayList<String[]> dataArrayList;
	
	private String query ;
	
	/**
	 * The list is still empty here, so the loop adds no rows.
	 */
	public ListTable(){
		dataArrayList = new ArrayList<String[]>();
		for (int i=0; i< dataArrayList.size();i++){
			dataArrayList.add(new String[getColumnCount()]);
		}
		
	}
	/**
	 * Uses the given list itself, so later changes to it show in the table.
	 */
	public ListTable(ArrayList <String[]> als){
		dataArrayList=als;
	}
	
	public int getRowCount() {
		return dataArrayList.size();
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Each row needs at least columnIndex + 1 entries.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		String [] rows =dataArrayList.get(rowIndex);
		return rows[columnIndex];
	}
	
	public void addData( String [] row){
		dataArrayList.add(row);
	}
	
	public String getColumnName(int columnIndex) {
		String columnName="";
		
		switch (columnIndex) {
		case 0: 
			columnName = "Артикул";
			break;
		case 1:
			columnName = "Наименование";
			break;
		case 2:
			columnName = "Покрытие";
			break;
		case 3:
			columnName = "Кол-во";
			break;
		case 4:
			columnName = "Ед.Изм";
			break;
		case 5:
			columnName = "Цена, руб";
			break;
		case 6:
			columnName = "Вес";
			break;
		case 7:
			columnName = "Сумма, руб";
			break;
		case 8:
			columnName = "GR";
			break;
		}
		
		return columnName;
	}

	/**
	 * setQuery must be called first. Existing rows are cleared before reading, and each new row
	 * holds the first three result columns in a row as wide as the model. On SQLException the rows
	 * read so far remain. Tables on this model are told of the new rows.
	 */
	public void addData( DBConnection myConnect){
		
		ResultSet result = myConnect.query(query);
									
	    System.out.println("addData Q :" + query );
		dataArrayList.clear();
			try {
				while(result.next()) {
					String [] row  = new String[Math.max(3, getColumnCount())] ;
					row[0]=result.getString(1);
					row[1]=result.getString(2);
					row[2]=result.getString(3);
				addData(row);
				}
				  result.close();
			} catch (SQLException e) {
					e.printStackTrace();
			}
			fireTableDataChanged();
	}
	public void setQuery(String Q){
		this.query =Q;
		System.out.println("Set :" + Q );
	}

	 
	
}
