/*
 * Calls InfoSet and its lm field directly, with no window, to check the quantity rules. The tests
 * cover branch kinds adjusting connectors and bolts, covers chosen by thickness, deleting a route,
 * rounding a length up to whole trays, pricing by length, the branch list filtered by the current
 * tray, and connector choices by tray height. open gives each test a fresh catalogue and InfoSet.
 * The row helper calls updatePList before it searches, so every read sees the list after lm has
 * rebuilt it.
 */
package my.prog.main;

import static my.prog.main.WindowDriver.all;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import my.prog.connection.DBConnection;

import org.junit.Before;
import org.junit.Test;

/** The calculation rules the jobs rest on, through InfoSet and its ListManager. */
public class RulesTest {

	private DBConnection connect;
	private InfoSet info;

	@Before
	public void open() throws Exception {
		connect = new DBConnection();
		info = new InfoSet(connect);
		info.lm.setIsUseClc(1);
	}

	/**
	 * Five pieces, with fasteners and covers on, connector 830101, 2 connectors per joint and 2
	 * bolts per connector; an empty thickness is expected to act as 1.0.
	 */
	private static ParamCalc route(String thickness) {
		ParamCalc pc = new ParamCalc();
		pc.useCount = "ДА";
		pc.useKrep = "ДА";
		pc.useKrishka = "ДА";
		pc.thicknessKrishka = thickness;
		pc.soed = "830101";
		pc.tr = "";
		pc.CountKrep = 2;
		pc.CountBolt = 2;
		pc.count = 5;
		return pc;
	}

	private String qty(String code) {
		String[] row = row(code);
		return row == null ? null : row[3];
	}

