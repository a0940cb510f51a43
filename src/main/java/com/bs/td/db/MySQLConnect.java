package com.bs.td.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain JDBC access to the MySQL server that holds the JFR Pary tournaments.
 */
public class MySQLConnect {

  /**
   * The server's own schemas, which are never tournaments.
   */
  private static final List<String> SYSTEM_DATABASES = Arrays.asList("information_schema", "mysql",
    "performance_schema", "sys");

  private MySQLConnect() {
  }

  /**
   * Names of the databases on the server at hostAndPort ("host:port"), without the server's own
   * schemas.
   */
  public static List<String> getParyMySQLDatabasesWithoutHibernate(String hostAndPort, String user, String password)
      throws SQLException {
    List<String> dbNames = new ArrayList<>();
    // The trailing slash connects without a default schema. The try closes the result set,
    // statement and connection, also when SHOW DATABASES fails.
    try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + hostAndPort + "/", user, password);
        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery("SHOW DATABASES")) {
      while (resultSet.next()) {
        String dbName = resultSet.getString(1);
        // The names are compared in lower case, so "SYS" or "MySQL" are dropped too. Kept names
        // are added as the server spells them.
        if (!SYSTEM_DATABASES.contains(dbName.toLowerCase())) {
          dbNames.add(dbName);
        }
      }
    }
    // An empty list means the server holds only its own schemas.
    return dbNames;
  }
}
