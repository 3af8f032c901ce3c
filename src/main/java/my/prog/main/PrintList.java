/*
 * Builds and saves a one-sheet .xls spreadsheet from a list of string rows. The constructor copies
 * each row whose first element is not empty into a new 10-element array. It merges rows that share
 * the same first element by adding their elements 3 and 7, then passes the merged list to start.
 * start asks the user for a target file with a Swing save dialog. It writes a title, a header row,
 * one numbered row per entry and two total rows, then writes the workbook to the chosen file,
 * tracing progress to standard output and parse failures to standard error.
 */
package my.prog.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Has no fields and does all its work from the constructor, so creating an instance opens the save
 * dialog and may write a file.
 */
public class PrintList {

	/**
	 * Each input row must have at least 9 elements and a non-null element 0, or the copy below
	 * throws.
	 */
	public PrintList(ArrayList<String[]> printPlist) throws IOException {

		ArrayList<String[]> printPlist_tmp = new ArrayList<String[]>();
		String[] printList_string;

		for (int i=0;i<printPlist.size();i++){
			if(!printPlist.get(i)[0].equals("")) {
				// Copies elements 0 to 8 into a fresh array, so index 9 stays null and the merge
				// below never changes the caller's arrays.
				printList_string = new String[10];
				printList_string[0] = printPlist.get(i)[0];
				printList_string[1] = printPlist.get(i)[1];
				printList_string[2] = printPlist.get(i)[2];
				printList_string[3] = printPlist.get(i)[3];
				printList_string[4] = printPlist.get(i)[4];
				printList_string[5] = printPlist.get(i)[5];
				printList_string[6] = printPlist.get(i)[6];
				printList_string[7] = printPlist.get(i)[7];
				printList_string[8] = printPlist.get(i)[8];
				printPlist_tmp.add(printList_string);
			}
		}
		for (int i=0;i<printPlist_tmp.size();i++) {
			if (printPlist_tmp.get(i)[0].equals("")) {
				printPlist_tmp.remove(i);
			}
			System.out.println("очистили пустую");
		}
		// Removes a row keyed by a single space; start also skips such keys when it writes the
		// data rows.
		for (int i=0;i<printPlist_tmp.size();i++) {
			if (printPlist_tmp.get(i)[0].equals(" ")) {
				printPlist_tmp.remove(i);
			}
			System.out.println("очистили пустую");
		}

		// объединение строк с одинаковым артикулом
		for (int i=0;i<printPlist_tmp.size();i++){
			System.out.println(" i " + i +"  printPlist_tmp " + printPlist_tmp.get(i)[0] + " " + printPlist_tmp.get(i)[1]);
			// Compares row i only with later rows, so the first occurrence of a key keeps its
			// position and its other fields, and later duplicates are folded into it.
			for (int j=i+1;j<printPlist_tmp.size();j++){
				System.out.println("                    j " + j +"  printPlist_tmp " + printPlist_tmp.get(j)[0] + " " + printPlist_tmp.get(j)[1]);
				// This is an exact, case-sensitive comparison, so "A1" and "A1 " count as
				// different keys.
				if (printPlist_tmp.get(i)[0].equals(printPlist_tmp.get(j)[0])){
					System.out.println("дубль");
					try{
						float count1 = Float.valueOf(printPlist_tmp.get(i)[3]);
						float count2 = Float.valueOf(printPlist_tmp.get(j)[3]);
						float count4 = (count1+count2);
						// The sum is stored back as text through Float.toString, so "2" and "3"
						// become "5.0".
						printPlist_tmp.get(i)[3] = Float.toString(count4);
						System.out.println("3  " +count1 + " " +count2 +" " +count4);
					}
					catch(NumberFormatException e){
						// If either value does not parse, row i keeps its own element 3, but row j
						// is still removed below.
						System.err.println("Неверный формат строки! 3");
					}
					// вес одной штуки (6) не суммируем
					try{
						float weight1 = Float.valueOf(printPlist_tmp.get(i)[7]);
						float weight2 = Float.valueOf(printPlist_tmp.get(j)[7]);
						float weight4 = (weight1+weight2);
						printPlist_tmp.get(i)[7] = Float.toString(weight4);
						System.out.println("7  " +weight1 + " " +weight2 +" " +weight4);
					}
					catch(NumberFormatException e){
						System.err.println("Неверный формат строки! 7");
					}
					// After removing row j, the next row shifts into index j, so j is stepped back
					// to make the next pass check that row.
					printPlist_tmp.remove(j);
					j--;

				}

			}

		}
		for (int i=0;i<printPlist_tmp.size();i++){

			System.out.println(" i " + i +"  printPlist_tmp "
					+ printPlist_tmp.get(i)[0] + " " + printPlist_tmp.get(i)[1]
					+" " + printPlist_tmp.get(i)[2]
					+" " + printPlist_tmp.get(i)[3]
					+" " + printPlist_tmp.get(i)[4]
					+" " + printPlist_tmp.get(i)[5]
					+" " + printPlist_tmp.get(i)[6]
					+" " + printPlist_tmp.get(i)[7]);
		}
		// Prints the caller's unmerged list, which still holds the rows with an empty key.
		for (int i=0;i<printPlist.size();i++){

			System.out.println(" i " + i +"  printPlist_tmp "
					+ printPlist.get(i)[0] + " " + printPlist.get(i)[1]
					+" " + printPlist.get(i)[2]
					+" " + printPlist.get(i)[3]
					+" " + printPlist.get(i)[4]
					+" " + printPlist.get(i)[5]
					+" " + printPlist.get(i)[6]
					+" " + printPlist.get(i)[7]);
		}

		// The list passed on has empty keys filtered out and duplicates merged.
		start(printPlist_tmp);

	}

