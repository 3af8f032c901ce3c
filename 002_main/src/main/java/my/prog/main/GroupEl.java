package my.prog.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class GroupEl implements Serializable
{
 /**
  * The counter is shared by all groups and counts created groups. incIndex lets it be moved on
  * from outside.
  */
 private static int index=0;     // статический индекс для всех групп
 private int indexGroup=index;    
 private String sNameGroup="";   // Назнание группы
 private String useKrep="";      //  применение стандартных крепежей
 private String width="";        //  ширина
 private String height="";       //  высота
 private String mateial="";      //  материал
 private int countElKNS=0;            // количество элементов
 private int countElOTV=0;            // количество отвлетвлений
 private int countElKRP=0;            // количество крепежа

 int CountKrep; // число соединителей на один стык элементов
 int CountBolt; // число болтов на один соединитель
 private String soed;
 private String useKrishka="";   // применение крышек
 private String thicknessKrishka="";
 Map<String,Element> hashMap; 
 private ArrayList<String[]> dataListkrishka;
 private ArrayList<String[]> dataArrayRelKr;

 private ArrayList<String> posled=new ArrayList<String>();  // последовательность добавления для вывода в список Крепежа
 private Integer indexForSort;      
 // ключ по коду элемента, значение количество
 // list - элементы, list2 - ответвления, list3 - крепеж и крышки
 Map<String, Integer> list = new LinkedHashMap<String, Integer>();
 Map<String, Integer> list2 = new LinkedHashMap<String, Integer>();
 Map<String, Integer> list3 = new LinkedHashMap<String, Integer>();
 final static Logger logger = Logger.getLogger(GroupEl.class);  

 public GroupEl(Map<String,Element> hashMap,ArrayList<String[]> dataListkrishka,ArrayList<String[]> dataArrayRelKr) {
  // This constructor sets indexGroup to 0 while still advancing the shared counter. Only the
  // ParamCalc constructor gives the group its own number.
  logger.info("Create GroupEl"+index);       indexGroup=0;  index++;    this.hashMap=hashMap;
  this.dataListkrishka=dataListkrishka;   this.dataArrayRelKr=dataArrayRelKr; 
  
 }
                        // с параметрами из парметров расчета
 public GroupEl(Map<String,Element> hashMap,ParamCalc pc,ArrayList<String[]> dataListkrishka,ArrayList<String[]> dataArrayRelKr) {
  logger.info("Create GroupEl "+index);  indexGroup=index;  index++;    logger.info("Create GroupEl "+index);
  this.hashMap=hashMap;
  this.dataListkrishka=dataListkrishka;   this.dataArrayRelKr=dataArrayRelKr;
 // Заполняем параметры -- берем из класса ParamCalc
  logger.info("Create GroupEl Заполняем параметры");
   useKrep=pc.useKrep;
   CountKrep=pc.CountKrep;
   CountBolt=pc.CountBolt;
   soed=pc.soed;
   useKrishka=pc.useKrishka;
   thicknessKrishka=pc.thicknessKrishka;
   // An empty cover thickness from ParamCalc becomes "1.0", so findKrishka always compares against
   // a set value.
   if(pc.thicknessKrishka.equals(""))
    thicknessKrishka="1.0";     
 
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
 
 public String  getheight()
 {
  return height;
 }
 public String getmateial()
 {
  return mateial;
 }
 public int  getcountElKNS()
 {
  return countElKNS;
 }
 
 
 public void setsNameGroup(String sNameSeries)
 {
  sNameGroup=sNameSeries;
 }
 
 // Добавление элементов и пересчет группы
 public void addElementKNS(String code_number,int countEl)
 {
      logger.info("addElementKNS code_number: "+code_number+" countEl: "+countEl);
  // A group named "ALL" puts every item into list3 and skips the recalculation. All other groups
  // recalculate the fasteners after each addition.
  if (sNameGroup.equals("ALL")) 
	     addElementKRP(code_number,countEl);
    else {
    // сумму считаем сами
    Integer frequency = list.get(code_number);
    // Amounts for a code add up. A first addition starts the count at countEl.
    list.put(code_number, (frequency == null) ? countEl : (frequency + countEl));
    countElKNS+=countEl;
    reCalcGroup();
    }
 }
 
 public void addElementOTV(String code_number,int countEl)
 {
     // аналогично но для отвлетвлений
  logger.info("addElementOTV code_number: "+code_number+" countEl: "+countEl);
  if (sNameGroup.equals("ALL")) 
   addElementKRP(code_number,countEl);
  else
  {
   Integer frequency = list2.get(code_number);
   list2.put(code_number, (frequency == null) ? countEl : (frequency + countEl)); 
   countElOTV+=countEl;
   reCalcGroup();
  }
 }
 
  public void addElementKRP(String code_number,int countEl)
  {
   // в Map уникальность. но нам нужен список, сохраняющий последовательность
   logger.info("addElementKRP code_number: "+code_number+" countEl: "+countEl);
   // posled keeps each code once, in order of first addition. list3 holds the summed amounts, and
   // its key order is not used for output.
   int neednew=1;
          for(int i=0;i<posled.size();i++)
          {
           if(posled.get(i).equals(code_number))
            {
			      neednew=0;
		             logger.info(" posled - была в списке запись с кодом "+code_number);
                 break;
            }
          }
       if(neednew==1)
       {
        posled.add(code_number);
       }
        Integer    frequency = list3.get(code_number);
        list3.put(code_number, (frequency == null) ? countEl : (frequency + countEl));
  }
  
  
  public void addElementALL(String code_number,int countEl)
  {
      logger.info("addElementALL code_number: "+code_number+" countEl: "+countEl);
   if (sNameGroup.equals("ALL")) 
		   addElementKRP(code_number,countEl);
   }
  
 public void reCalcGroup()//  Пересчитываем полностью всю группу на предмет крепежа
 {   
	  logger.debug("reCalcGroup. Элементы " +countElKNS +" Ответвления "  +countElOTV) ;
          // useKrep and useKrishka must be exactly "ДА". Any other value, including a different
          // case, turns the calculation off.
          if(useKrep.equals("ДА"))
	      {   
	          // list3 is cleared and rebuilt from the counts, so manual amounts in list3 are lost
	          // on the next recalculation. posled keeps its codes, so the output order of codes
	          // added earlier is kept.
	          list3.clear();   // Пересчитываем весь крепеж
	          logger.debug("reCalcGroup. Пересчитываем");

              // Joints between countElKNS elements are countElKNS-1, and each branch takes one
              // off. Example: CountKrep=2, 5 elements, 1 branch gives 2*4-1=7 connectors. With no
              // elements the result is negative and no connectors are added.
              int countS=CountKrep*(countElKNS-1)-countElOTV;  // соединители на стыки элементов без ответвлений
              int countB=countS*CountBolt; // количество болтов
              int countb_otv=0;
              countb_otv+=otvKrepCount();
              int countB_All=countB+countb_otv;
              // Example: 7 connectors with CountBolt=2 give 14 bolts. With 8 branch fasteners that
              // makes 22 in all, and 44 of the doubled item.
              int countSH=countB_All*2; // в 2 раза больше, чем болтов

	          logger.debug("reCalcGroup. Пересчитываем   "+countS +" "+countB+" "+countSH+" ");

              if(countS>0)
             	  addElementKRP(soed,countS);
          if(countB_All>0)
          {
			  // Only called when countB_All > 0, so each of the three fastener codes gets a row
			  // only when bolts are needed. 850508-2 gets countSH, twice the bolt count. The other
			  // two get one per bolt.
			  addElementKRP("850408-2",countB_All);      addElementKRP("850508-2",countSH);  addElementKRP("850608-2",countB_All);

          }
             }

        logger.debug("reCalcGroup Считаем крышки "+useKrishka) ;  
	 if(useKrishka.equals("ДА")){   // для каждого элемента добавляем подходящую крышку
		 Set<Entry<String, Integer>> set = list.entrySet();
	     // Get an iterator
	     Iterator<Entry<String, Integer>> i = set.iterator();
	     // Display elements
	     while(i.hasNext()){
	         Entry<String, Integer> me = i.next();
			 // Each element code gets its own cover lookup. The cover count equals that element's
			 // count.
			 String code_krishka=findKrishka((String) me.getKey(),thicknessKrishka); 
			 if(!code_krishka.equals(""))
			 {
				  logger.info("Добавляем крышку "+code_krishka+"для элемента "+" "+me.getKey()+" толщина "+thicknessKrishka);
				  addElementKRP(code_krishka, (Integer) me.getValue());
			 }
	       logger.info((String)me.getKey() + ": " );      logger.info(me.getValue());
   	    }
	 }
 }
//-----------------------------------------------------------------------------------------------------------
  
   //   по коду элемента из hashMap берем серию, материал, длину и ширину
   //   по серии находим серию крышек
   //   потом по материалу, длине, толщине и ширине находим код крышки
  
  public String findKrishka(String code_number,String thicknessKrishka) {
  String code_krishka="";
    logger.debug("findKrishka 1 "+code_number+" 2 "+thicknessKrishka);
  // code_number must be in hashMap, or e is null and the next line fails.
  Element e= hashMap.get(code_number); 
  String sSerialID=e.sSerialID();
  String material=e.sMaterial();
  String widht=e.swidth();
   String length=e.sLength();
 
  String sSerialKRishkaID="";
  logger.debug("findKrishka 111");
  for(int i=0;i<dataArrayRelKr.size();i++)
  {
   // If several rows match the series, the last one wins. With no match the ID stays empty, and
   // the cover search then looks for rows whose column 0 is empty.
   if(dataArrayRelKr.get(i)[0].toString().equals(sSerialID))
    {   
	   sSerialKRishkaID=dataArrayRelKr.get(i)[2].toString();
	   
    } 
   logger.info(" #####  "+dataArrayRelKr.get(i)[0]+" sid " +sSerialID);
  }
  logger.info("sSerialKRishkaID  "+sSerialKRishkaID);
  
  for(int i=0;i<dataListkrishka.size();i++)
   {
	 // проверяем по серии, материалу, длине, толщине и ширине
     if(dataListkrishka.get(i)[0].toString().equals(sSerialKRishkaID))
     if(dataListkrishka.get(i)[7].equals(material))
	  if(dataListkrishka.get(i)[8].equals(length))
	   if(dataListkrishka.get(i)[9].equals(thicknessKrishka))
	    if(dataListkrishka.get(i)[11].equals(widht))
	    {
		 logger.info(" %%%% "+dataListkrishka.get(i)[2].toString()); 
		 logger.info(" %%%% "+dataListkrishka.get(i)[9]+"   "+thicknessKrishka);
		 code_krishka= dataListkrishka.get(i)[1];
	 }
   }
	    logger.info("code_krishka  "+code_krishka);
  return code_krishka;
  
  }
  
  
  public int otvKrepCount()
  {
	   logger.info("otvKrepCount ");
   int count=0;
   Set<Entry<String, Integer>> set = list2.entrySet();
   // Get an iterator-- сумму всех отвлетвлений
   Iterator<Entry<String, Integer>> i = set.iterator();
   // Display elements
   while(i.hasNext()){
       Entry<String, Integer> me = i.next();
       logger.info((String)me.getKey() + ": " + me.getValue());
       logger.info(" hashMap "+hashMap.size());
       // Every branch code must be in hashMap, or e.sNameSeries() fails on a null element.
       Element e= hashMap.get(me.getKey());
       logger.info(" 'элемент ответвления типа  "+e.sNameSeries());
	   // Each X-section adds 8 per piece and each T-section 6. Every other series adds 4. The
	   // T-section literal has a trailing space, so only a series name with that exact trailing
	   // space matches it.
	   if(e.sNameSeries().equalsIgnoreCase("Х-секция")) count+=8*(Integer) me.getValue();
	   else if(e.sNameSeries().equalsIgnoreCase("Т-секция ")) count+=6*(Integer) me.getValue();
	        else	count+=4*(Integer) me.getValue();
   }
         logger.info("  крпежа для ответвлений насчитали   "+count);
  
  return count;
  }  
  
  
  
  public void printGroup()
  { 
     Set<Entry<String, Integer>> set = list.entrySet();
      // Get an iterator
      Iterator<Entry<String, Integer>> i = set.iterator();
      // Display elements
      while(i.hasNext()){
        Entry<String, Integer> me = i.next();
        logger.info((String)me.getKey() + ": " );      logger.info(me.getValue());
	  }
		 set = list2.entrySet();
         // Get an iterator
         i = set.iterator();
         // Display elements
         while(i.hasNext()){
           Entry<String, Integer> me = i.next();
           logger.info((String)me.getKey() + ": " );      logger.info(me.getValue());
   	    }
   		 set = list3.entrySet();
         // Get an iterator
         i = set.iterator();
         // Display elements
         while(i.hasNext()){
           Entry<String, Integer> me = i.next();
           logger.info((String)me.getKey() + ": " );      logger.info(me.getValue());
         }   
 
 }     
    public void  changeGr(String codeNumber,int icount)
    { 
      logger.info("changeGr "+codeNumber+" "+icount);
	 printGroup();
	  if(list.containsKey(codeNumber))
	  {
		  int countold=list.get(codeNumber);
	   logger.info(" list changeGr "+codeNumber+" "+icount);
          list.put(codeNumber,icount);
 	 System.out.println("У Рыжика стало " + list.get(codeNumber));
     // countElKNS changes by the difference between the new and old amount, so its total stays
     // equal to the sum in list. list2 has no matching update to countElOTV, so the branch total
     // keeps its old value.
     countElKNS=countElKNS+icount-countold;
	  }
	  if((list2.containsKey(codeNumber)))
	  {
       logger.info(" list2 changeGr "+codeNumber+" "+icount);
      list2.put(codeNumber,icount);

      }  
	 if(list3.containsKey(codeNumber))
	 {
		  logger.info(" list3 changeGr "+codeNumber+" "+icount);
       list3.put(codeNumber,icount);
        }
      
	     // The recalculation runs after the edit, so any amount just set in list3 for a fastener
	     // or cover is replaced by the calculated one.
	     reCalcGroup();
    }
   
   // возвращаем список табличный
    public ArrayList<String[]>  importGroup()
    {         
  ArrayList<String[]> dataListPlist = new ArrayList<String[]>();
    Set<Entry<String, Integer>> set = list.entrySet();
    String[] row;
    // Get an iterator
    Iterator<Entry<String, Integer>> i = set.iterator();
    // Display elements
    while(i.hasNext()){
        Entry<String, Integer> me = i.next();
	   Element e= hashMap.get(me.getKey());
	    // Row layout: code, name, material, amount times getfKf, unit, cost, weight of one piece,
	    // total cost, group index. Slot 9 stays null.
	    row = new String[10];
	    row[0]=e.sCode_Number();
	    row[1]=e.sName();
	    row[2]=e.sMaterial();
	    row[3]= Float.toString(((Integer) me.getValue())*e.getfKf());
	    row[4]=e.getsUnit();
	    row[5]=e.sCost();
	    row[6]=Double.toString(e.fWeight(1));
	    row[7]=Double.toString(e.fCost((Integer) me.getValue()));
	    row[8]=Integer.toString(indexGroup);
	    dataListPlist.add(row);
       }
    
        set = list2.entrySet();
        // Get an iterator
        i = set.iterator();
        // Display elements
        while(i.hasNext()){
           Entry<String, Integer> me = i.next();
          Element e= hashMap.get(me.getKey());
          row = new String[10];
          row[0]=e.sCode_Number();
              row[1]=e.sName();
              row[2]=e.sMaterial();
               row[3]= Float.toString(((Integer) me.getValue())*e.getfKf());
              row[4]=e.getsUnit();
              row[5]=e.sCost();
              row[6]=Double.toString(e.fWeight(1));
              row[7]=Double.toString(e.fCost((Integer) me.getValue()));
              row[8]=Integer.toString(indexGroup);
              dataListPlist.add(row);
       }

	       
	// 3 крепеж в обратном порядке добавления
		    for(int ii=posled.size()-1;ii>=0;ii--)
              // здесь обрежем записи count>0
			{
				logger.info("!!!!!!!!!!!!! posled  ! " +posled.get(ii));
				int count=0;
			   // Every code in posled must be in hashMap, or e is null and filling the row fails.
			   Element e= hashMap.get(posled.get(ii));
			   if(list3.containsKey(posled.get(ii)))  count=list3.get(posled.get(ii));
			   	       if(count>0)
			           {
					   row = new String[10];
					   row[0]=e.sCode_Number();
					      row[1]=e.sName();
					      row[2]=e.sMaterial();
					      row[3]= Float.toString(((Integer) count)*e.getfKf());
					      row[4]=e.getsUnit();
					  row[5]=e.sCost();
					     row[6]=Double.toString(e.fWeight(1));
					    row[7]=Double.toString(e.fCost((Integer) count));
					  row[8]=Integer.toString(indexGroup);
				      dataListPlist.add(row);
			           }
		   }
	
       return dataListPlist;      
    }

 
    /**
     * Counts and fasteners are not recalculated here. countElKNS, countElOTV and list3 keep their
     * values until the next reCalcGroup.
     */
    public void deleteElement(String Code_Number)
    {
		  // из всех 3 списков
		  Set<Entry<String, Integer>> set = list.entrySet();
		  // Get an iterator
		  Iterator<Entry<String, Integer>> i = set.iterator();
		  // Display elements
		  while(i.hasNext()){
			Entry<String, Integer> me = i.next();
		    logger.info((String)me.getKey() + ": " );      logger.info(me.getValue());
		    if(me.getKey().equalsIgnoreCase(Code_Number))
		     {
			    // Removal goes through the entry set and breaks right away, so the iterator is not
			    // used after the map has changed. Codes match ignoring case here, unlike the exact
			    // match for posled below.
			    set.remove(me);
			    break;
		     }
		  }
			 set = list2.entrySet();
			 // Get an iterator
			 i = set.iterator();
			 // Display elements
			 while(i.hasNext()){
			   Entry<String, Integer> me = i.next();
		    logger.info((String)me.getKey() + ": " );      logger.info(me.getValue());
			   if(me.getKey().equalsIgnoreCase(Code_Number))
			    {
				  set.remove(me);
				  break;
			    }
			 }
		   set = list3.entrySet();
		   for(int j=0;j<posled.size();j++)
		   {
	           if(posled.get(j).equals(Code_Number))
	            {
			      posled.remove(j);
			          logger.info(" posled - была в списке запись с кодом "+Code_Number);
	                 break;
	            }
		   }
			 
		   // Get an iterator
	         i = set.iterator();
			 // Display elements
	        while(i.hasNext()){
				Entry<String, Integer> me = i.next();
			    logger.info((String)me.getKey() + ": " );      logger.info(me.getValue());
			   if(me.getKey().equalsIgnoreCase(Code_Number))
			    {
				  set.remove(me);
				  break;
			    }
  	   }  
     }   
}
