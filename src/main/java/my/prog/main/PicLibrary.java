package my.prog.main;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

/**
 * Библиотека картинок серий: читается из [3-SERIES] один раз, картинка элемента - картинка его
 * серии.
 */
public class PicLibrary {

	static final Logger logger = Logger.getLogger(PicLibrary.class);

	private InfoSet info;
	private Map<String, byte[]> pictures = new HashMap<String, byte[]>(); // картинки по SeriesID

	/**
	 * All pictures are read once here. A SeriesID seen twice keeps the last picture read.
	 */
	public PicLibrary(DBConnection connect, InfoSet info) throws SQLException {
		this.info = info;
		ResultSet result = connect.query("select s.SeriesID, s.Picture from [3-SERIES] s");
		while (result.next()) {
			pictures.put(result.getString(1), result.getBytes(2));
		}
		result.close();
		logger.info("Загружено картинок " + pictures.size());
	}

	// картинка серии элемента с кодом Code_Number
	public byte[] getPic(String codeNumber) {
		// Gives null when the series is absent from [3-SERIES] or its Picture is NULL.
		return pictures.get(info.getHashMap().get(codeNumber).sSerialID());
	}
}