	/**
	 * Returns without writing anything if the dialog is cancelled. Writes elements 0 to 7 of each
	 * row into columns 1 to 8, so element 8 is not written.
	 */
	public void start(ArrayList<String[]> printPlist) throws IOException{

		// Used both as the sheet name and inside the title text of the first row.
		String NameList = "ЕКА";

		Workbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet(NameList);

		JFileChooser chooser = new JFileChooser();
		FileFilter ok = null;
		// The relative path "excel" is resolved against the process working directory.
		chooser.setCurrentDirectory(new File("excel"));
		ok = new ExtensionFileFilter("xls", new String[] { "xls" });
		chooser.setFileFilter(ok);
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File fileExcel = chooser.getSelectedFile();
		if (fileExcel == null) {
			return;
		}


		// Appends the extension only when ".xls" occurs nowhere in the name: "report" becomes
		// "report.xls", while "a.xls.bak" is kept as is.
		int index = fileExcel.getName().indexOf(".xls");
		if (index==-1) {
			String namef;
			namef = fileExcel.getPath() + ".xls";
			fileExcel = new File(namef);
		}

		int rowCount = 0;


		// sum totals element 7 of each written row, and sumv totals element 6 multiplied by
		// element 3.
		double sum = 0;
		double sumv = 0;
		float sumcc = 0;

		// Widths are in 1/256ths of a character, so 2000 is about 7.8 characters and 12000 about
		// 47.
		sheet.setColumnWidth(0, 2000);
		sheet.setColumnWidth(1, 2000);
		sheet.setColumnWidth(2, 12000);
		sheet.setColumnWidth(3, 3000);
		sheet.setColumnWidth(4, 2000);
		sheet.setColumnWidth(5, 2000);
		sheet.setColumnWidth(6, 4000);
		sheet.setColumnWidth(7, 4000);
		sheet.setColumnWidth(8, 5000);


		//Внешний вид таблицы.
		CellStyle cs_bg_style = wb.createCellStyle();
		cs_bg_style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_style.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		Font f = wb.createFont();
		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 10);
		cs_bg_style.setFont(f);
		// The style refers to the font object, so making it bold after setFont still affects
		// cs_bg_style.
		f.setBold(true);


