package my.prog.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds one group's quantities keyed by code: list is elements, list2 is branches, list3 is
 * fasteners and covers. The group named "ALL" sends every add into list3 only.
 */
public class GroupEl  implements Serializable 
{

	private String sNameGroup="";
	//Номер группы
    private int indexGroup=index;
    //  Номер экземпляра объекта для использования в статическом методе
    private static  int index=0;
    
    private String useKrep="";
    private String width="";
    private String height="";
    private String mateial="";
    private int countElKNS=0;
    private int countElOTV=0;
    private int countElKRP=0;
    
    int CountKrep;
    int CountBolt;
    
    private String soed;
  

    private String useKrishka="";
    private String thicknessKrishka="";
    
    Map<String, Element> hashMap;
    private ArrayList<String[]> dataListkrishka;
    private ArrayList<String[]> dataArrayRelKr;
    
    
    private ArrayList<String> posled  = new ArrayList<String>();
    
    private Integer indexForSort;
    //Элементы
	Map<String, Integer> list = new LinkedHashMap<String, Integer>();
	//Ответвления
	Map<String, Integer> list2 = new LinkedHashMap<String, Integer>();
	// Крепеж кришки и Все
	Map<String, Integer> list3 = new LinkedHashMap<String, Integer>();
	
	//  Файл с логами 
	final static Logger logger = Logger.getLogger(GroupEl.class);
	
	
	//Конструктор создания группы All на редактирование
	public GroupEl( Map<String, Element> hashMap, ArrayList<String[]> dataListkrishka,
			ArrayList<String[]> dataArrayRelKr)
	{
		logger.info("Create GroupEl"+index); 
		// This constructor always gives group number 0, yet it still advances the shared counter.
		indexGroup=0;
	    index++;
	    this.hashMap = hashMap;
		this.dataListkrishka = 	dataListkrishka;
		this.dataArrayRelKr = dataArrayRelKr;
	 
	    
	}
	
	
	public GroupEl(	Map<String, Element> hashMap, ParamCalc pc,	ArrayList<String[]> dataListkrishka,
			ArrayList<String[]> dataArrayRelKr) 
	{
		logger.info("Create GroupEl "+index); 
		 // The group number is taken from the static counter before it is increased, so groups
		 // built this way get consecutive numbers. The counter is shared by all instances and is
		 // not synchronized.
		 indexGroup=index;
		 index++;
		
		 logger.info("Create GroupEl "+index); 
		this.hashMap = hashMap;
		 this.dataListkrishka = 	dataListkrishka;
		 this.dataArrayRelKr = dataArrayRelKr;
		 
		 logger.info("Create GroupEl Заполняем параметры"); 
		 
		//Заполняем свойства крепежа
		 this.useKrep = pc.useKrep; // Учитывать крепеж
		 this.CountKrep = pc.CountKrep; // Количество крепежа
		 this.CountBolt = pc.CountBolt; // Количество болтов
		 this.soed = pc.soed; // Код соедигеля		
		 this.useKrishka = pc.useKrishka;
		 this.thicknessKrishka = pc.thicknessKrishka;
		 
		
		 // An empty thickness falls back to "1.0" so findKrishka always compares against a value.
		 // Any other value from pc is kept as is.
		 if (pc.thicknessKrishka.equals(""))
			{
			 this.thicknessKrishka = "1.0";
			}
		 
	}
	
	
	public static void incIndex()
	{
		index++;
	}
	
	public String getsNameGroup()
	{
		return sNameGroup;
	}
	
	public int getindexGroup()
	{
		return indexGroup;
	}	
	
	public String getuseKrep()
	{
		return useKrep;
	}
	public String getwidth()
	{
		return width;
	}	
	public String getheight()
	{
		return height;
	}		
	public String getmateial()
	{
		return mateial;
	}	
	
	public int getcountElKNS()
	{
		return countElKNS;
	}	

