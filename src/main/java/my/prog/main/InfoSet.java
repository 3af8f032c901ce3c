/*
 * Holds the working state of an order-building screen. At construction it loads catalogue rows,
 * relation rows and connector links from the database into lists, splitting catalogue rows by the
 * first two characters of their SeriesID, and builds a code-keyed map of Element objects. Filter
 * and selection fields are set through setters, and the init* methods then rebuild the display
 * lists from the loaded tables, padding each with blank rows to a fixed minimum size. addCurRec,
 * DelRecList, changeGr and clrAllRecList pass order changes to lm and then hand dataListPlist to
 * lm.updatePList. Integer flags, set to 1 here and exposed through getters and setters, mark which
 * lists have changed.
 */
package my.prog.main;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

public class InfoSet  {
    static final Logger logger = Logger.getLogger(InfoSet.class);
	
	private String sQOTV="";
	private Integer flagUpdateOTV=1;
    private DBConnection connect; //соединение с базой
	
    public String[] elementsPCalc = new String[0];
    private Integer flagUpdateCalc=1;
	//массив для списка
	private ArrayList <String []>  dataArrayList;	
	//настройки для расчета!
    
	int flagClrFinf=0;
	/**
	 * Set to 1 by addCurRec after each addition and read back through getFlagClrPCalc; in this
	 * class it changes only through setFlagClrPCalc.
	 */
	int flagClrPCalc=0;
	/**
	 * Incremented once for each type-1 addition made in addCurRec.
	 */
	int indexList=0;
		
	//для всех
	int count=0;
	/**
	 * When useCount is not "ДА", addCurRec multiplies this by 1000 and divides by the parsed
	 * curLength to get a piece count.
	 */
	int lenght=0;
		
	/**
	 * When 0, addCurRec asks for a type-1 quantity in a dialog; any other value skips the dialog
	 * and uses count as it stands. The value is also handed to lm before each addition.
	 */
	int isUseClc=0;
		
	/**
	 * "ДА" makes addCurRec use count directly; any other value makes it derive the quantity from
	 * lenght and curLength. addCurRec sets it back to "ДА" after a quantity dialog.
	 */
	String useCount="ДА"; 
		
	/**
	 * These settings and the two counts below are copied into the ParamCalc built by addCurRec,
	 * where CountKrep and CountBolt are parsed as integers and non-numeric text gives 0.
	 * addelementspCalc_ fills the connector table only when useKrep is "ДА".
	 */
	String useKrishka="НЕТ";
	String thicknessKrishka="";
	String useKrep="НЕТ";
	String soed=""; //тип соединения
	String tr=""; //таврон
	String CountKrep="";
	String CountBolt="";
	
	/**
	 * Code_Number of the item selected in each list; an empty string means nothing is selected,
	 * which sends addCurRec and initOtv down their no-selection paths.
	 */
	String curRec="";
	String curRecKrp="";
	String curRecOTV="";
	String curRecKr;
	
	String curSeriesID; //выбранная серия 
	String curMaterial;//материал выбранного 
	String curLength;//длина выбранного 
	String curHeight;//высота выбранного 
	String curWidth;//ширина выбранного 
	String curthickness;//толщина закладной
	
	/**
	 * Set to 1 by the unfocused* methods and never reset in this class; they are public, so they
	 * are read and cleared from outside.
	 */
	public int clrFocusKNS=0;
	public int clrFocusKRP=0;
	public int clrFocusOTV=0;
	/**
	 * Set to 1 whenever the order list is marked as changed; getNeedSave and setNeedSave expose
	 * it.
	 */
	int needSave=0;
	
	/**
	 * initOtv keeps branch rows by characters 8 and 9 of their SeriesID: ".1" when this is "ДА",
	 * ".2" when it is "НЕТ". Any other value matches no row.
	 */
	String viewKrishka="НЕТ";
	
	/**
	 * Chooses what addCurRec adds: "1" uses curRec, "2" uses curRecOTV together with curRec, and
	 * "3" uses curRecKrp.
	 */
	String curType="1";
	
	String nameProject="Новый проект"; 
	
	/**
	 * Maps Code_Number to an Element for every row loaded in init, whatever its SeriesID prefix; a
	 * repeated code keeps the last row read.
	 */
	Map<String,Element> hashMap= new HashMap<String, Element>();
	
	private ArrayList <String []>  dataListkrishka=new ArrayList <String []>(); //массив с кодами крышек
	
	/**
	 * Rows keep the thirteen columns of the init query in select order: 0 SeriesID, 1 Code_Number,
	 * 2 NameKNS, 3 Cost, 4 NameType, 5 NameSeries, 6 NameCatalog, 7 Material, 8 Length, 9
	 * Thickness, 10 Weight, 11 Width, 12 Height. The three lists take the rows whose SeriesID
	 * starts with "01", "02" and "03".
	 */
	private ArrayList <String []>  dbKNS01=new ArrayList <String []>(); //массив с таблицей из базы КНС
	private ArrayList <String []>  dbKNS02=new ArrayList <String []>(); //массив с таблицей из базы ОТВ
	private ArrayList <String []>  dbKNS03=new ArrayList <String []>(); //массив с таблицей из базы КРЕП
	
	/**
	 * Rows are Parent_Series, Type, Child_Series. Type "1" rows go here, Type "2" rows go to
	 * dataArrayRelKr, and rows of other types are dropped.
	 */
	private ArrayList <String []>  dataArrayRel=new ArrayList <String []>(); //массив связей
	private ArrayList <String []>  dataArrayRelKr=new ArrayList <String []>(); //массив связей
	
	/**
	 * Field initialisers run in textual order, so hashMap, dataListkrishka and dataArrayRelKr
	 * already exist when lm is built. They are still empty at that point, and init fills these
	 * same objects later. Moving this line above their declarations would pass null.
	 */
	ListManager lm = new ListManager(hashMap,dataListkrishka,dataArrayRelKr);
	
	
//	настройки для каркасов!
		
	private ArrayList <String []>  dataArrayRelSoed=new ArrayList <String []>(); //массив связей с соединителями
	


	
	/**
	 * Matches the thirteen columns selected in init and stored in each dbKNS01 row.
	 */
	private int columnDbKns = 13; //число колонок в базе КНС суммарное
	
	
	// просмотр списков
	
	//настройки
		private ArrayList <String []>  dataListKns=new ArrayList <String []>(); //таблица КНС
		/**
		 * Scratch list rebuilt by initFiltersKNS. It holds only the rows that pass filterKNS1 and
		 * filterKNS2, in the ten-column list layout.
		 */
		private ArrayList <String []>  dataListKnsforFilter=new ArrayList <String []>(); //массив для подготовки списков значений фильтра для КНС
		private ArrayList <String []>  dataListKRPforFilter=new ArrayList <String []>(); //массив для подготовки списков значений фильтра для КРП
		/**
		 * Matches the ten-column rows built by initKNS, initKrp and initFiltersKNS.
		 */
		private int columnListKns = 10; //число колонок (кодномер/вес/стоимость...)
		//списки для фильтра - выбираемые значения
		private ArrayList <String []>  dataListKnsType=new ArrayList <String []>(); //таблица значений для КНС для фильтра 2
		
		/**
		 * Each KNS filter compares one dbKNS01 column, ignoring case, and "Любой" switches that
		 * filter off. Filter 1 checks column 4, 2 checks 5, 3 checks 7, 4 checks 8, 5 checks 9, 11
		 * checks 11 and 12 checks 12.
		 */
		private String filterKNS1="Лестничный лоток";
		private String filterKNS2="Любой";
		private String filterKNS3="Любой";
		private String filterKNS4="Любой";
		private String filterKNS5="Любой";
		/**
		 * Free-text search. When it is not empty, initKNS, initKrp and initOtv ignore the other
		 * filters and keep the rows whose code or name contains it, ignoring case.
		 */
		private String filterKNS6="";
		private String filterKNS11="Любой";
		private String filterKNS12="Любой";
		private Integer flagPauseKNS=0;
		private Integer flagUpdateKNS=1;//запрет на обновление списка КНС
		private Integer flagUpdateParam=0;// обновление значений ф<-
		/**
		 * initKNS rebuilds the filter value lists only while this is 1, and initFiltersKNS sets it
		 * back to 1 every time it runs. A caller that wants the lists kept fixed has to set it to
		 * 0 after each initFiltersKNS.
		 */
		private Integer flagUpdateFilters=1;//запрет на обнов виджета КНС
		
		private ArrayList <String []>  dataListKrp=new ArrayList <String []>(); //таблица КРЕП
		private ArrayList <String []>  dataListKrpType=new ArrayList <String []>(); //таблица значений для КРЕП для фильтра 2
		private String filterKrp1="Консоли"; //тип
		private String filterKrp2="Любой";  //серия
		public String filterKrp3="Любой";    //материал
		private Integer flagUpdateKrp=1;
		
		
		/**
		 * init fills it with three-column rows for every "02" item; initOtv replaces them with
		 * three- or four-column rows, depending on the branch taken.
		 */
		private ArrayList <String []>  dataListOtv=new ArrayList <String []>(); //таблица c данными для листа ОТВ
		private Integer flagUpdateOtv=1;
		