		CellStyle cs_bg_copilka = wb.createCellStyle();
		cs_bg_copilka.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_copilka.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		f = wb.createFont();
		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 8);
		f.setBold(false);
		cs_bg_copilka.setFont(f);
		cs_bg_copilka.setBorderBottom(CellStyle.BORDER_THIN);
		cs_bg_copilka.setAlignment(CellStyle.ALIGN_CENTER);

		// следующие стили используют тот же шрифт, что и cs_bg_copilka
		CellStyle cs_bg_copilka1 = wb.createCellStyle();
		cs_bg_copilka1.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_copilka1.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 8);
		f.setBold(false);
		cs_bg_copilka1.setFont(f);
		cs_bg_copilka1.setBorderBottom(CellStyle.BORDER_THIN);
		cs_bg_copilka1.setAlignment(CellStyle.ALIGN_CENTER);
		// Index 1 is the built-in "0" number format; cs_bg_copilka13 below uses index 2 ("0.00"),
		// and cs_bg_copilka23 uses index 0 (General).
		cs_bg_copilka1.setDataFormat((short)1);

		CellStyle cs_bg_copilka03 = wb.createCellStyle();
		cs_bg_copilka03.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_copilka03.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 8);
		f.setBold(false);
		cs_bg_copilka03.setFont(f);
		cs_bg_copilka03.setBorderBottom(CellStyle.BORDER_THIN);
		cs_bg_copilka03.setBorderRight(CellStyle.BORDER_THIN);
		cs_bg_copilka03.setAlignment(CellStyle.ALIGN_CENTER);

		CellStyle cs_bg_copilka13 = wb.createCellStyle();
		cs_bg_copilka13.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_copilka13.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 8);
		f.setBold(false);
		cs_bg_copilka13.setFont(f);
		cs_bg_copilka13.setBorderBottom(CellStyle.BORDER_THIN);
		cs_bg_copilka13.setBorderRight(CellStyle.BORDER_THIN);
		cs_bg_copilka13.setAlignment(CellStyle.ALIGN_CENTER);
		cs_bg_copilka13.setDataFormat((short)2);

		CellStyle cs_bg_copilka23 = wb.createCellStyle();
		cs_bg_copilka23.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_copilka23.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 8);
		f.setBold(false);
		cs_bg_copilka23.setFont(f);
		cs_bg_copilka23.setBorderBottom(CellStyle.BORDER_THIN);
		cs_bg_copilka23.setBorderRight(CellStyle.BORDER_THIN);
		cs_bg_copilka23.setAlignment(CellStyle.ALIGN_CENTER);
		cs_bg_copilka23.setDataFormat((short)0);

		CellStyle cs_bg_copilka3 = wb.createCellStyle();
		cs_bg_copilka3.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_copilka3.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 8);
		f.setBold(false);
		cs_bg_copilka3.setFont(f);
		cs_bg_copilka3.setBorderBottom(CellStyle.BORDER_THIN);
		cs_bg_copilka3.setBorderLeft(CellStyle.BORDER_THIN);
		cs_bg_copilka3.setAlignment(CellStyle.ALIGN_CENTER);
		cs_bg_copilka3.setDataFormat((short)1);

		CellStyle cs_bg_stylehead = wb.createCellStyle();
		cs_bg_stylehead.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs_bg_stylehead.setFillForegroundColor(IndexedColors.WHITE.getIndex());

		f = wb.createFont();
		f.setFontName("Tahoma");
		f.setFontHeightInPoints((short) 8);
		f.setBold(false);
		cs_bg_stylehead.setFont(f);
		cs_bg_stylehead.setAlignment(CellStyle.ALIGN_CENTER);
		cs_bg_stylehead.setBorderBottom(CellStyle.BORDER_MEDIUM);
		cs_bg_stylehead.setBorderLeft(CellStyle.BORDER_MEDIUM);
		cs_bg_stylehead.setBorderRight(CellStyle.BORDER_MEDIUM);
		cs_bg_stylehead.setBorderTop(CellStyle.BORDER_MEDIUM);

		// Номер строки.
		Row rowhead = sheet.createRow(rowCount);

		// 1-ая ячейка (заголовок спецификации).
		Cell cell = rowhead.createCell(0);
		cell.setCellValue("СПЕЦИФИКАЦИЯ ИЗДЕЛИЙ КАБЕЛЕНЕСУЩИХ СИСТЕМ  '"+NameList +"'");
		sheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 0, 9));
		// Row height is in twentieths of a point, so 500 gives 25 points. The title is merged
		// across columns 0 to 9.
		rowhead.setHeight((short) 500);
		rowCount = rowCount + 1;
		rowhead = sheet.createRow(rowCount);


		cell = rowhead.createCell(0);
		cell.setCellValue("№п/п");
		cell.setCellStyle(cs_bg_stylehead);

		cell = rowhead.createCell(1);
		cell.setCellValue("Артикул");
		cell.setCellStyle(cs_bg_stylehead);

		cell = rowhead.createCell(2);
		cell.setCellValue("Наименование");
		cell.setCellStyle(cs_bg_stylehead);

		cell = rowhead.createCell(3);
		cell.setCellValue("Покрытие");
		cell.setCellStyle(cs_bg_stylehead);

		cell = rowhead.createCell(4);
		cell.setCellValue("Кол-во");
		cell.setCellStyle(cs_bg_stylehead);

		cell = rowhead.createCell(5);
		cell.setCellValue("Ед.Изм");
		cell.setCellStyle(cs_bg_stylehead);

		cell = rowhead.createCell(6);
		cell.setCellValue("Цена, руб.");
		cell.setCellStyle(cs_bg_stylehead);


		cell = rowhead.createCell(7);
		cell.setCellValue("Вес");
		cell.setCellStyle(cs_bg_stylehead);

		cell = rowhead.createCell(8);
		cell.setCellValue("Сумма, руб");
		cell.setCellStyle(cs_bg_stylehead);


		rowCount=rowCount+1;


		int x = 1;

		for (int i=0;i<printPlist.size();i++){
			// Rows keyed by a single space get no row and no number, so numbering in column 0
			// stays consecutive from 1.
			if (!printPlist.get(i)[0].equals(" ")) {
				rowhead = sheet.createRow(rowCount);
				cell = rowhead.createCell(0);
				// x counts only rows actually written, so it can differ from i plus one.
				cell.setCellValue(x);
				cell.setCellStyle(cs_bg_copilka3);

				cell = rowhead.createCell(1);
				cell.setCellValue((printPlist.get(i)[0]).toString());
				cell.setCellStyle(cs_bg_copilka);

				cell = rowhead.createCell(2);
				cell.setCellValue((printPlist.get(i)[1]).toString());
				cell.setCellStyle(cs_bg_copilka);

				cell = rowhead.createCell(3);
				cell.setCellValue((printPlist.get(i)[2]).toString());
				cell.setCellStyle(cs_bg_copilka);

				cell = rowhead.createCell(4);
				cell.setCellValue((printPlist.get(i)[3]).toString());
				cell.setCellStyle(cs_bg_copilka1);

				cell = rowhead.createCell(5);
				cell.setCellValue((printPlist.get(i)[4]).toString());
				cell.setCellStyle(cs_bg_copilka);

				cell = rowhead.createCell(6);
				cell.setCellValue((printPlist.get(i)[5]).toString());
				cell.setCellStyle(cs_bg_copilka);

				cell = rowhead.createCell(7);
				cell.setCellValue((printPlist.get(i)[6]).toString());
				cell.setCellStyle(cs_bg_copilka);

				cell = rowhead.createCell(8);
				cell.setCellValue((printPlist.get(i)[7]).toString());
				cell.setCellStyle(cs_bg_copilka03);


				// These values are written as text cells above and parsed again here only for the
				// totals; a row that fails to parse is left out of that total but still appears in
				// the sheet.
				String summa = (printPlist.get(i)[7]).toString();
				String cena = (printPlist.get(i)[6]).toString();
				String count = (printPlist.get(i)[3]).toString();

				try {
					double summaF = Double.valueOf(summa.toString());
					sum = sum + summaF;
				} catch (NumberFormatException e) {
					System.err.println("Неверный формат строки!");
				}

				try {
					double countF = Double.valueOf(count.toString());
					double cenaF = Double.valueOf(cena.toString());
					// For example, element 6 "1.5" and element 3 "2.0" add 3.0 to sumv.
					sumv = sumv + (cenaF * countF);


				} catch (NumberFormatException e) {
					System.err.println("Неверный формат строки!");
				}

				rowCount = rowCount + 1;
				x=x+1;
			}
		}

		// The row sums already have 2 decimals, so rounding only drops the binary error of the
		// addition: 0.1 + 0.2 gives 0.3, not 0.31.
		Double newsum = BigDecimal.valueOf(sum).setScale(2, RoundingMode.HALF_UP).doubleValue();

		// The first total sits just below the last data row. BigDecimal.valueOf goes through the
		// decimal text of the double, so 10.005 rounds half up to 10.01.
		rowhead = sheet.createRow(rowCount);

		cell = rowhead.createCell(7);
		cell.setCellValue("Итого с НДС:");
		cell.setCellStyle(cs_bg_copilka3);


		cell = rowhead.createCell(8);
		cell.setCellValue(newsum);
		cell.setCellStyle(cs_bg_copilka13);


		rowCount = rowCount + 1;

		// This total is rounded to 4 decimal places, but style cs_bg_copilka23 uses format
		// General.
		Double newsumv = BigDecimal.valueOf(sumv).setScale(4, RoundingMode.HALF_UP).doubleValue();

		// Holds the element 6 × element 3 total, rounded half up to four places, for example
		// 1.23456 to 1.2346.
		rowhead = sheet.createRow(rowCount);

		cell = rowhead.createCell(7);
		cell.setCellValue("Общий вес:");
		cell.setCellStyle(cs_bg_copilka3);


		cell = rowhead.createCell(8);
		cell.setCellValue(newsumv);
		cell.setCellStyle(cs_bg_copilka23);

		rowCount = rowCount + 1;

		rowhead = sheet.createRow(rowCount);
		cell = rowhead.createCell(0);
		// A closing note below the totals, merged across columns 0 to 4.
		cell.setCellValue("Внимание! Указаны розничные цены для проектирования! Точную сумму уточняйте в отделах  продаж");
		cell.setCellStyle(cs_bg_copilka);
		sheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 0, 4));


		// The file is opened only once the sheet is filled, and closed with the workbook even when
		// writing throws.
		try (FileOutputStream fileOutputStream = new FileOutputStream(fileExcel)) {
			wb.write(fileOutputStream);
		} finally {
			wb.close();
		}

	}

}