	//Задаем имя серии 
	public void setsNameGroup(String sNameSeries)
	{
		this.sNameGroup=sNameSeries;
		// Naming a group "ALL" also forces its number to 0, whichever constructor built it.
		if (sNameSeries.equals("ALL"))
		{
			indexGroup=0;
		}
	}
	
	//Добавление в список List значения Количество
	//если NULL значит нет такого кода
	public void addElementKNS(String code_number, int countEl)
	{
		logger.info("addElementKNS code_number: "+code_number +" countEl: "+countEl); 
		if (this.sNameGroup.equals("ALL"))
		{
			addElementKRP(code_number, countEl); 
		}
		else
		{
			
		
		Integer frequency = list.get(code_number);
		list.put(code_number, (frequency == null ? countEl : frequency+countEl));
		
		// The running total drives the element-joint count in reCalcGroup, so it must change
		// together with list.
		countElKNS =  countElKNS+countEl;	
		// Пересчитываем параметры этой группы Крепеж крышки и проч.
		reCalcGroup();	
		}
	}

	public void addElementOTV(String code_number, int countEl)
	{
		logger.info("addElementOTV code_number: "+code_number +" countEl: "+countEl); 
		if (this.sNameGroup.equals("ALL"))
		{
			addElementKRP(code_number, countEl); 
		}
		else
		{
			
		
		Integer frequency = list2.get(code_number);
		list2.put(code_number, (frequency == null ? countEl : frequency+countEl));
		countElOTV =  countElOTV+countEl;
		// Пересчитываем параметры этой группы Крепеж крышки и проч.
		reCalcGroup();	
		}
	}
	
	
	public void addElementKRP(String code_number, int countEl)
	{
		logger.info("addElementKRP code_number: "+code_number +" countEl: "+countEl); 
		//Массив кодов по порядку
		
		int neednew = 1;int i = 0;
		// posled keeps each code once, in first-add order. importGroup reads it backwards to order
		// fasteners and covers.
		while ( i < posled.size()) 
		{
			if (posled.get(i).equals(code_number)) 
			{
				neednew = 0;
				logger.info(" posled - была в списке запись с кодом "+code_number ); 
				break;
			}
			i++;
	    }
		
		if (neednew == 1 )
		{
			posled.add(code_number);
		}	
				
		// Quantities accumulate. Only reCalcGroup's clear resets them.
		Integer frequency = list3.get(code_number);
		list3.put(code_number, (frequency == null ? countEl : frequency+countEl));
		
	
	}
	
	//Добавление сюда всего нужно только для группы ALL 
	//Крепеж и Все
	public void addElementALL(String code_number, int countEl)
	{
		logger.info("addElementALL code_number: "+code_number +" countEl: "+countEl); 
		if (this.sNameGroup.equals("ALL"))
		{
			
			addElementKRP(code_number, countEl); 
		}
	}
	
