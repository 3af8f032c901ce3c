package my.prog.main;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Holds the groups of elements, keyed by name. Every constructor and clrAll() starts the list with
 * a group named "ALL", so index 0 is "ALL" until clrAll_Load() empties the list.
 */
public class ListManager extends JFrame {


	final static Logger logger = Logger.getLogger(ListManager.class);
	private ArrayList<GroupEl> listGroup = new ArrayList<GroupEl>();
	private String string;
	Map<String, Element> hashMap;
	private ArrayList<String[]> dataListkrishka;
	private ArrayList<String[]> dataArrayRelKr;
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
				
		GroupEl groupEl = new GroupEl(hashMap, dataListkrishka, dataArrayRelKr);
		groupEl.setsNameGroup("ALL");
		listGroup.add(groupEl);

		for (int i = 0; i < listGroup.size(); i++) {
			logger.info("Существует группа "  + listGroup.get(i).getsNameGroup());
		}

	}
	
	/**
	 * Adds a KNS element to the group named by its series. With isUseClc == 0 everything goes to
	 * "ALL". Otherwise the name starts empty, so it is always taken from the element's
	 * sCode_Number(); a code_number missing from hashMap then fails on tek.
	 */
	public void addElementKNS(String code_number, ParamCalc pc) {
		// code_number - код издлия
		//count - требуемый резерв(int)

		String sNameSeries = "";
		int countEl = pc.count;
		
		if (isUseClc==0){
			sNameSeries = "ALL";
		}
		
				
		// sNameSeries is only "ALL" when isUseClc is 0, so this lookup runs for every other
		// isUseClc value.
		if (!sNameSeries.equals("ALL")) {
			Element tek = hashMap.get(code_number);
			sNameSeries = tek.sCode_Number();
		}
		 logger.info("start addElement code_number: " + code_number + " sNameSeries: " + sNameSeries);	

		boolean needNew = true;
		int index = -1;

		for (int i = 0; i < listGroup.size(); i++) {
			if (listGroup.get(i).getsNameGroup().equals(sNameSeries)) {
				logger.debug("Найдена группа " + sNameSeries);
				needNew = false;
				index = i; // создать в нужной группе
				break;
			}
		}

		// No group with this name yet, so a new GroupEl is created for it. Groups therefore stay
		// unique by name, and the first match is the only one.
		if (index == -1) {
			addNewElementKNS(code_number, sNameSeries, pc);
		} else {
			addExistingElementKNS(code_number, sNameSeries, countEl, index);
		}
		logger.info("--end addElement");
		
	}

	public void addNewElementKNS(String code_number, String sNameSeries, ParamCalc pc) {
		int countEl = pc.count;
		logger.info("start addNewElementKNS code_number: " + code_number + " sNameSeries: " + sNameSeries + " количество " + countEl);
		GroupEl groupEl = new GroupEl(hashMap,pc ,dataListkrishka, dataArrayRelKr);
		
		groupEl.setsNameGroup(sNameSeries);
		groupEl.addElementKNS(code_number, countEl);
		listGroup.add(groupEl);
	}

	public void addExistingElementKNS(String code_number, String sNameSeries,int countEl, int index) {
		logger.info("start addNewElementKNS code_number: " + code_number + " sNameSeries: " + sNameSeries + " количество " + countEl  + " index:" + index);
		// индекс - номер группы где создаем елемент
		listGroup.get(index).addElementKNS(code_number, countEl);
	}

	/**
	 * Adds a branch (OTV) to the group of its parent code_number. Unlike KNS, a missing group is
	 * only logged and the branch is dropped. An empty parent code goes to "ALL".
	 */
	public void addElementOTV(String code_number, String code_numberOTV,
			int countEl) {
		String sNameSeries = "";
		if (isUseClc==0)
			sNameSeries = "ALL";
		
		
		 logger.info("start addElementOTV  code_number: " + code_number  + " sNameSeries: " + sNameSeries + " code_numberOTV: "+ code_numberOTV);
		 
		 // An empty parent has no entry in hashMap, so it is routed to "ALL" before the lookup
		 // below.
		 if (code_number.equals("")){
			sNameSeries = "ALL";
		 }
		
		if (!sNameSeries.equals("ALL")) {
			Element tek = hashMap.get(code_number);
			sNameSeries = tek.sCode_Number();
		}

		boolean needNew = true;
		int index = -1;

		for (int i = 0; i < listGroup.size(); i++) {
			if (listGroup.get(i).getsNameGroup().equals(sNameSeries)) {
				logger.debug("Найдена группа " + sNameSeries);
				needNew = false;
				index = i; // добавить в нужную группу
				break;
			}
		}

		if (index == -1 ) {
			logger.debug("НЕ Найдена группа, невозможно добавить ответвление " + sNameSeries);

		} else {

			addExistingElementOTV(code_numberOTV, sNameSeries, countEl, index);

		}
		logger.info("--end addElementOTV");	
	}

	public void addExistingElementOTV(String code_number, String sNameSeries,
			int countEl, int index) {
		logger.info("start addNewElementKNS code_number: " + code_number
				+ " sNameSeries: " + sNameSeries + " index:" + index);

		// индекс - номер группы где создаем елемент
		listGroup.get(index).addElementOTV(code_number, countEl);
	}
	
	/**
	 * Always adds to listGroup at index 0, which is "ALL" after the constructor or clrAll(). After
	 * clrAll_Load() with no addGroupEL() call, get(0) throws IndexOutOfBoundsException.
	 */
	public void addElementKrp0(String code_number, int countEl) {
		// code_number - код издлия
		logger.info("start addElementKrp0 code_number: " + code_number);
				
		for (int i = 0; i < listGroup.size(); i++) {
			logger.info("Существует группа "  + listGroup.get(i).getsNameGroup());
		}
		
			int index = 0;
			listGroup.get(index).addElementKRP(code_number, countEl);

		logger.info("--end addElementKrp0");
		
	}

	/**
	 * Resets to a single empty "ALL" group. Compare clrAll_Load(), which leaves no group at all,
	 * because the groups are then loaded through addGroupEL().
	 */
	public void clrAll() {
		logger.info("start clrAll ");
		listGroup.clear();
		GroupEl groupEl = new GroupEl(hashMap, dataListkrishka, dataArrayRelKr);
		groupEl.setsNameGroup("ALL");
		listGroup.add(groupEl);
		
		logger.info("end clrAll ");
	}
	
	public void clrAll_Load() {
		logger.info("start clrAll_Load ");
		listGroup.clear();
		logger.info("end clrAll_Load ");
	}

	/**
	 * Finds the group by its numeric index, not by list position. A groupID that is not a number
	 * is treated as group 0. Every group with that index is processed, and only groups other than
	 * "ALL" are recalculated after the delete.
	 */
	public void delRec(String groupID, String Code_Number) {

		logger.info("start delRec ");
		
		Integer igroupID = 0;

		try {
			igroupID = Integer.valueOf(groupID);
			logger.info("igroupID " + igroupID);

		} catch (NumberFormatException e) {
			igroupID = 0;
		}

		for (int i = 0; i < listGroup.size(); i++) {
			if (listGroup.get(i).getindexGroup() == igroupID) {
				if (listGroup.get(i).getsNameGroup().equalsIgnoreCase("ALL")) {
					logger.info("getsNameSeries " + listGroup.get(i).getsNameGroup());
						listGroup.get(i).deleteElement(Code_Number);
					
				} else {
					logger.info("getsNameSeries " + listGroup.get(i).getsNameGroup());
						listGroup.get(i).deleteElement(Code_Number);
						listGroup.get(i).reCalcGroup();
					
				}
			}
		}
		logger.info("end delRec ");
	}
	
	/**
	 * GroupEl.incIndex() runs after the group is added, so the next group created or loaded gets
	 * the following index.
	 */
	public void addGroupEL(GroupEl gr) {
		logger.info("start addGroupEL ");
		
		listGroup.add(gr);
		logger.debug("!!11-------- addGroupEL " + gr.getsNameGroup() +  " indexGroup " + gr.getindexGroup());
		gr.printGroup();
		
		GroupEl.incIndex();
		
		logger.info("end addGroupEL ");
	}
	
	/**
	 * Only the first group whose index equals grnumber is changed. If none matches, nothing
	 * happens.
	 */
	public void changeGr(String codeNumber, int grnumber, int icount) {
		//найти группу номер которой =grnumber, 
		// найти там такой же елемент,
		// вызвать этот метод для группы
		logger.info("changeGr ");
		

		for (int i = 0; i < listGroup.size(); i++) {
			logger.debug(" группа " + listGroup.get(i).getsNameGroup() + "  " + listGroup.get(i).getindexGroup() + "  "  + " количество: " + listGroup.get(i).getcountElKNS());
			if (listGroup.get(i).getindexGroup() == grnumber){
				logger.debug(" группу нашли ");
				listGroup.get(i).changeGr(codeNumber, icount);
				break;
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller affect this manager.
	 */
	public ArrayList<GroupEl> upLoadGroups() {
		logger.info("start addGroupEL ");
		
		return listGroup;
	}

	public void printInfo() {
		for (int i = 0; i < listGroup.size(); i++) {
			logger.debug(" группа " + listGroup.get(i).getsNameGroup() + " количество: " + listGroup.get(i).getcountElKNS());
			listGroup.get(i).printGroup();
		}
		
	}
	
	/**
	 * Refills the caller's list in place: it is cleared, then filled with the rows of every group
	 * in list order. Each row must have at least 9 columns, because column 8 is logged.
	 */
	public void updatePList(ArrayList<String[]> dataListPlist ) {

		logger.info("start updatePList ");
		
		dataListPlist.clear();		
		// сбор всех елементов

		for (int i = 0; i < listGroup.size(); i++) {
			ArrayList<String[]>dataListPlist_tmp = listGroup.get(i).importGroup();
			dataListPlist.addAll(dataListPlist_tmp);
		}

		for (int i = 0; i < dataListPlist.size(); i++) {
			logger.info(" !!!! " + dataListPlist.get(i)[8]);	
		}
		
		Set<Map.Entry<String, Integer>> set;
		set = hrono.entrySet();
		for (Map.Entry<String, Integer> me : set) {
			logger.info(" HRONO " + "  " + me.getKey() + " : " + me.getValue());
		}
		
		 logger.info("hrono " +hrono.size());
		 logger.info("end updatePList ");
	}
	
	public void setIsUseClc(int isUseClc) {
		this.isUseClc = isUseClc;
	}
	
	
	
}
