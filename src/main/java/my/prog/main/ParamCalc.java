package my.prog.main;

/**
 * Параметры расчета элемента трассы, которые InfoSet.addCurRec передает в группу.
 */
public class ParamCalc {

	/**
	 * The use flags are strings rather than booleans, and all fields are public with no accessors.
	 */
	public String useCount; // считать по количеству, а не по длине участка
	public String useKrishka; // применять крышки
	public String thicknessKrishka; // толщина крышки
	public String useKrep; // применять крепеж
	public String soed; // код соединителя
	public String tr; // таврон
	public int CountKrep; // число соединителей на один стык элементов
	public int CountBolt; // число болтов на один соединитель
	public int count; // количество элементов
}