	//Пересчитываем Крепеж, кришки у каждой группы при изменении состава.
	public void reCalcGroup() 
	{
		logger.debug("reCalcGroup. Элементы "+countElKNS+" Ответвления "+countElOTV);
		// list3 is cleared and rebuilt whenever fasteners or covers are counted here, so a
		// recalculation never adds to the entries of an earlier pass.
		if (this.useKrep.equals("ДА") || this.useKrishka.equals("ДА"))
		{
			list3.clear();
		}
		if (this.useKrep.equals("ДА"))
		{	
			logger.debug("reCalcGroup. Пересчитываем");
			//Крепеж элементов  Пересчитываем 
			int countS=CountKrep*(countElKNS-1)+otvSoedCount();
			int countB=countS*CountBolt;
			int countb_otv = otvKrepCount();
			int countB_All = countB + countb_otv;
			
			// Two of this code per bolt. Example: 4 connectors with CountBolt=2 plus 6 branch
			// bolts gives 14 bolts and 28 of these.
			int countSH=countB_All*2;
			logger.debug("reCalcGroup. Пересчитываем   "+countS+" "+countB+" "+countSH+" ");
			if (countS>0)	{	addElementKRP(soed, countS);		}
			if (countB_All>0)    	{	addElementKRP("850408-2", countB_All); 	addElementKRP("850508-2", countSH);   addElementKRP("850608-2", countB_All);  }
		
			
		}
		
		
		// КРышки Пересчитываем 
		logger.debug("reCalcGroup Считаем кришки "+this.useKrishka);
		if (this.useKrishka.equals("ДА"))
		{
			//Элементы
			Set<Entry<String, Integer>> set = list.entrySet();
			// для каждого элемента находим кришку с толщиной
			
			for (Map.Entry<String, Integer> me : set) 
			{	
				String code_krishka = findKrishka(me.getKey(), this.thicknessKrishka);
				if (code_krishka.equals(""))
				{
					
				}
				else
				{					
					logger.info ("Добавляем кришку "+ code_krishka + "для элемента " + " " + me.getKey() + " толщина "+this.thicknessKrishka);
					
					//Код класс Элемента из Хеша
					Element e = hashMap.get(me.getKey());
					
						if (e.sNameSeries().equals("OLSERO LARGA LSRG") || e.sNameSeries().equals("OLSERO LARGA LSRGP")) 
						{ 
							
							// These two series get twice the element quantity in covers, matching
							// the 3000.0 cover length chosen for them in findKrishka.
							addElementKRP(code_krishka, me.getValue()*2);
						}
						else
						{
							addElementKRP(code_krishka, me.getValue());
						}
				}
				logger.info(me.getKey() + ": ");
				logger.info(me.getValue());
			}
			
		}
		
	}	
	
	// Сколько нужно соединителей для всех ответвлений
	private int otvSoedCount() 
	{
		logger.info("otvSoedCount ");
		int count = 0;
		// korr_koef is reset for each entry, so a type that hits default counts 0.
		int korr_koef = 0;
		Set<Entry<String, Integer>> set = list2.entrySet();
		for (Map.Entry<String, Integer> me : set) 
		{
			korr_koef = 0;
			logger.info(me.getKey() + ": " + me.getValue());
			Element e = hashMap.get(me.getKey());
			String sNameType = e.sNameType().trim();
			logger.info(" 'элемент ответвления типа  " + e.sNameSeries() + " "+ sNameType);
			if (e.sNameSeries().equalsIgnoreCase("Х-секция")) 
			{
				 logger.info("X");
				   switch (sNameType) 
					{
					   case "OLSERO": case "GYROUX": case "ЛМ/ЛПМ":
					   { korr_koef = -6; break;}
					   case "ЛЛУ": case "НЛ": case "НЛК":
					   { korr_koef = +2; break;}
					   case "PL 35/100-300": case "PL 60/60-500":
					   { korr_koef = 0; break;}
					   case "СК":case "КАБЕЛЬ-КАНАЛ КС":
					   { korr_koef = +1; break;}
					   default: ;
					}
					// The coefficient may be negative, so the branch total can cut the connector
					// count below the element-joint count.
					count = count + me.getValue()*korr_koef;    
			}
			else
			{
			
			    
			     // The literal ends with a space, and equalsIgnoreCase does not trim, so a series
			     // name stored without that trailing space falls into the plain-branch case.
			     if (e.sNameSeries().equalsIgnoreCase("Т-секция ")) 
				{
				    logger.info("T");
				    switch (sNameType) 
					{
					   case "OLSERO": case "GYROUX": case "ЛМ/ЛПМ":
					   { korr_koef = -4; break;}
					   case "ЛЛУ": case "НЛ": case "НЛК":
					   { korr_koef = +2; break;}
					   case "PL 35/100-300": case "PL 60/60-500":
					   { korr_koef = 0; break;}
					   case "СК":case "КАБЕЛЬ-КАНАЛ КС":
					   { korr_koef = +1; break;}
					   default: ;
					}
						count = count + me.getValue()*korr_koef;  	
				   
				   
				}
			     else
			     {
			    	   switch (sNameType) 
						{
						   case "OLSERO": case "GYROUX": case "ЛМ/ЛПМ":
						   {logger.info("korr_koef = -2;"); korr_koef = -2; break;}  
						   case "ЛЛУ": case "НЛ": case "НЛК":
						   { korr_koef = +2; break;}
						   case "PL 35/100-300": case "PL 60/60-500":
						   { korr_koef = 0; break;}
						   case "СК":case "КАБЕЛЬ-КАНАЛ КС":
						   { korr_koef = +1; break;}
						   default: ;
						}
						count = count + me.getValue()*korr_koef; 
			     }
			     
			}
			
	 }

	 logger.info("  соединители для ответвлений насчитали   " + count);
	return count;
}		