		/**
		 * Rows read in this class carry Code_Number in column 0 and the group number in column 8,
		 * as DelRecList shows. lm.updatePList receives this list after every change.
		 */
		private ArrayList <String []>  dataListPlist=new ArrayList <String []>(); //таблица c данными для листа выгрузки = по группам заказ!!!
		private Integer flagUpdatePlist=1;
		
		/**
		 * Kept at three rows or more; each row has the six columns built in addelementspCalc_.
		 */
		private ArrayList <String []>  dataListPCalc=new ArrayList <String []>(); //таблица c данными для листа каркасов
		private Integer flagUpdatePCalc=0;
		
		private String picSeriesID="";//картинка для листа решений	
		
		/**
		 * These starting arrays are returned by the getters until initFiltersKNS or initFiltersKRP
		 * replaces them with values taken from the loaded rows.
		 */
		private String materialList[]={"Любой", "цинк", "полимер", "гор. цинк", "нерж"};//материалы в списке	
		private String materialListKRP[]={"Любой", "цинк", "полимер", "гор. цинк"};//материалы в списке	
		private String lengthList[]={"Любой", "цинк", "полимер", "гор. цинк", "нерж"};	
		private String thicknessList[]={"Любой", "цинк", "полимер", "гор. цинк", "нерж"};	
		private String widthList[]={"Любой", "цинк", "полимер", "гор. цинк", "нерж"};	
		private String heightList[]={"Любой", "цинк", "полимер", "гор. цинк", "нерж"};	
	
	//начало класса	
		
		public InfoSet(DBConnection connect) {
			// The constructor runs every database query through init, so construction returns only
			// after all tables are loaded.
			logger.info("Create InfoSet START");
			this.connect=connect;
			init();	
			logger.info("Create InfoSet END");
		}
		