	private String[] row(String code) {
		info.lm.updatePList(info.getListPlist());
		for (String[] row : info.getListPlist()) {
			if (row[0].equals(code)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void branchKindsChangeConnectorsAndBolts() {
		info.lm.addElementKNS("100102", route(""));
		info.lm.addElementOTV("100102", "200201", 1); // Х-секция: 6 connectors less, 8 bolts
		// 8 − 6 = 2 connectors. Bolts are 2 × 2 = 4 plus the 8 of the branch, making 12, and the
		// next item is twice that, 24.
		assertEquals("2.0", qty("830101"));
		assertEquals("12.0", qty("850408-2"));
		assertEquals("24.0", qty("850508-2"));
		info.getHashMap().put("200301", new Element("02.01.03.2", "200301", "Угол 90 НЛ 200x50", "500", "НЛ-Т",
				"Угол 90", "Ответвления", "цинк", "0", "1.0", "1.0", "200", "50"));
		info.lm.addElementOTV("100102", "200301", 1); // a type no case names changes no count
		assertEquals("2.0", qty("830101"));
		info.lm.changeGr("200201", Integer.valueOf(row("200201")[8]), 0); // a branch set to 0 leaves the group
		assertNull(qty("200201"));
		// With the branch gone, the plain route's 8 connectors and 16 bolts come back.
		assertEquals("8.0", qty("830101"));
		assertEquals("16.0", qty("850408-2"));
	}

	@Test
	public void coverFollowsTheChosenThicknessAndDefaultsTo1() {
		info.lm.addElementKNS("100102", route("0.8"));
		// Thickness 0.8 selects cover 150103 instead of 150102.
		assertEquals("15.0", qty("150103"));
		assertNull(qty("150102"));
		ParamCalc coversOnly = route("");
		coversOnly.useKrep = "НЕТ";
		info.lm.addElementKNS("100101", coversOnly);
		info.lm.addElementKNS("100101", coversOnly); // covers are counted anew, not added again
		assertEquals("30.0", qty("150101"));
		info.lm.addElementKNS("100104", route("")); // no 2 m cover in the catalogue
		// Five 2 m trays read as 10.0, and with no matching cover the existing cover count stays
		// as it was.
		assertEquals("10.0", qty("100104"));
		assertEquals("30.0", qty("150101"));
	}

	@Test
	public void deletingARowOfARouteRemovesTheRouteButOnlyTheCodeFromTheRest() {
		info.lm.addElementKNS("100102", route(""));
		info.lm.addElementKrp0("300101", 2);
		info.lm.addElementKrp0("300102", 1);
		info.lm.updatePList(info.getListPlist());
		List<String> codes = new ArrayList<String>();
		for (String[] row : info.getListPlist()) {
			codes.add(row[0]);
		}
		// The codes are collected before any deletion. Rows are newest first, so removing 300102
		// moves the later rows up by one, hence the − 1.
		info.DelRecList(codes.indexOf("300102"));
		assertNull(qty("300102"));
		assertEquals("2.0", qty("300101"));
		info.DelRecList(codes.indexOf("850408-2") - 1);
		assertNull(qty("100102"));
		assertNull(qty("830101"));
		assertEquals("2.0", qty("300101"));
	}

	@Test
	public void sectionLengthGivesWholeTraysRoundedUp() {
		info.setcurRec("100102");
		info.setcurLength("3000.0");
		info.setIsUseClc(1);
		info.setUseCount("НЕТ");
		info.lenght = 10;
		info.useKrep = "ДА";
		info.soed = "830101";
		info.CountKrep = "2";
		info.CountBolt = "x"; // not a number: no bolts per connector
		info.addCurRec();
		assertEquals("12.0", qty("100102")); // 10 m: 4 trays of 3 m
		// 4 trays have 3 joints, so 3 × 2 = 6 connectors, and no bolt row is added.
		assertEquals("6.0", qty("830101"));
		assertEquals(null, qty("850408-2"));
	}

	@Test
	public void pricesByLengthForTraysAndProfilesOnly() {
		assertEquals("пог.м.", info.getHashMap().get("100102").getsUnit());
		assertEquals(930.0, info.getHashMap().get("300101").fCost(3), 0);
		Element profile = new Element("03.04.01.0", "400101", "Профиль", "100", "Профили", "П", "", "цинк",
				"6000", "2", "1", "0", "0");
		assertEquals(1, profile.getCostByMetr());
		assertEquals(6.0f, profile.getfKf(), 0);
	}

	@Test
	public void branchesMatchTheTraySizeAndOnlyWithoutCoversWhenNoneIsSelected() {
		info.setcurType("2");
		// addCurRec with a branch type but no branch chosen must not fail.
		info.addCurRec(); // no branch chosen yet: nothing to add
		info.setcurRec("");
		// With no current tray, the branch list holds these three codes; with tray 100101 and its
		// sizes set, only 200102 is left.
		info.initOtv();
		assertEquals(Arrays.asList("200101", "200102", "200201"), WindowDriver.codes(new JTable(new TovarTable(info.getsListOtv()))));
		info.setcurRec("100101");
		info.setcurMaterial("цинк");
		info.setcurWidth("100.0");
		info.setcurHeight("50.0");
		info.setcurthickness("1.0");
		info.initKNS();
		info.initOtv();
		assertEquals(Arrays.asList("200102"), WindowDriver.codes(new JTable(new TovarTable(info.getsListOtv()))));
		// The non-number "abc" becomes 0.0, and the values are sorted as floats and written with
		// ".0".
		assertArrayEquals(new String[] { "0.0", "50.0", "100.0" },
				info.sortFloatStringToString(new String[] { "100", "50", "abc" }));
	}

	@Test
	public void connectorsWithAHeightLimitOnlyForTallTrays() {
		LCalc calc = new LCalc(connect, info);
		JComboBox<?> soed = all(calc, JComboBox.class).get(0);
		calc.setSelectedElement("100102");
		calc.updateCalcList();
		assertEquals("Соединитель прямой", soed.getItemAt(1));
		assertEquals("", soed.getItemAt(2));
		// 100103 adds the reinforced connector at index 2, where 100102 shows an empty item.
		calc.setSelectedElement("100103");
		calc.updateCalcList();
		assertEquals("Соединитель прямой", soed.getItemAt(1));
		assertEquals("Соединитель усиленный", soed.getItemAt(2));
	}
}