	//Поиск кришки нужной толщины для элемента в одном месте
	public String findKrishka(String code_number, String thicknessKrishka) 
	{
		logger.debug("findKrishka 1 " + code_number + " 2 " + thicknessKrishka);
		String sNameSeries;
		String sSerialID;
		String sSerialKRishkaID;
		String code_krishka = "";
		String material;
		String widht;
		String Length;
		Element e = hashMap.get(code_number);

		sNameSeries = e.sNameSeries();
		sSerialID = e.sSerialID();
		material = e.sMaterial();
		widht = e.swidth();
		Length = e.sLength();
		sSerialKRishkaID = "";
		
		if (sNameSeries.equals("OLSERO LARGA LSRG") || sNameSeries.equals("OLSERO LARGA LSRGP"))
		{
			logger.debug("sNameSeries Largo - ищем трехметровую крышку");
			// These series always look for a 3000.0 cover whatever the element length.
			Length="3000.0";
		}
		
		
		// Ищем код крышки по коду серии
		for (int i = 0; i < dataArrayRelKr.size(); i++) {
			// Every matching row is checked and the last one wins. If nothing matches, the cover
			// series id stays "".
			if (dataArrayRelKr.get(i)[0].toString().equals(sSerialID)) {
				sSerialKRishkaID = dataArrayRelKr.get(i)[2].toString();
			}
			logger.info(" #####  "+ dataArrayRelKr.get(i)[0] + " sid " + sSerialID);
		}

		logger.info("sSerialKRishkaID  " + sSerialKRishkaID);
		//Ищем кришку с такими параметрами в массиве dataListkrishka
		// 0 sSerialIdKrishka  Код серии кришки "11"
		// 1 sCode_NumberKrishka  Номер кришки "818667-36"
		// 7 kr_sMaterial  Материал кришки Сталь "Z275"
		// 8 kr_sLength length trex "3000.0"
		// 9 kr_sHeight height "" 
		// 10 kr_sDiam diam "" 
		// 11 kr_swidth  width "20.0" 
		// 12 kr_sCode_Number_KRP  Код КРПрезентор "912806"
		for (int i = 0; i < dataListkrishka.size(); i++) {
			// Column 9 is compared to the thickness, and the last matching row wins. The result is
			// "" when no row matches, and reCalcGroup then adds no cover.
			if ((dataListkrishka.get(i)[0].toString().equals(sSerialKRishkaID))
					&& (dataListkrishka.get(i)[7].equals(material))
					&& (dataListkrishka.get(i)[8].equals(Length))
					&& (dataListkrishka.get(i)[9].equals(thicknessKrishka))
					&& (dataListkrishka.get(i)[11].equals(widht))) {
				code_krishka = dataListkrishka.get(i)[1];
			}

		}
		logger.info("code_krishka  " + code_krishka);
		return code_krishka;
	}

// Сколько нужно крепежа для всех ответвлений
	public int otvKrepCount()
	{
		logger.info("otvKrepCount ");
		int count=0;
		Set< Entry<String, Integer>> set = list2.entrySet();
		  for (Map.Entry<String, Integer> me : set) {
		      logger.info(me.getKey() + ": " + me.getValue());
		      Element e = hashMap.get(me.getKey()); 
		      String sNameType = e.sNameType().trim();
		      logger.info(" 'элемент ответвления типа  "+e.sNameSeries());
			      if (e.sNameSeries().equalsIgnoreCase("Х-секция"))
			      {
				      switch (sNameType) 
						{
						   case "OLSERO": case "GYROUX": case "ЛМ/ЛПМ":
						   { count = count +8*me.getValue();  break;}
						   default: ;
						}
						 		    
			      }
			      else
			      {
				      // Same trailing-space literal as in otvSoedCount; the two methods must match
				      // or connector and bolt counts disagree.
				      if (e.sNameSeries().equalsIgnoreCase("Т-секция "))
				      {
				    	  switch (sNameType) 
							{
							   case "OLSERO": case "GYROUX": case "ЛМ/ЛПМ":
							   { count = count +6*me.getValue();  break;}
							   default: ;
							}
     					   
   				      }
				      else
				      {
				    	   switch (sNameType) 
							{
							   case "OLSERO": case "GYROUX": case "ЛМ/ЛПМ":
							   { count = count +4*me.getValue();  break;}
							   default: ;
							}
     					   
 					     
   				      }
			      }
		  }
		
		logger.info("  крпежа для ответвлений насчитали   "+count);
		return count;
	}		
	
