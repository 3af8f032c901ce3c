package my.prog.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Соединение с базой каталога. Вместо базы каталога производителя открывает образец каталога:
 * H2 в режиме MSSQLServer со скриптом catalog.sql из ресурсов, у каждого соединения своя копия в
 * памяти.
 */
public class DBConnection {

	static final Logger logger = Logger.getLogger(DBConnection.class);

	/**
	 * The unnamed in-memory URL gives each connection its own private database, so one
	 * DBConnection never sees another's data, and the catalog is rebuilt from catalog.sql on every
	 * open.
	 */
	private static final String URL = "jdbc:h2:mem:;MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:catalog.sql'";

	private Connection connection;

	public DBConnection() throws SQLException {
		logger.info("Открываем каталог " + URL);
		// The INIT script runs while the connection opens, so a failing catalog.sql surfaces here
		// as SQLException.
		connection = DriverManager.getConnection(URL);
	}

	// при ошибке запроса пишем в лог и возвращаем null
	public ResultSet query(String query) {
		try {
			// A null return means the failure has already been logged; callers must check for null
			// before calling next().
			return connection.createStatement().executeQuery(query);
		} catch (SQLException e) {
			logger.error("Ошибка запроса " + query, e);
			return null;
		}
	}
}