		/**
		 * Loads three result sets one after another, each into its own lists, then copies every
		 * "02" item into dataListOtv. Only dbKNS01, dataArrayRel and dataArrayRelSoed are cleared
		 * before loading; the other lists filled here keep whatever they already held. An
		 * SQLException ends the current load loop and is printed, and the next query still runs.
		 */
		public void init()
		{
			// Pads the connector table with blank six-column rows until it holds three.
			while(dataListPCalc.size()<3)
			{
				String row []={ "",	 "","","","",""};
				addListCalc(row);
			}
			
			// Element 9 is left null, and this one array object is added fourteen times below.
			String str2[] = new String[10];
    		str2[0] = "";
    		str2[1] = "";
    		str2[2] = "";
    		str2[3] = "";
    		str2[4] = "";
    		str2[5] = "";
    		str2[6] = "";
    		str2[7] = "";
    		str2[8] = "";
    		addDataPlist(str2);addDataPlist(str2);addDataPlist(str2);addDataPlist(str2);
    		addDataPlist(str2);addDataPlist(str2);addDataPlist(str2);addDataPlist(str2);
    		addDataPlist(str2);addDataPlist(str2);addDataPlist(str2);addDataPlist(str2);
    		addDataPlist(str2);addDataPlist(str2);
    		ResultSet result=null;
 
    		//загрузка КНС
			String query="select " +
					"kns.SeriesID,kns.Code_Number,kns.NameKNS,kns.Cost,s.NameType,s.NameSeries,s.NameCatalog,kns.Material," 
					+ "kns.Length,kns.Thickness,kns.Weight,kns.Width,kns.Height  " 
					+ "from [1-KNS] kns join [3-SERIES] s on (s.SeriesID = kns.SeriesID) join  [5-MATERIAL] m on ( kns.Material = m.name  and m.iCode > 0) "
					+ " where 1=1 ";
			
						
			// The join to [5-MATERIAL] keeps only items whose Material matches a material row with
			// iCode above zero.
			result = connect.query(query);
			logger.info("Start Query :"+query);
			dbKNS01.clear(); //таблица в память
		    double ts = System.currentTimeMillis();
			try {
				while (result.next()) {		

					// Keyed by Code_Number, so a second row with the same code replaces the first
					// in the map while both rows still reach the lists below.
					hashMap.put(result.getString(2) , new Element(result.getString(1),result.getString(2),result.getString(3),result.getString(4),result.getString(5),result.getString(6),result.getString(7),result.getString(8),result.getString(9),result.getString(10),result.getString(11),result.getString(12),result.getString(13)));
					//!!! ЗАПОЛНЯЕМ вспомогалку - по коду
					
						
					String nameSeries= result.getString(5); 
					//для проверки доб в список
					String typeKNS=result.getString(1).substring(0, 2);
					// SeriesID must have at least two characters for typeKNS above; a shorter one
					// makes substring throw StringIndexOutOfBoundsException, which the
					// SQLException handler does not catch.
					String row []={
								result.getString(1),
								result.getString(2),
								result.getString(3),
								result.getString(4),
								result.getString(5),
								result.getString(6),
								result.getString(7),
								result.getString(8),
								result.getString(9),
								result.getString(10),
								result.getString(11), 
								result.getString(12),
								result.getString(13)
								};

					//заполняем главную таблицу по типу
					if(typeKNS.equals("01"))
					{
						// Rows with any other prefix stay only in hashMap.
						addDataTableKns(row);
					}
					else if(typeKNS.equals("02"))
					{
						addDataTableOtv(row);
					}
					else if(typeKNS.equals("03"))
					{
						addDataTableKrp(row);
					}
					//отдельная таблица для крышки
					if (nameSeries.equals("Крышки")) {
						// The test uses the fifth selected column, s.NameType, and runs regardless
						// of the prefix, so a row can land both here and in one of the lists
						// above.
						addDataTableKrishka(row);
					}
				
				}
				result.close();
				ts=System.currentTimeMillis()-ts ; 
				logger.info("Время  " + ts);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			 // Relations are split by their Type column into dataArrayRel and dataArrayRelKr.
			 query="select r.Parent_Series,r.Type,r.Child_Series from [4-Relation] r where 1=1   ";
			 result = connect.query(query);
				logger.info("addData Rel :"+query);
				dataArrayRel.clear(); //таблица в память
				try {
					while (result.next()) {
						
						String row []={result.getString(1),result.getString(2),result.getString(3)};	
						
						if(row[1].equalsIgnoreCase("1")) //связи с лотками
						{
							addDataRel(row);
						}
						else if(row[1].equalsIgnoreCase("2")) //связи с крышками
						{
							addDataRelKr(row);
						}
					
					}
					result.close();
					logger.info("addData Rel finish:");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				//загрузка связей со соединителем 
				query="select * from [6-Relation_krep] r where 1=1   ";
				 // Only the first six columns of [6-Relation_krep] are kept; addelementspCalc_
				 // reads them by position.
				 result = connect.query(query);
					logger.info("addData dataArrayRelSoed :"+query);
					dataArrayRelSoed.clear(); //таблица в память
					try {
						while (result.next()) {
							
							String row []={result.getString(1),result.getString(2),result.getString(3),result.getString(4),result.getString(5),result.getString(6)};	
							addDataRelSoed(row);
						
						}
						result.close();
						logger.info("addData dataArrayRelSoed finish:");
					} catch (SQLException e) {
						e.printStackTrace();
					}
				
					//заполнение листа с ОТВ
					
					for(int i=0;i<dbKNS02.size();i++)
					{
						// Each "02" row becomes code, name and cost, the same layout initOtv uses
						// when nothing is selected.
						String row []={dbKNS02.get(i)[1],dbKNS02.get(i)[2],dbKNS02.get(i)[3]};	
						addListOtv(row);//внести эл списка
					}
					
		}
		
		 /**
		  * Logs the size of each loaded table, for checking a load.
		  */
		 public void getInfo()
		 {
			 logger.info("getInfo DbKNS01 "+dbKNS01.size());
			 logger.info("getInfo DbKNS02 "+dbKNS02.size());
			 logger.info("getInfo DbKNS03 "+dbKNS03.size());
			 logger.info("getInfo dataListkrishka "+dataListkrishka.size());
			 logger.info("getInfo dataArrayRel "+dataArrayRel.size());
			 logger.info("getInfo dataArrayRelKr "+dataArrayRelKr.size());
			 logger.info("getInfo hashMap.size() "+hashMap.size());
			 
		 }
		 public Logger getLogger() {
        	return logger;
	    }
		

		
		/**
		 * init and addCurRec add one shared padding array many times, so all of those blank rows
		 * are the same object.
		 */
		public void addDataPlist(String  row []) // в лист для выгрузки
		{
			// The caller's array itself is stored, so later changes to it show up in the list. The
			// add* methods below do the same.
			dataListPlist.add(row);
			
		}
		
		
		
		  /**
		   * Blank or single-space IDs are logged but ignored, so the previous picture ID stays.
		   */
		  public void setpicSeriesID(String picSeriesID) 
		     {
		    	logger.info("Установили картинку !"+picSeriesID+"!");
		    	if(!picSeriesID.equals(" ")&&!picSeriesID.equals("")) this.picSeriesID=picSeriesID;
		     }
		  public String getpicSeriesID() {
			 return this.picSeriesID; 
		     }
		
		  public void  setcurRec(String curRec) {
				  this.curRec=curRec;
				  
			 }
		  public void  setcurRecKrp(String curRec) {
			  this.curRecKrp=curRec;
			  
		 }
			  public String  getcurRec() {
				  return this.curRec ;
			 }
		  
			  
		  public void  setcurRecOTV(String curRecOTV) {
				  this.curRecOTV=curRecOTV;
				 
			 }
		  public String  getcurRecOTV() {
				  return curRecOTV ;
			 }
		  
		  /**
		   * Both counts are row widths: thirteen for dbKNS01 rows and ten for display list rows.
		   */
		  public int getColumnCountKns() {
		    	return this.columnDbKns;
		     }
		    public int getColumnListKns() {
		    	return this.columnListKns;
		     }
		   
		     /**
		      * These return the stored arrays themselves, so a caller that changes an element
		      * changes what later calls see.
		      */
		     public String []  getMaterialList() {
				return materialList;
		     }
		     public String []  getMaterialListKRP() {
					return materialListKRP;
			     }
		     public String []  getLengthList() {
					return lengthList;
			     }
		     public String []  getThicknessList() {
					return thicknessList;
			     }
		     public String []  getWidthList() {
					return widthList;
			     }
		     public String []  getHeightList() {
					return heightList;
			     }
		     
			  public void  setcurSeriesID(String curSeriesID) {
					  this.curSeriesID=curSeriesID;	  
				 }
				  public String  getcurSeriesID() {
					  return this.curSeriesID ;
				 }
				  
				  public void setcurMaterial(String  curMaterial){
					  this.curMaterial=curMaterial;
				  }
				  public String getcurMaterial(){
					  return this.curMaterial;
				  }
				  public void setcurLength(String  curLength){
					  this.curLength=curLength;
				  }
				  public String getcurLength(){
					  return this.curLength;
				  }
				  public void setcurHeight(String  curHeight){
					  this.curHeight=curHeight;
				  }
				  public String getcurHeight(){
					  return this.curHeight;
				  }
				  public void setcurWidth(String  curWidth){
					  this.curWidth=curWidth;
				  }
				  public void setcurthickness(String  curthickness){
					  this.curthickness= curthickness ;
				  }
				  public String getcurWidth(){
					  return this.curWidth;
				  }
				  
				  /**
				   * Only a real change of type has any effect. Switching to "2" flags the KNS and
				   * KRP lists, switching to "3" flags KNS and OTV, and switching to "1" flags KRP
				   * and OTV, so the two lists that do not match the new type get their clrFocus
				   * field set. Passing the current type again only logs.
				   */
				  public void setcurType(String  curType){
					  logger.debug("setcurType было "+this.curType+" стало "+curType);
					  if (!this.curType.equals(curType )) {
						  this.curType =curType;
						  logger.debug("setcurType поменяли ");
						  if(this.curType.equals("2")) { unfocusedkns(); unfocusedkrp();}
						  if(this.curType.equals("3")) {unfocusedkns(); unfocusedotv();}
						  if(this.curType.equals("1")) {unfocusedkrp(); unfocusedotv(); }
					  }
					  
				  }
				  public String getcurType(){
					  return this.curType;
				  }
				  /**
				   * Each of these only sets its clrFocus field to 1.
				   */
				  public void unfocusedkns(){
					  logger.debug("unfocusedkns");
					  this.clrFocusKNS=1;
				  }
				  public void unfocusedkrp(){
					  logger.debug("unfocusedkrp");
					  this.clrFocusKRP=1;
				  }
				  public void unfocusedotv(){
					  logger.debug("unfocusedotv");
					  this.clrFocusOTV=1;
				  }
				  

		     
			  	public void addDataTableKns( String  row []) 
				{
					dbKNS01.add(row);
					
				}
				public void addDataTableOtv( String  row []) 
				{
					dbKNS02.add(row);
					
				}
				public void addDataTableKrp( String  row []) 
				{
					dbKNS03.add(row);
	
				} 
				public void addDataTableKrishka( String  row []) 
				{
					dataListkrishka.add(row);
	
				}
				public void addListOtv( String  row []) 
				{
					dataListOtv.add(row);
	
				}
				
				public void addListKns( String  row []) 
				{
					dataListKns.add(row);
	
				}
				public void addListKrp( String  row []) 
				{
					dataListKrp.add(row);
	
				}
				
				/**
				 * Logs every call, padding rows included.
				 */
				public void addListCalc( String  row []) 
				{
					logger.info("Start addListCalc ");
					dataListPCalc.add(row);
	
				}
				public void addListKnsType( String  row []) 
				{
					dataListKnsType.add(row);
	
				}
				public void addListKrpType( String  row []) 
				{
					dataListKrpType.add(row);
	
				}
				
				public void addDataRel( String  row []) 
				{
					dataArrayRel.add(row);
	
				}
				public void addDataRelKr( String  row []) 
				{
					dataArrayRelKr.add(row);
	
				}
				public void addDataRelSoed( String  row []) 
				{
					dataArrayRelSoed.add(row);
	
				}
			    /**
			     * Copies the filter values from the first dbKNS01 row whose code equals curRec,
			     * ignoring case, clears the text search, rebuilds the filter value lists and
			     * raises flagUpdateKNS, flagUpdateParam and clrFocusKNS. If no row matches, the
			     * filters keep their old values but the flags are still raised.
			     */
			    public void importCurRecParam(){//выставляет все поля фильтров
			    	logger.info("Start importCurRecParam "+curRec);
					
					int i=0;
					for(i=0;i<dbKNS01.size();i++){
					    	
						if (dbKNS01.get(i)[1].toString().equalsIgnoreCase(this.curRec) ) {
							// Columns 6 and 10 have no filter and are not copied.
							filterKNS1=dbKNS01.get(i)[4].toString();
							filterKNS2=dbKNS01.get(i)[5].toString();
							filterKNS3=dbKNS01.get(i)[7].toString();
							filterKNS4=dbKNS01.get(i)[8].toString();
							filterKNS5=dbKNS01.get(i)[9].toString();
							filterKNS11=dbKNS01.get(i)[11].toString();
							filterKNS12=dbKNS01.get(i)[12].toString();
							filterKNS6="";
							break;
					    }
					}
					// initFiltersKNS reads the new filterKNS1 and filterKNS2, so it has to run
					// after they are copied.
					this.initFiltersKNS();
					this.flagUpdateKNS=1;
					this.flagUpdateParam=1;
					this.unfocusedkns();//первый список обновить
					
					logger.info("Set on Filters "+ filterKNS1+" "+filterKNS2+" "+filterKNS3+"  "+filterKNS4+"  "+filterKNS5+"  "+filterKNS11+"  "+filterKNS12);
					logger.info("Stop importCurRecParam "+curRec);
				}
			    
			    
			    public int getflagUpdateParam(){
					return this.flagUpdateParam;

				}
			    public void setflagUpdateParam(int i){
			    	this.flagUpdateParam=i;

				}
			    
			    public int getflagUpdateFilters(){
					return this.flagUpdateFilters;

				}
			    public void setflagUpdateFilters(int i){
			    	this.flagUpdateFilters=i;

				}
		   
			  public String getfilterKNS1()
			  { return this.filterKNS1;}
			  public String getfilterKNS2()
			  { return this.filterKNS2;}
			  public String getfilterKNS3()
			  { return this.filterKNS3;}
			  public String getfilterKNS4()
			  { return this.filterKNS4;}
			  public String getfilterKNS5()
			  { return this.filterKNS5;}
			  public String getfilterKNS6()
			  { return this.filterKNS6;}
			  public String getfilterKNS11()
			  { return this.filterKNS11;}
			  public String getfilterKNS12()
			  { return this.filterKNS12;}
				  
				  
		  /**
		   * Adds the current selection to the order through lm and then has lm update
		   * dataListPlist. For type 1 it settles a quantity, builds a ParamCalc and calls
		   * addElementKNS; for types 2 and 3 it asks for a count and adds only when the count is
		   * above zero. Afterwards the list is padded back to twelve rows and the change, save and
		   * connector-clear flags are raised.
		   */
		  public void addCurRec() { //добавить из фильтров в список на выгрузку  со --= razgruzka = --
			  
			  // lm receives isUseClc before any addition, so it sees the same mode this method
			  // uses.
			  lm.setIsUseClc(isUseClc);
			  logger.info("Start addCurRec "+this.curRec);
			  logger.info("useCount "+this.useCount);
			  logger.info("useKR "+this.useKrishka);
			  logger.info("useKrep "+this.useKrep);
			  logger.info("soed "+this.soed);
			  logger.info("tr "+this.tr);
			  logger.info("count "+this.count);
			  logger.info("lenght "+this.lenght);
			  logger.info("CountKrep "+this.CountKrep);
			  logger.info("CountBolt "+this.CountBolt);
			  
			  // Removes rows whose column 1 is a single space, which is the padding added at the
			  // end of this method and by clrAllRecList. The i-- makes the loop recheck the row
			  // that moved into the freed slot.
			  for (int i=0;i<dataListPlist.size();i++){
				  if (dataListPlist.get(i)[1].toString().equals(" ")) {dataListPlist.remove(i);i--;}
			  };
			  
			  // An empty curRec skips the type-1 branch entirely, so only the padding and the
			  // flags happen.
			  if( this.getcurType().equals("1") && !curRec.equals("") ) {
				  int icountnew = 0;
				//спросить количество !!!
					  if (isUseClc==0) {
						  // curRec has to be a key of hashMap here, because el is used without a
						  // check.
						  Element el=hashMap.get(curRec);
						  double ivvod=0;
						  boolean insertIsFine = false;						

						  
						  // Cancelling the dialog returns null, which Double.valueOf rejects with
						  // NullPointerException, so the dialog comes back; only text that Double
						  // can parse ends the loop.
						  while ( !insertIsFine ) { //повторяем ввод, пока не введено число
							  String countnew;
							  // The dialog shows the current count as its default, and per-metre
							  // items get the metres prompt.
							  if (el.getCostByMetr()==1) countnew = JOptionPane.showInputDialog("Новое количество пог.м.?", Integer.valueOf(count));
							  else countnew = JOptionPane.showInputDialog("Новое количество?", Integer.valueOf(count));
							  System.out.println("countnew "+countnew);
							  
							  try{
								  ivvod = Double.valueOf(countnew);
								  logger.info("ivvod "+ivvod);
								  insertIsFine = true;
							  } catch (NumberFormatException | NullPointerException e) {
								  icountnew=0;
							   }
							  
						  }
				 		  
						  // When the element is not priced per metre, the entered value is rounded
						  // to whole pieces, halves going up.
						  if (el.getCostByMetr()==1) {
							  // Per-metre input is divided by getfKf() and rounded up. For
							  // example, 10 with getfKf() 3 leaves 10 % 3 = 1, so the result is
							  // round(3.33 + 0.5) = 4, while 9 gives exactly 3. Other items take
							  // Math.round of the input, so 2.5 becomes 3.
							  if (ivvod%el.getfKf() !=0)  {
									icountnew = (int) Math.round(ivvod/el.getfKf() +0.5);
								} else icountnew = (int) Math.round(ivvod/el.getfKf());
						  } else icountnew = (int) Math.round(ivvod);
						  //округляем еще
						  logger.info("Расчет отдельного элемента с количеством  "+icountnew);
						  // After a dialog the quantity is fixed, so useCount is forced to "ДА"
						  // and count keeps the new value for later calls.
						  this.useCount="ДА";
						  count=icountnew;
					  }
				
				ParamCalc pc=new ParamCalc();
				  //ВОТ ПОПРОБУЕМ ДОБВАИТЬ В СПИСКИ ПАРАМЕТРЫ РАСЧЕТА ЭЛЕМЕНТА
				  int icountEl=0; //оконч количество элемента!
				  String sNameSeries="";

				  // sNameSeries takes the element's sNameType(). For an unknown code it stays
				  // empty, and the item then counts as an ordinary one.
				  if (hashMap.containsKey(curRec) ) {
					  Element e=hashMap.get(curRec);
					  sNameSeries=e.sNameType();
					  logger.info("!!!!!!!!!!!! НАШЛИ"+sNameSeries);
					  }
				  
				  // Items named "Крышки" or "Перегородки" get no covers, fixings, connectors or
				  // bolts and use icountnew, which stays 0 when the dialog was skipped.
				  if (!sNameSeries.equalsIgnoreCase("Крышки") && !sNameSeries.equalsIgnoreCase("Перегородки"))  {
				  
					  if (useCount.equalsIgnoreCase("ДА"))  {
					  	icountEl=this.count;
						} else {
							//логика расчета на количество
						  try {         
						        Float f1 = new Float(this.getcurLength());
						        logger.info("lenght Element "+f1);
						        if (f1!=0) {
						        	// Rounds up to whole pieces. With lenght 5 and curLength
						        	// "3000", 5000 % 3000 is not 0, so the count is round(1.667 +
						        	// 0.5) = 2; lenght 6 gives exactly 2. A zero length gives 0,
						        	// and unparseable text leaves 0 after the error message.
						        	if ((this.lenght*1000) % f1 !=0)  {
						        		icountEl =Math.round((this.lenght*1000)/f1 +0.5f); 
									} else {
										 icountEl =Math.round((this.lenght*1000)/f1); ;
									}																					
								} else  icountEl=0;
						        
						        																
						      } catch (NumberFormatException e) {
						        System.err.println("Неверный формат строки!");
						      }
	
						  
						};
						
					//проверим - число ли??? надо доработать!!!
					
					int iCountKrep=0;
					// Text that is not an integer, including an empty string, leaves the count at
					// 0.
					try{iCountKrep=Integer.valueOf(this.CountKrep);logger.info("iCountKrep "+iCountKrep);} catch (NumberFormatException e) {}
					int iCountBolt=0;
					try{iCountBolt=Integer.valueOf(this.CountBolt);logger.info("iCountBolt "+iCountBolt);} catch (NumberFormatException e) {}
				
					
					pc.useCount=this.useCount;
					pc.useKrishka=this.useKrishka;
					pc.thicknessKrishka=this.thicknessKrishka;
					pc.useKrep=this.useKrep;
					pc.soed=this.soed;
					pc.tr=this.tr;
					pc.CountKrep=iCountKrep;
					pc.CountBolt=iCountBolt;
					pc.count=icountEl;
				  } else {
					  pc.useCount= this.useCount;
					  pc.useKrishka="НЕТ";
					  pc.thicknessKrishka=this.thicknessKrishka;
					  pc.useKrep="НЕТ";
					  pc.soed="";
					  pc.tr="";
					  pc.CountKrep=0;
					  pc.CountBolt=0;
					  pc.count=icountnew;
					  
				  }
				this.indexList++;
				// indexList is raised first, then lm records the item, and dataListPlist is passed
				// to lm.updatePList.
				lm.addElementKNS(curRec,pc);
				lm.printInfo();
				lm.updatePList(dataListPlist);
			}//закрыли если тип 1
			  
				else if( this.getcurType().equals("2") && !curRecOTV.equals("") ) { //добавляем элемент ОТВ
					
					//спросить количество 
					
					String countOTV = JOptionPane.showInputDialog("Количество ответвлений?", "0");
					int icountOTV=0;
					try{icountOTV=Integer.valueOf(countOTV);logger.info("icountOTV "+icountOTV);} catch (NumberFormatException e) {icountOTV=0;}
					
					// Cancel, non-numbers and counts of zero or below add nothing.
					if (icountOTV>0) {
						// Passes both the selected main item and the selected branch item.
						lm.addElementOTV(curRec,curRecOTV,icountOTV);
			
						lm.updatePList(dataListPlist);
					}
					
				
				}
			
			  // This is a plain if rather than else-if, but curType holds a single value, so only
			  // one of the branches runs.
			  if( this.getcurType().equals("3") && !curRecKrp.equals("") ) { //крип
				  				  
					//спросить количество 
					
					String countKrp = JOptionPane.showInputDialog("Количество элементов?", "0");
					int icountKrp=0;
					try{icountKrp=Integer.valueOf(countKrp);logger.info("icountOTV "+icountKrp);} catch (NumberFormatException e) {icountKrp=0;}
					
					if (icountKrp>0) {
						// Only curRecKrp and the count are passed.
						lm.addElementKrp0(curRecKrp,icountKrp);
			
						lm.updatePList(dataListPlist);
					}
					  
			  	 		
			  }
			
			  // Element 9 stays null, and the loop below adds this one array until the list has
			  // twelve rows.
			  String str2[] = new String[10];
			    		str2[0] = " ";
			    		str2[1] = " ";
			    		str2[2] = " ";
			    		str2[3] = " ";
			    		str2[4] = " ";
			    		str2[5] = " ";
			    		str2[6] = " ";
			    		str2[7] = " ";
			    		str2[8] = " ";
		
			  
				   //дополняем список пустыми строками
			   while (dataListPlist.size()<12 )  {
				   addDataPlist(str2);
			    }
			  
			  setFlagClrPCalc(1);
			  setflagUpdatePlist(1);
			  // setflagUpdatePlist has already set needSave, so this call repeats it.
			  setNeedSave(1);
		}
		  
		  private String findParentForOtv(String curRecOTV2) {
			logger.info(" findParentForOtv "+curRecOTV2);
			String  seriesKNS = "";
			for(int j=0;j<dataArrayRel.size();j++) { //ищем лоток в дереве для текущей серии		    	
				if(hashMap.get(curRecOTV2).sSerialID().substring(0, 5).equalsIgnoreCase(dataArrayRel.get(j)[2].toString())) {
					seriesKNS=dataArrayRel.get(j)[0].toString();
					break;
				}
			}	
			logger.info(" findParentForOtv нашли серию родителя "+seriesKNS);
			return null;
		}

		/**
		 * delIndexRec indexes dataListPlist. The row's column 8 gives the group and column 0 the
		 * code passed to lm.delRec, and an index outside the list throws
		 * IndexOutOfBoundsException.
		 */
		public void DelRecList(int delIndexRec) { //удалить по индексу из списка на выгрузку --= razgruzka= --
			logger.info(" DelRecList "+delIndexRec);
			for (int i=0;i<dataListPlist.size();i++){
				logger.info(dataListPlist.get(i)[0].toString()+" ! "+dataListPlist.get(i)[1].toString()+" ! "+dataListPlist.get(i)[8].toString());
			}
			
			String groupID=dataListPlist.get(delIndexRec)[8]; //номер группы для удаления
			String Code_Number=dataListPlist.get(delIndexRec)[0]; //код удаляемого
			lm.delRec(groupID,Code_Number);
			lm.updatePList(dataListPlist);
			this.setflagUpdatePlist(1);
		}
		public void clrAllRecList() {
				// lm is cleared first so that updatePList works from an empty order; blank rows
				// then restore the twelve-row minimum.
				lm.clrAll();
				lm.updatePList(dataListPlist);
				String str2[] = new String[10];
				str2[0] = " ";
	    		str2[1] = " ";
	    		str2[2] = " ";
	    		str2[3] = " ";
	    		str2[4] = " ";
	    		str2[5] = " ";
	    		str2[6] = " ";
	    		str2[7] = " ";
	    		str2[8] = " ";
				while (dataListPlist.size()<12) addDataPlist(str2); 
				setflagUpdatePlist(1);
		  
		}

			
		  /**
		   * These return the live lists. The init* methods clear and refill the same objects, so a
		   * held reference sees every rebuild.
		   */
		  public ArrayList <String []>    getsListKns() {
			  return dataListKns; 
		     }
		  public ArrayList <String []>    getsListKnsType() {
			  return dataListKnsType; 
		     }
		  
		  public ArrayList <String []>    getsListKrp() {
			  return dataListKrp; 
		     }
		  public ArrayList <String []>    getsListKrpType() {
			  return dataListKrpType; 
		     }
		  public ArrayList <String []>    getsListOtv() {
			  return dataListOtv; 
		     } 
		  public ArrayList <String []>    getListPlist() {
			  return dataListPlist; 
		     } 
		  public ArrayList <String []>    getListPCalc() {
			  return dataListPCalc; 
		     } 
		  
		  
		  /**
		   * Has the same effect as setfilterKNS1.
		   */
		  public void setfilter(String s) {
			  this.filterKNS1=s;//оставил для совместимости
		  }
		  
		  public void setfilterKNS1(String s) {
			  this.filterKNS1=s;
		  }
		  public void setfilterKNS2(String s) {
			  logger.info("setfilterKNS2 "+s);
			  this.filterKNS2=s;
		  }
		  public void setfilterKNS3(String s) {
			  logger.info("setfilterKNS3 "+s);
			  // Values chosen from materialList arrive in the prefixed form that longMaterial
			  // produces. shotMaterial turns them back so they can match column 7, the column that
			  // list was built from; text without a prefix passes through unchanged.
			  this.filterKNS3= shotMaterial(s);
		  }
		  public void setfilterKNS4(String s) {
			  logger.info("setfilterKNS4 "+s);
			  this.filterKNS4=s;
		  }
		  public void setfilterKNS5(String s) {
			  logger.info("setfilterKNS5 "+s);
			  this.filterKNS5=s;
		  }
		  public void setfilterKNS6(String s) {
			  logger.info("setfilterKNS6 "+s);
			  this.filterKNS6=s;
		  }
		  public void setfilterKNS11(String s) {
			  logger.info("setfilterKNS11 "+s);
			  this.filterKNS11=s;
		  }
		  public void setfilterKNS12(String s) {
			  logger.info("setfilterKNS12 "+s);
			  this.filterKNS12=s;
		  }
		  
		  public void setfilterKrp1(String s) {
			  logger.info("setfilterKrp1 "+s);
			  this.filterKrp1=s;
		  }
		  public void setfilterKrp2(String s) {
			  logger.info("setfilterKrp2 "+s);
			  this.filterKrp2=s;
		  }
		  public void setfilterKrp3(String s) {
			  logger.info("setfilterKrp3 "+s);
			  // Applies the same conversion as setfilterKNS3, matched against column 7 of dbKNS03.
			  this.filterKrp3=shotMaterial(s);
		  }
	

		  
		  public int getflagUpdateKNS(){
				return this.flagUpdateKNS;

			}
		  public int getflagUpdateKrp(){
				return this.flagUpdateKrp;

			}
		  public void setflagUpdatePCalc(int i){
			  logger.info("setflagUpdatePCalc "+i);
			  flagUpdatePCalc=i;
			}
		  public int getflagUpdatePCalc(){
				return this.flagUpdatePCalc;
			}
		  public void setflagUpdateKNS(int i){
				flagUpdateKNS=i;
		   }
		  public void setflagUpdateKrp(int i){
				flagUpdateKrp=i;
		   }
		  public int getflagUpdateOtv(){
				return this.flagUpdateOtv;
			}
		  public void setflagUpdateOtv(int i){
				flagUpdateOtv=i;
		   }
		  /**
		   * Setting this flag to any value also sets needSave to 1.
		   */
		  public void setflagUpdatePlist(int i){
				logger.info("setflagUpdatePlist "+i);
			  flagUpdatePlist=i;
			  setNeedSave(1);
		   }
		  public int getflagUpdatePlist(){
				return this.flagUpdatePlist;

			}
		    public void setflagPauseKNS(int i){
				logger.info("setflagPauseKNS "+i);
			  flagPauseKNS=i;
		   }
		  public int getflagPauseKNS(){
				return flagPauseKNS;

			}
		  /**
		   * Collects the distinct column 5 values of the dbKNS01 rows that pass filterKNS1 into
		   * one-column rows, then pads the list to eight. Duplicates are found ignoring case, so
		   * the first spelling met is kept.
		   */
		  public void initKNSType() { //фильтрует список базы КНС!! в виджет 3
			  logger.info("Start initKNSType  "+filterKNS1+" "+filterKNS2+filterKNS3+" "+filterKNS4+filterKNS5+" "+filterKNS11+filterKNS12+" ");
			  dataListKnsType.clear();
			  
				for(int i=0;i<dbKNS01.size();i++){	    	
					if(filterKNS1=="Любой" || dbKNS01.get(i)[4].toString().equalsIgnoreCase(filterKNS1))
					{
						int test=0;
						// Linear scan over the values collected so far, so each candidate costs
						// one pass.
						for(int j=0;j<dataListKnsType.size();j++) { 		
					    	if(dataListKnsType.get(j)[0].toString().equalsIgnoreCase(dbKNS01.get(i)[5].toString()))
					    	{	test=1;	}
						}
						if(test==0)
		    			{
							String row []={
									dbKNS01.get(i)[5]
									};
							addListKnsType(row);//внести эл списка
		    			}
					}
				}
				// One shared one-cell row fills the list up to eight entries.
				String row []={
						""};
				while(dataListKnsType.size()<8) addListKnsType(row);//наполнить пустышками
				logger.info("Stop initKNSType  "+filterKNS1+" "+filterKNS2+" "+filterKNS3+" "+filterKNS4+" "+filterKNS5+" "+filterKNS11+" "+filterKNS12+" !"+filterKNS6+"!");
		  }
		  /**
		   * Rebuilds dataListKns from dbKNS01 in one of two modes: with filterKNS6 empty every
		   * active filter must match, otherwise only the text search applies. Kept rows are
		   * reordered into the ten-column list layout, the filter value lists are rebuilt when
		   * flagUpdateFilters is 1, and the list is padded to ten rows.
		   */
		  public void initKNS() { //фильтрует список базы КНС!! в виджет 5
			  dataListKns.clear();
			  logger.info("Start initKNS  "+filterKNS1+" "+filterKNS2+filterKNS3+" "+filterKNS4+filterKNS5+" "+filterKNS11+filterKNS12+" !"+filterKNS6+"!");
			  int need=1;
			  
			  double ts = System.currentTimeMillis();
			//фильтрует базу
				for(int i=0;i<dbKNS01.size();i++){	  
					    need=1;	  
					    
					    if (filterKNS6.equals("")) 
					    	
					    {	
						   //логика фильтров!!	идет по всем								    

					    if(need==1 && filterKNS1!="Любой") {

					    	// The filters are combined with AND: need drops to 0 at the first
					    	// mismatch, and later checks are skipped.
					    	if(!dbKNS01.get(i)[4].toString().equalsIgnoreCase(filterKNS1)  ) need=0;
					    }
					    if(need==1 && filterKNS2!="Любой") {

					    	if(!dbKNS01.get(i)[5].toString().equalsIgnoreCase(filterKNS2)  ) need=0;
					    }
					    if(need==1 && filterKNS3!="Любой") {
					    	
					    	if(!dbKNS01.get(i)[7].toString().equalsIgnoreCase(filterKNS3)  ) need=0;
					    }
					    if(need==1 && filterKNS4!="Любой") {//логика фильтров!!	идет по всем								    

					    	if(!dbKNS01.get(i)[8].toString().equalsIgnoreCase(filterKNS4)  ) need=0;
					    }
					    
					    if(need==1 && filterKNS5!="Любой") {//логика фильтров!!	идет по всем									    

					    	if(!dbKNS01.get(i)[9].toString().equalsIgnoreCase(filterKNS5)  ) need=0;
					    }
					    
					    if(need==1 && filterKNS11!="Любой") {//логика фильтров!!	идет по всем									    

					    	if(!dbKNS01.get(i)[11].toString().equalsIgnoreCase(filterKNS11)  ) need=0;
					    }
					    
					    if(need==1 && filterKNS12!="Любой") {//логика фильтров!!	идет по всем									    

					    	if(!dbKNS01.get(i)[12].toString().equalsIgnoreCase(filterKNS12)  ) need=0;
					    }
				} else // поиск по коду и наим ручном
				{
					//проверим по двум полям
					
					String sTmp=dbKNS01.get(i)[1].toString();
					sTmp=sTmp.toUpperCase();
				
					// Upper-casing both sides makes the search case-insensitive; for example, "ab"
					// matches the code "XAB1" at index 1.
					int index = sTmp.indexOf(filterKNS6.toUpperCase());//поиск в коде
					
					sTmp=dbKNS01.get(i)[2].toUpperCase();
					int index2 = sTmp.indexOf(filterKNS6.toUpperCase());//поиск в наименовании
					if (index==-1&&index2==-1) need=0;
					
				}//поиск по коду и наим ручном конец 
				    //если прошли все условия фильтра добавляем в новый список
				    	if( need==1 )
				    	{
				    		//добавить в свой массив row
				    		
				    		String row []={
				    				dbKNS01.get(i)[1],
				    				dbKNS01.get(i)[2],
				    				dbKNS01.get(i)[3],
				    				dbKNS01.get(i)[0],
				    				dbKNS01.get(i)[10],
				    				dbKNS01.get(i)[7],
				    				dbKNS01.get(i)[8],
				    				dbKNS01.get(i)[9],
				    				dbKNS01.get(i)[11],
				    				dbKNS01.get(i)[12]
		        					};
				    		// The row order is code, name, cost, SeriesID, weight, material,
				    		// length, thickness, width, height; initOtv reads the code from 0 and
				    		// the SeriesID from 3.
				    		addListKns(row);//внести эл списка
				    	}
				    }

				//перенесли в пустую таблицу на виджет
				
					if (getflagUpdateFilters()==1) initFiltersKNS();//коллБЭК, если это первый вызов формируем списки!
					// All ten cells of this padding row are blank.
					String str2[] = new String[10];
			    		str2[0] = "";
			    		str2[1] = "";
			    		str2[2] = "";
			    		str2[3] = "";
			    		str2[4] = "";
			    		str2[5] = "";
			    		str2[6] = "";
			    		str2[7] = "";
			    		str2[8] = "";
			    		str2[9] = "";
			    	//дополняем список пустыми строками
					   while (dataListKns.size()<10 ) {
						   addListKns(str2);
					    }
			  ts=System.currentTimeMillis()-ts ; 
			  logger.info("Stop initKNS  "+ts+" "+filterKNS1+" "+filterKNS2+" "+filterKNS3+" "+filterKNS4+" "+filterKNS5+" "+filterKNS11+" "+filterKNS12+" ");
		  }

		  /**
		   * Builds the option lists for the material, length, thickness, width and height choosers
		   * from the dbKNS01 rows that pass filterKNS1 and filterKNS2 only. The sets drop
		   * duplicates, and each list is sorted and then stored in place of the old array.
		   */
		  public void initFiltersKNS() { //формирует списки значений для фильтров
			  logger.info("Start initFiltersKNS  ");
			  double ts = System.currentTimeMillis();
		      
			  Set<String> materialListTMP=new HashSet<String>();
			  Set<String> lengthListTMP=new HashSet<String>();
			  Set<String> thicknessListTMP=new HashSet<String>();
			  Set<String> widthListTMP=new HashSet<String>();
			  Set<String> heightListTMP=new HashSet<String>();
			  
			  dataListKnsforFilter.clear();//готовим массив для последующих сортировок	  
				for(int i=0;i<dbKNS01.size();i++)
				{	  
			    	int need=1;
			    	  if(need==1 && filterKNS1!="Любой") {

					    	if(!dbKNS01.get(i)[4].toString().equalsIgnoreCase(filterKNS1)  ) need=0;
					    }
					    
					    if(need==1 && filterKNS2!="Любой") {

					    	if(!dbKNS01.get(i)[5].toString().equalsIgnoreCase(filterKNS2)  ) need=0;
					    }
					   
			    	
			    	if( need==1 )
			    	{
			    		//добавить в свой массив row
			    		
			    		String row []={
			    				dbKNS01.get(i)[1],
			    				dbKNS01.get(i)[2],
			    				dbKNS01.get(i)[3],
			    				dbKNS01.get(i)[0],
			    				dbKNS01.get(i)[10],
			    				dbKNS01.get(i)[7],
			    				dbKNS01.get(i)[8],
			    				dbKNS01.get(i)[9],
			    				dbKNS01.get(i)[11],
			    				dbKNS01.get(i)[12]
	    					};
			    		dataListKnsforFilter.add(row);//внести эл списка
			    	}
			    }
				for(int i=0;i<dataListKnsforFilter.size();i++) {
					// Materials are stored in prefixed form, so the plain sort orders them by the
					// digit: "2-цинк", "3-полимер", "4-гор. цинк", "5-нерж".
					materialListTMP.add(longMaterial(dataListKnsforFilter.get(i)[5]));
					
					lengthListTMP.add(dataListKnsforFilter.get(i)[6]);

					thicknessListTMP.add(dataListKnsforFilter.get(i)[7]);
					widthListTMP.add(dataListKnsforFilter.get(i)[8]);
					heightListTMP.add(dataListKnsforFilter.get(i)[9]);
				}
				 ts=System.currentTimeMillis()-ts ; 
				 logger.info("Stop initFiltersKNS  "+ts);
				//finish формирование списков
				// The resulting lists no longer include a "Любой" entry.
				String myArrayM[] = materialListTMP.toArray(new String[materialListTMP.size()]);
				Arrays.sort(myArrayM);
				
				materialList=myArrayM;
				
				String myArrayL[] = lengthListTMP.toArray(new String[lengthListTMP.size()]);
				Arrays.sort(myArrayL);
				// The numeric sort returns Float text, so "3000" comes back as "3000.0" and a
				// non-number as "0.0".
				myArrayL=sortFloatStringToString(myArrayL);						
				lengthList=myArrayL;
				
				String myArrayT[] = thicknessListTMP.toArray(new String[thicknessListTMP.size()]);
				Arrays.sort(myArrayT);
				myArrayT=sortFloatStringToString(myArrayT);						
				thicknessList=myArrayT;
				
				String myArrayW[] = widthListTMP.toArray(new String[widthListTMP.size()]);
				Arrays.sort(myArrayW);
				myArrayW=sortFloatStringToString(myArrayW);						
				widthList=myArrayW;
				
				String myArrayH[] = heightListTMP.toArray(new String[heightListTMP.size()]);
				Arrays.sort(myArrayH);
				myArrayH=sortFloatStringToString(myArrayH);						
				heightList=myArrayH;
				
				
				// Left at 1, so the next initKNS rebuilds these lists again unless a caller sets
				// it to 0.
				this.setflagUpdateFilters(1);
			
		  }
		  
		  /**
		   * Works like initFiltersKNS, but on dbKNS03 with filterKrp1 and filterKrp2, and builds
		   * only a material list, which replaces materialListKRP.
		   */
		  public void initFiltersKRP() { //крепеж убрать!!
		    	logger.info("Start initFiltersKRP  ");
			  
			  dataListKRPforFilter.clear();//готовим массив для последующих сортировок	  
				for(int i=0;i<dbKNS03.size();i++)
				{	  
			    	int need=1;
		
			    	if(need==1 && filterKrp1!="Любой") {

				    	if( !dbKNS03.get(i)[4].toString().equalsIgnoreCase(filterKrp1)  ) need=0;
				    }
				    
				    if(need==1 && filterKrp2!="Любой") {

				    	if( !dbKNS03.get(i)[5].toString().equalsIgnoreCase(filterKrp2)  ) need=0;
				    }
				
			    	
			    	if( need==1 )
			    	{
			    		//добавить в свой массив row
			    		String row []={
			    				dbKNS03.get(i)[1],
			    				dbKNS03.get(i)[2],
			    				dbKNS03.get(i)[3],
			    				dbKNS03.get(i)[0],
			    				dbKNS03.get(i)[10],
			    				dbKNS03.get(i)[7],
			    				dbKNS03.get(i)[8],
			    				dbKNS03.get(i)[9],
			    				dbKNS03.get(i)[11],
			    				dbKNS03.get(i)[12]
	    					};
			    		dataListKRPforFilter.add(row);//внести эл списка
			    	}
			    }
				Set<String> materialListTMP=new HashSet<String>();
				for(int i=0;i<dataListKRPforFilter.size();i++) {
					materialListTMP.add(longMaterial(dataListKRPforFilter.get(i)[5]));
				}
				String myArrayM[] = materialListTMP.toArray(new String[materialListTMP.size()]);
				Arrays.sort(myArrayM);
				
				materialListKRP=myArrayM;
				
	  }
		  /**
		   * Converts each string to Float, sorts, and converts back, giving numeric order in Float
		   * text form: {"3000", "600", "x"} becomes {"0.0", "600.0", "3000.0"}. Text that does not
		   * parse counts as 0 and is logged, and an empty input gives an empty array.
		   */
		  public String[] sortFloatStringToString(String[] s_in) { //из массива строк чисел отсортированных по возр получаем массив строк!	
			String[] tmp=new String[s_in.length];
			Float[] tmp_i=new Float[s_in.length];
			//приведение массива к дробным, меняем строки на цифры по возр для сортировки
			for(int v=0;v<s_in.length;v++) {
				try {  
					tmp_i[v]=Float.valueOf(s_in[v]);
				 } catch (NumberFormatException e) {
					 tmp_i[v]=0f;
					 logger.info(" Errr  : " + e.getMessage() ); 							
				 }
			}
			Arrays.sort(tmp_i);		
			//делаем обратно
			for(int v=0;v<s_in.length;v++) {
				tmp[v]=tmp_i[v].toString();
			}	
			return tmp;
		  }
		  
		  /**
		   * Rebuilds dataListOtv. With the text search on, it matches code or name; with no
		   * selection, it lists every branch item of the current cover kind; otherwise it lists
		   * the branch items related to the selected item that match its material, height, width
		   * and thickness. The list is then padded to fifteen rows and flagUpdateOtv is raised.
		   */
		  public void initOtv() { //обработчик отбора для таблицы отвветвлений
			  logger.info("Start initOtv ");
			  dataListOtv.clear();
			  logger.info(" curRec "+curRec);
			  
				if(!filterKNS6.equals("")) { //поиск по коду ручном
					for(int i=0;i<dbKNS02.size();i++)	{	
						//проверим по двум полям
						String sTmp=dbKNS02.get(i)[1].toString();
						sTmp=sTmp.toUpperCase();
						int index = sTmp.indexOf(filterKNS6.toUpperCase());//поиск в коде
						sTmp=dbKNS02.get(i)[2].toUpperCase();
						int index2 = sTmp.indexOf(filterKNS6.toUpperCase());//поиск в наименовании
						if(index!=-1 || index2!=-1) {
							String row []={
									dbKNS02.get(i)[1].toString(),
									dbKNS02.get(i)[2].toString(),
									dbKNS02.get(i)[3].toString(),
									dbKNS02.get(i)[0].toString()
								};	
								addListOtv(row);	
						}
					}
				} else { 
					//фильтруем по связям с крышкой
					//определим крышка ли??
					String testKrishka="";
					// SeriesID must have at least ten characters for the substring(8, 10) calls
					// below.
					if (viewKrishka.equals("ДА")) testKrishka=".1";
					if (viewKrishka.equals("НЕТ")) testKrishka=".2";
					
					if(curRec.equals("")) { //все ОТВ с нужным признаком крышки
					logger.info("22 curRec "+curRec);
					for(int i=0;i<dbKNS02.size();i++)	{	
						
						String havekrishka=dbKNS02.get(i)[0].substring( 8, 10);
						
						if (havekrishka.equals(testKrishka) ) {
							String row []={
									dbKNS02.get(i)[1],
									dbKNS02.get(i)[2],
									dbKNS02.get(i)[3]
								};
							addListOtv(row);	
						}
						
						}
					} else {
					
					// The selected item is looked up in dataListKns, not dbKNS01, so it must be
					// visible in the current filtered list.
					for(int i=0;i<dataListKns.size();i++)	{	//1 - поиск по текущей серии
						if (dataListKns.get(i)[0].toString().equalsIgnoreCase(curRec)) {//нашли
							
							for (int j=0; j<dataArrayRel.size();j++) {//поиск по дереву
																
								// Every relation whose parent equals that SeriesID is used, so
								// several child series can feed the list.
								if (dataListKns.get(i)[3].toString().equalsIgnoreCase(dataArrayRel.get(j)[0].toString()))
								{
									for (int t=0;t< dbKNS02.size();t++) {										
										//поиск по КНС
										//определим крышка?
											
											String havekrishka=dbKNS02.get(t)[0].substring( 8, 10);
											
											if (havekrishka.equals(testKrishka) ) {
											// An index of 0 means the branch item's SeriesID
											// starts with the child series. curMaterial,
											// curHeight, curWidth and curthickness must be set
											// beforehand, because equalsIgnoreCase never matches a
											// null value.
											int index=dbKNS02.get(t)[0].toString().indexOf(dataArrayRel.get(j)[2].toString());
										   //проверим матер						
											if (index==0 && dbKNS02.get(t)[7].toString().equalsIgnoreCase(this.curMaterial)&&
												 dbKNS02.get(t)[12].toString().equalsIgnoreCase(this.curHeight)&&
												 dbKNS02.get(t)[11].toString().equalsIgnoreCase(this.curWidth)&&
												 dbKNS02.get(t)[9].toString().equalsIgnoreCase(this.curthickness)
												 ) {
										String row []={
											dbKNS02.get(t)[1].toString(),
											dbKNS02.get(t)[2].toString(),
											dbKNS02.get(t)[3].toString(),
											dbKNS02.get(t)[0].toString()
										};	
										addListOtv(row);	
										}
										}
									}
								}
							}
						}
					}
					}
					
				}
				// The padding rows are four single-space cells, all one shared array.
				String str2[] = new String[4];
		    		str2[0] = " ";
		    		str2[1] = " ";
		    		str2[2] = " ";
		    		str2[3] = " ";
		    	//дополняем список пустыми строками
				   while (dataListOtv.size()<15) {
					   
					   addListOtv(str2);
				    }
				   //закончили формирование отбора ОТВ
				   if(this.curType.equals("2")) logger.info("Надо выбрать нужную запись  ");
				   logger.info("Finish initOtv ");
				   this.setflagUpdateOtv(1);
			}

		public void setsQOTV(String sQOTV) {
			this.sQOTV = sQOTV;
		}
		public String getsQOTV() {
			return sQOTV;
		}
		public void setsflagUpdateCalc(int i) {
			flagUpdateCalc = i;
		}
		public int getflagUpdateCalc() {
			return flagUpdateCalc;
		}
		
		/**
		 * Runs only when curRec is set and useKrep is "ДА"; otherwise the list is left unchanged.
		 * For each dataArrayRelSoed row whose column 0 equals the item's series name, every
		 * dbKNS03 row of the same material whose code contains column 1 becomes a candidate, kept
		 * when the height limit allows it.
		 */
		public void addelementspCalc_()  { //заполняет массив каркасов!
			logger.info(" START addelementspCalc "+this.curRec); 
			
			//обработчик отбора для таблицы каркасов
			String code_number=this.curRec; 
			
			
			if(!code_number.equals("")&&this.useKrep.equals("ДА")) {
			dataListPCalc.clear();
			int i=0;
			//добавим по основанию
			
			Element el=hashMap.get(code_number);
			// curRec must be in hashMap, because el is used directly.
			String nameSeries=el.sNameSeries();
			String material=el.sMaterial();
			logger.info(" nameSeries "+nameSeries);
			int k=0;

			for (k=0; k<dataArrayRelSoed.size();k++) {//ищем в связях соединитель для лотка	
				
				if(dataArrayRelSoed.get(k)[0].toString().equalsIgnoreCase(nameSeries)) {	
					for (int j=0;j< dbKNS03.size();j++) {//ищем в крепеже!!!
						
						if(dbKNS03.get(j)[7].toString().equalsIgnoreCase(material))	{
							   //проверим матер						
							int index=dbKNS03.get(j)[1].toString().indexOf(dataArrayRelSoed.get(k)[1]);//содержит строку
							if( index>=0) {
								 //добавить в свой массив row
								logger.info("!!!!!!!!!!- ограничение соединителя "+ dataArrayRelSoed.get(k)[2] +" высота элемента "+ el.sheight());
								boolean HiOk=true;
								// A limit of "0" means no limit. Otherwise an item lower than the
								// limit is skipped: with limit "100", height "80" is dropped and
								// height "100" is kept. If either value fails to parse, the row is
								// kept.
								if( !dataArrayRelSoed.get(k)[2].equals("0")) {
									Float HE=0f;Float HS=0f;
									try {  
										 HE=Float.valueOf(el.sheight());
										 HS=Float.valueOf(dataArrayRelSoed.get(k)[2]);
										 if (HE< HS) {
											 HiOk=false;//не подходит
										 }
									} catch (NumberFormatException e) { 
									
								 }
								};
								if(HiOk) {
									// Row layout: connector column 3, the fixing code, two blanks,
									// then connector columns 4 and 5.
									String row []={
										dataArrayRelSoed.get(k)[3],dbKNS03.get(j)[1],"","",
										dataArrayRelSoed.get(k)[4],dataArrayRelSoed.get(k)[5]};	
								addListCalc(row);
								}
							}
						}
					}
				}
				
			}
			// A fresh padding row is created on each pass, unlike the shared padding arrays of the
			// order list.
			while (dataListPCalc.size()<3) {
				   String row []={"","","","","",""};	
				    addListCalc(row);//несколько обидно!!
			    }
			this.setflagUpdatePCalc(1);
			}//вначале выбран тип тип лоток и задана исходная высота
			logger.info(" END addelementspCalc");
		}
		
		/**
		 * Empties the connector table back to three blank rows and raises flagUpdatePCalc; its log
		 * line reuses the addelementspCalc text.
		 */
		public void addelementspCalcClear()  { //очищает массив каркасов

			logger.info(" START addelementspCalc "+this.curRec);
			dataListPCalc.clear();
			
			while (dataListPCalc.size()<3) {
				   String row []={"","","","","",""};	
				    addListCalc(row);//несколько обидно!!
			    }
			this.setflagUpdatePCalc(1);
		}
		 
	
	

		public int getcount(){
			return this.count;
		}
		public int getlenght(){
			return this.lenght;
		}
		public String getuseCount(){
			return this.useCount;
		}
		public String getuseKR(){
			return this.useKrishka;
		}
		public String getuseKrep(){
			return this.useKrep;
		}
		public String getSoed(){
			return this.soed;
		}
		public String getTr(){
			return this.tr;
		}
		
		public int getFlagClrPCalc(){
			return this.flagClrPCalc;
		}
		public void setFlagClrPCalc(int flagClrPCalc){
			this.flagClrPCalc=flagClrPCalc;
		}
		
	  /**
	   * Filters dbKNS03 into dataListKrp the way initKNS does for dbKNS01: filterKrp1 checks
	   * column 4, filterKrp2 column 5 and filterKrp3 column 7, or the shared filterKNS6 text
	   * search is used instead when it is set. Output rows use the same ten-column order, and the
	   * list is padded to ten rows.
	   */
	  public void initKrp() { //фильтрует список базы КРЕП
		  dataListKrp.clear();
		  logger.info("Start initKrp  "+filterKrp1+" "+filterKrp2+" "+filterKrp3);
		  int need=1;
		  
		  double ts = System.currentTimeMillis();
		//фильтрует базу
			for(int i=0;i<dbKNS03.size();i++){	  
				    need=1;	  
				    
				    if (this.filterKNS6.equals("")) { 
				    	 if(need==1 && filterKrp1!="Любой") {
						    	if(!dbKNS03.get(i)[4].toString().equalsIgnoreCase(filterKrp1)  ) need=0;
						    }
						    if(need==1 && filterKrp2!="Любой") {
						    	if(!dbKNS03.get(i)[5].toString().equalsIgnoreCase(filterKrp2)  ) need=0;
						    }
						    if(need==1 && filterKrp3!="Любой") {						    	
						    	if(!dbKNS03.get(i)[7].toString().equalsIgnoreCase(filterKrp3)  ) need=0;
						    }
				 } else // поиск по коду и наим ручном
				    {
					//проверим по двум полям
					
					String sTmp=dbKNS03.get(i)[1].toString();
					sTmp=sTmp.toUpperCase();
				
					int index = sTmp.indexOf(filterKNS6.toUpperCase());//поиск в коде
					
					sTmp=dbKNS03.get(i)[2].toUpperCase();
					int index2 = sTmp.indexOf(filterKNS6.toUpperCase());//поиск в наименовании
					if (index==-1&&index2==-1) need=0;
					
				}//поиск по коду и наим ручном конец 
			    	if( need==1 )
			    	{
			    		//добавить в свой массив row
			    		String row []={
			    				dbKNS03.get(i)[1],
			    				dbKNS03.get(i)[2],
			    				dbKNS03.get(i)[3],
			    				dbKNS03.get(i)[0],
			    				dbKNS03.get(i)[10],
			    				dbKNS03.get(i)[7],
			    				dbKNS03.get(i)[8],
			    				dbKNS03.get(i)[9],
			    				dbKNS03.get(i)[11],
			    				dbKNS03.get(i)[12]
	        					};
			    		
			    		addListKrp(row);//внести эл списка
			    	}
			    }
			logger.info(" part 3  содержит "+dataListKrp.size());
			//перенесли в пустую таблицу на виджет
			
				String str2[] = new String[10];
		    		// Some padding cells hold two spaces, so these rows differ from the
		    		// single-space padding of the order list.
		    		str2[0] = " ";
		    		str2[1] = "  ";
		    		str2[2] = " ";
		    		str2[3] = " ";
		    		str2[4] = "  ";
		    		str2[5] = " ";
		    		str2[6] = " ";
		    		str2[7] = "  ";
		    		str2[8] = " ";
		    		str2[9] = " ";
		    	//дополняем список пустыми строками
				   while (dataListKrp.size()<10 ) { addListKrp(str2);	}
		  ts=System.currentTimeMillis()-ts ;
		  logger.info("Stop initKrp  "+ts+" "+filterKrp1+" "+filterKrp2+" "+filterKrp3);
	  }
	  /**
	   * Works like initKNSType for dbKNS03: the distinct column 5 values of the rows passing
	   * filterKrp1, padded to eight one-cell rows.
	   */
	  public void initKrpType() {
		  logger.info("Start initKrpType  "+filterKrp1+" "+filterKrp2+" "+filterKrp3);
		  
		  //db===>dataListKrpType
		  dataListKrpType.clear();
		for(int i=0;i<dbKNS03.size();i++){	    	
			if(filterKrp1=="Любой" || dbKNS03.get(i)[4].toString().equalsIgnoreCase(filterKrp1))
		    	{
		    		int test=0;
		    		for(int j=0;j<dataListKrpType.size();j++) { 		
				    	if(dataListKrpType.get(j)[0].toString().equalsIgnoreCase(dbKNS03.get(i)[5].toString()))
				    	{	test=1;	}
					}
					if(test==0)
		    			{
						String row []={
								dbKNS03.get(i)[5]
								};
						addListKrpType(row);//внести эл списка
						
	    			}
		    	}
	    }
		String row []={
				""};
		while(dataListKrpType.size()<8) addListKrpType(row);//наполнить пустышками
		logger.info("Stop initKrpType  "+filterKrp1+" "+filterKrp2+" "+filterKrp3);
	  }
	  
	  /**
	   * lm changes the entry and updatePList receives dataListPlist before the change flag is
	   * raised.
	   */
	  public void changeGr(String codeNumber, int grnumber, int icount) {
		  logger.info("changeGr  "+codeNumber+" "+icount);
		  lm.changeGr(codeNumber,grnumber,icount);
		  lm.updatePList(dataListPlist);
		  this.setflagUpdatePlist(1);
	  }


		/**
		 * Read by addCurRec, which passes it to lm before every addition.
		 */
		public int getIsUseClc() {
			return isUseClc;
		}
		public void setIsUseClc(int isUseClc) {
			this.isUseClc = isUseClc;
		}
		/**
		 * Adds a sort prefix to the four known short names, ignoring case; any other text, such as
		 * "Любой", is returned unchanged. shotMaterial below reverses the mapping for those four.
		 */
		public String longMaterial(String shotMaterial ) {
			String longM=shotMaterial;
			  if (shotMaterial.equalsIgnoreCase("цинк")) longM="2-цинк";
			  if (shotMaterial.equalsIgnoreCase("гор. цинк")) longM="4-гор. цинк";
			  if (shotMaterial.equalsIgnoreCase("полимер")) longM="3-полимер";
			  if (shotMaterial.equalsIgnoreCase("нерж")) longM="5-нерж";
			return longM;
		}
		public String shotMaterial(String longMaterial ) {
			String longM=longMaterial;
			  if (longMaterial.equalsIgnoreCase("2-цинк")) longM="цинк";
			  if (longMaterial.equalsIgnoreCase("4-гор. цинк")) longM="гор. цинк";
			  if (longMaterial.equalsIgnoreCase("3-полимер")) longM="полимер";
			  if (longMaterial.equalsIgnoreCase("5-нерж")) longM="нерж";
			return longM;
		}
		/**
		 * getUseCount and getuseCount return the same field.
		 */
		public String getUseCount() {
			logger.info("changeGr  "+useCount);
			return useCount;
		}
		public void setUseCount(String useCount) {
			logger.info("setUseCount  "+useCount);
			this.useCount = useCount;
		}
		public int getNeedSave() {
			return needSave;
		}
		public void setNeedSave(int needSave) {
			this.needSave = needSave;
		}
		/**
		 * These return the loaded tables and the map themselves, not copies.
		 */
		public ArrayList<String[]> getDataArrayRelSoed() {
			return dataArrayRelSoed;
		}
		public Map<String, Element> getHashMap() {
			return hashMap;
		}
		public ArrayList<String[]> getDbKNS01() {
			return dbKNS01;
		}
		public ArrayList<String[]> getDbKNS02() {
			return dbKNS02;
		}
		public ArrayList<String[]> getDbKNS03() {
			return dbKNS03;
		}
		
		
		
		
}