	// Печатаем содержимое группы: элементы. ответвления, кришки и крепеж
	public void printGroup()
	{
		Set<Entry<String, Integer>> set = list.entrySet();
		for (Map.Entry<String, Integer> me : set) {
			logger.info(me.getKey() + ": ");
			logger.info(me.getValue());
		}

		set = list2.entrySet();
		for (Map.Entry<String, Integer> me : set) {
			logger.info(me.getKey() + ": ");
			logger.info(me.getValue());
		}

		set = list3.entrySet();
		for (Map.Entry<String, Integer> me : set) {
			logger.info(me.getKey() + ": ");
			logger.info(me.getValue());
		}

	}
	
	//Внести изменение элементов и соответственно са пересчитать кришки, крепеж
	public void changeGr(String codeNumber, int icount) 
	{
		logger.info("changeGr " + codeNumber + " " + icount);
		printGroup();

		if (list.containsKey(codeNumber)) {
			int countold = list.get(codeNumber);
			logger.info(" list changeGr " + codeNumber + " было " + countold
					+ " стало " + icount);
			list.put(codeNumber, icount);
			System.out.println("У Рыжика стало " + list.get(codeNumber));
			// The count is adjusted by the difference, not reset. A new count of 0 leaves the key
			// in list with value 0, while list2 drops it.
			countElKNS = countElKNS + icount - countold;
		}

		if (list2.containsKey(codeNumber)) {
			int countold = list2.get(codeNumber);
			logger.info(" list2 changeGr " + codeNumber + " было " + countold
					+ " стало " + icount);

			if (icount == 0) {
				list2.remove(codeNumber);
			} else {
				list2.put(codeNumber, icount);
			}
			countElOTV = countElOTV + icount - countold;
		}

		// A manual value in list3 is overwritten by the recalculation below whenever useKrep or
		// useKrishka is "ДА", as list3 is then rebuilt.
		if (list3.containsKey(codeNumber)) {
			logger.info(" list3 changeGr " + codeNumber + " " + icount);
			list3.put(codeNumber, icount);
		}
		reCalcGroup();

	}
	
