/*
 * Keeps an ordered list of element groups and routes each added element to a group chosen by name.
 * When isUseClc is 0, or the code number is empty, elements go to the group "ALL". Otherwise the
 * group name is the element's sCode_Number looked up in hashMap. The constructor and clrAll seed
 * group 0 as "ALL", and addElementKrp0 relies on that group. updatePList flattens every group's
 * rows, in list order, into the caller's list.
 */
package my.prog.main;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class ListManager extends JFrame {

	private static final long serialVersionUID = -7209277006717228609L;

	final static Logger logger = Logger.getLogger(ListManager.class);

	/**
	 * Order matters: index 0 is the "ALL" group after construction or clrAll, and lookups return
	 * the first group whose name matches.
	 */
	private ArrayList<GroupEl> listGroup = new ArrayList<GroupEl>();
	Map<String, Element> hashMap;
	private ArrayList<String[]> dataListkrishka;
	private ArrayList<String[]> dataArrayRelKr;
	/**
	 * Defaults to 0 until setIsUseClc is called, so by default every element is placed in "ALL".
	 */
	int isUseClc;

	Map<String, Integer> hrono = new LinkedHashMap<String, Integer>();
	Integer indexForSort = 0;

	public ListManager(Map<String, Element> hashMap,
			ArrayList<String[]> dataListkrishka,
			ArrayList<String[]> dataArrayRelKr) {
		logger.info("Create ListManager");
		this.hashMap = hashMap;
		this.dataListkrishka = dataListkrishka;
		this.dataArrayRelKr = dataArrayRelKr;
		// The seed group is built without a ParamCalc, unlike the groups that addNewElementKNS
		// creates.
		GroupEl groupEl = new GroupEl(hashMap, dataListkrishka, dataArrayRelKr);
		groupEl.setsNameGroup("ALL");
		listGroup.add(groupEl); // первая группа с номером 0
		for (int i = 0; i < listGroup.size(); i++) {
			logger.info("Существует группа "
					+ listGroup.get(i).getsNameGroup() + " "
					+ listGroup.get(i).getindexGroup());
		}
	}

	public void addElementKNS(String code_number, ParamCalc pc) {
		String sNameSeries = "";
		int needNew = 1;
		int index = -1;
		int countEl = pc.count;
		if (isUseClc == 0) {
			sNameSeries = "ALL";
		}
		// With isUseClc nonzero, code_number must be a key of hashMap, or get returns null and the
		// call throws.
		if (sNameSeries.equals("ALL")) {

		} else {
			sNameSeries = hashMap.get(code_number).sCode_Number();
		}
		
		logger.info("start addElement code_number: " + code_number
				+ " sNameSeries: " + sNameSeries);
		for (int i = 0; i < listGroup.size(); i++) {
			if (listGroup.get(i).getsNameGroup().equals(sNameSeries)) {
				logger.debug("Найдена группа " + sNameSeries);
				needNew = 0;
				index = i;
				break;
			}
		}
		// A name with no group gets a new group that is built from pc and appended after the
		// existing groups.
		if (index == -1) {
			addNewElementKNS(code_number, sNameSeries, pc);
		} else {
			addExistingElementKNS(code_number, sNameSeries, countEl, index);
		}
		logger.info("--end addElement");
	}

	public void addNewElementKNS(String code_number, String sNameSeries,
			ParamCalc pc) {
		int countEl = pc.count;
		logger.info("start addNewElementKNS code_number: " + code_number
				+ " sNameSeries: " + sNameSeries + " количество " + countEl);
		GroupEl groupEl = new GroupEl(hashMap, pc, dataListkrishka,
				dataArrayRelKr);
		groupEl.setsNameGroup(sNameSeries);
		groupEl.addElementKNS(code_number, countEl);
		listGroup.add(groupEl);
	}

	public void addExistingElementKNS(String code_number, String sNameSeries,
			int countEl, int index) {
		logger.info("start addNewElementKNS code_number: " + code_number
				+ " sNameSeries: " + sNameSeries + " количество " + countEl
				+ " index:" + index);
		listGroup.get(index).addElementKNS(code_number, countEl);
	}
	
	public void addElementOTV(String code_number, String code_numberOTV, int countEl) {
		String sNameSeries = "";
		int needNew = 1;
		int index = -1;
		if (isUseClc == 0) {
			sNameSeries = "ALL";
		}		
		logger.info("start addElementOTV " + " code_number: " + code_number + " sNameSeries: " + sNameSeries + " code_numberOTV: " + code_numberOTV);
		// An empty code number forces "ALL" even when isUseClc is nonzero, which avoids a lookup
		// of "" in hashMap.
		if (code_number.equals("")) {
			sNameSeries = "ALL";
		}
		if (sNameSeries.equals("ALL")) {
			
		} else {
			sNameSeries = hashMap.get(code_number).sCode_Number();
		}
		
		for (int i = 0; i < listGroup.size(); i++) {
			if (listGroup.get(i).getsNameGroup().equals(sNameSeries)) {
				logger.debug("Найдена группа " + sNameSeries);
				needNew = 0;
				index = i;
				break;
			}
		}
		// A branch element needs an existing group; if none is found, it is logged and not added.
		if (index == -1) {
			logger.debug("НЕ Найдена группа, невозможно добавить ответвление " + sNameSeries);
		} else {
			addExistingElementOTV(code_numberOTV, sNameSeries, countEl, index);
		}
		logger.info("--end addElementOTV");
	}

	public void addExistingElementOTV(String code_number, String sNameSeries,
			int countEl, int index) {
		logger.info("start addNewElementOTV code_number: " + code_number
				+ " sNameSeries: " + sNameSeries + " index:" + index);
		listGroup.get(index).addElementOTV(code_number, countEl);
	}

	public void addElementKrp0(String code_number, int countEl) { // Krp0 - крепеж, добавляется в группу 0
		int index = 0; 
		logger.info("start addElementKrp0 code_number: " + code_number);
		for (int i = 0; i < listGroup.size(); i++) {
			logger.info("Существует группа "
					+ listGroup.get(i).getsNameGroup());
		}
		// Assumes group 0 exists; after clrAll_Load the list is empty and this get throws until a
		// group is added.
		listGroup.get(index).addElementKRP(code_number, countEl);
		logger.info("--end addElementKrp0");
	}

	
	public void clrAll() {
		logger.info("start clrAll ");
		listGroup.clear();
		GroupEl groupEl = new GroupEl(hashMap, dataListkrishka, dataArrayRelKr);
		groupEl.setsNameGroup("ALL");
		listGroup.add(groupEl); // первая группа с номером 0
		logger.info("end clrAll ");
	}

	/**
	 * Unlike clrAll, this leaves no "ALL" group, so groups are expected to be added back through
	 * addGroupEL.
	 */
	public void clrAll_Load() {
		logger.info("start clrAll_Load ");
		listGroup.clear();
		logger.info("end clrAll_Load ");
	}

	public void delRec(String groupID, String Code_Number) {
		logger.info("start delRec ");
		Integer igroupID = 0;
		try {
			igroupID = Integer.valueOf(groupID);
			logger.info("igroupID " + igroupID);
		} catch (NumberFormatException e) {
			// A non-numeric group ID is treated as group 0.
			igroupID = 0;
		}

		// A matching non-"ALL" group is removed as a whole and the scan stops; for the "ALL" group
		// only the element is deleted and the scan goes on.
		for (int i = 0; i < listGroup.size(); i++) {
			if (listGroup.get(i).getindexGroup() == igroupID) {
				if (!(listGroup.get(i).getsNameGroup()
						.equalsIgnoreCase("ALL"))) {
					logger.info("getsNameSeries "
							+ listGroup.get(i).getsNameGroup());
					listGroup.remove(i);
					break;
				} else {
					logger.info("getsNameSeries "
							+ listGroup.get(i).getsNameGroup());
					listGroup.get(i).deleteElement(Code_Number);
				}
			}
		}

		logger.info("end delRec ");
	}

	public void addGroupEL(GroupEl gr) {
		logger.info("start addGroupEL ");
		listGroup.add(gr);
		logger.debug("!!11-------- addGroupEL " + gr.getsNameGroup()
				+ " indexGroup " + gr.getindexGroup());
		gr.printGroup();
		// The static GroupEl.incIndex is called once for each group added here.
		GroupEl.incIndex();
		logger.info("end addGroupEL ");
	}

	public void changeGr(String codeNumber, int grnumber, int icount) {
		logger.info("changeGr ");
		for (int i = 0; i < listGroup.size(); i++) {
			logger.debug(" группа " + listGroup.get(i).getsNameGroup() + "  "
					+ listGroup.get(i).getindexGroup() + "  "
					+ " количество: " + listGroup.get(i).getcountElKNS());
			// Only the first group with that index is changed.
			if (listGroup.get(i).getindexGroup() == grnumber) {
				logger.debug(" группу нашли ");
				listGroup.get(i).changeGr(codeNumber, icount);
				break;
			}
		}
	}

	public ArrayList<GroupEl> upLoadGroups() {
		logger.info("start addGroupEL ");
		// Returns the internal list itself, so callers that change it change this manager's
		// groups.
		return listGroup;
	}

	public void printInfo() {
		for (int i = 0; i < listGroup.size(); i++) {
			logger.debug(" группа " + listGroup.get(i).getsNameGroup()
					+ " количество: " + listGroup.get(i).getcountElKNS());
			listGroup.get(i).printGroup();
		}

	}

	public void updatePList(ArrayList<String[]> dataListPlist) {
		logger.info("start updatePList ");
		// The caller's list is cleared first, so it ends up holding only the current groups' rows.
		dataListPlist.clear();

		for (int i = 0; i < listGroup.size(); i++) {
			ArrayList<String[]> dataListPlist_tmp = listGroup.get(i)
					.importGroup();
			dataListPlist.addAll(dataListPlist_tmp);
		}
		logger.info("end updatePList ");
	}

	public void setIsUseClc(int isUseClc) {
		this.isUseClc = isUseClc;
	}

	
}