	// 0 sCode_Number Код элемента elDB.sCode_Number();
	// 1 sName Наименование elDB.sName(); 
	// 2 sMaterial  Материал elDB.sMaterial();
	// 3 SQty name = Количество elDB.fKf*icount
	// 4 sUnit  То есть ед-цу изм
	// 5 sCOST = Цена elDB.sCost();
	// 6 SWeight = Вес елемента elDB.fWeight(1);
	// 7 fСost  = Стоимость элемента elDB.fCost(*icount);
	// 8  Уникальный Код группы для разбивки на кадры
	public ArrayList<String[]> importGroup()
	{
		   ArrayList<String[]> dataListPlist = new ArrayList<>();
		   
		Set<Entry<String, Integer>> set = list.entrySet();
		for (Map.Entry<String, Integer> me : set) {
			Element e = hashMap.get(me.getKey());
			// Each row has 10 slots but only indices 0 to 8 are filled, so slot 9 is null.
			String str2[] = new String[10];	
			str2[0] = e.sCode_Number();             str2[1] = e.sName();
			str2[2] = e.sMaterial(); 				
			// Quantity is the count times the element factor fKf.
			str2[3] = Float.toString(me.getValue()*e.getfKf());
			str2[4] = e.getsUnit();				   str2[5] = e.sCost();
			str2[6] = Double.toString(e.fWeight(1)); str2[7] = Double.toString(e.fCost(me.getValue()));
			str2[8] = Integer.toString(indexGroup);
			dataListPlist.add(str2);
		}

		// Массив str для загрузки в массив dataListPlist
		set = list2.entrySet();
		for (Map.Entry<String, Integer> me : set) {
			Element e = hashMap.get(me.getKey());
			String str2[] = new String[10];	
			str2[0] = e.sCode_Number();             str2[1] = e.sName();
			str2[2] = e.sMaterial(); 				
			str2[3] = Float.toString(me.getValue()*e.getfKf());
			str2[4] = e.getsUnit();				   str2[5] = e.sCost();
			str2[6] = Double.toString(e.fWeight(1)); str2[7] = Double.toString(e.fCost(me.getValue()));
			str2[8] = Integer.toString(indexGroup);
			dataListPlist.add(str2);
		}
	
		// Массив str для загрузки в массив dataListPlist
		// Крепеж и кришки в обратном порядке добавления
		for(int i= posled.size()-1; i>=0;i--)
		{
			Element e = hashMap.get(posled.get(i));
			int count = 0;
			if (list3.containsKey(posled.get(i)))
			{
				count = list3.get(posled.get(i));
			}
			
			if (count >0)
			{
				String str2[] = new String[10];	
				  str2[0] = e.sCode_Number();             str2[1] = e.sName();
				  str2[2] = e.sMaterial(); 				
				  str2[3] = Float.toString(count*e.getfKf());
				  str2[4] = e.getsUnit();				   str2[5] = e.sCost();
				  str2[6] = Double.toString(e.fWeight(1)); str2[7] = Double.toString(e.fCost(count));
				  str2[8] = Integer.toString(indexGroup);
				 dataListPlist.add(str2);
			}
		}
		
		return dataListPlist;
	}		
	 
		//Удаление элемента 
	     public void deleteElement(String Code_Number)
		{
			Set<Entry<String, Integer>> set = list.entrySet();
			for (Map.Entry<String, Integer> me : set) {
				logger.info(me.getKey() + ": ");
				logger.info(me.getValue());
				if (me.getKey().equalsIgnoreCase(Code_Number)) 
				{
					// Removing through the entry set and then breaking at once keeps the iterator
					// from failing. The element total drops by this code's share, and nothing is
					// recalculated.
					countElKNS = countElKNS - me.getValue(); set.remove(me); break;
				}
				
			}
			
			set = list2.entrySet();
			for (Map.Entry<String, Integer> me : set) {
				logger.info(me.getKey() + ": ");
				logger.info(me.getValue());
				if (me.getKey().equalsIgnoreCase(Code_Number)) {
					countElOTV = countElOTV - me.getValue(); set.remove(me); break;
				}
			}
			
			//Удаляем код из списка кодов в проядке добавления.
		
			
			set = list3.entrySet();
			
			int t = 0;
			while ( t < posled.size()) 
			{
				if (posled.get(t).equals(Code_Number)) 
				{
				  // posled is matched case-sensitively here, while the map entries below are
				  // matched ignoring case.
				  posled.remove(t);
				  logger.info(" posled - была в списке запись с кодом "+Code_Number ); 
				  break;
				}
				t++;
		    }
			
			for (Map.Entry<String, Integer> me : set) {
				logger.info(me.getKey() + ": ");
				logger.info(me.getValue());
				if (me.getKey().equalsIgnoreCase(Code_Number)) {
					set.remove(me);
					break;
				}

			}

	}
	
}
