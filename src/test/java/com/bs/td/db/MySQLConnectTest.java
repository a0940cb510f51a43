/*
 * Runs the database listing against a live server: one test checks that the test database appears
 * and the server's own schemas do not, and the other that a bad password comes back as an
 * SQLException. Connection settings come from system properties with local defaults.
 */
package com.bs.td.db;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Needs the MariaDB or MySQL server, user and database that .ci/run creates.
 */
class MySQLConnectTest {

  /**
   * Each part can be set with -Dmysql.host and -Dmysql.port; with neither set this gives
   * localhost:3306.
   */
  private final String hostAndPort = System.getProperty("mysql.host", "localhost") + ":" + System.getProperty("mysql.port", "3306");

  private final String user = System.getProperty("mysql.user", "tdspider");

  @Test
  void listsTournamentDatabasesWithoutTheServersOwn() throws SQLException {
    List<String> dbNames = MySQLConnect.getParyMySQLDatabasesWithoutHibernate(hostAndPort, user,
      System.getProperty("mysql.password", "tdspider"));

    assertTrue(dbNames.contains("tdspider_test"), dbNames.toString());
    // These are the four names the listing drops; the check here is case-sensitive.
    for (String own : new String[] { "information_schema", "mysql", "performance_schema", "sys" }) {
      assertFalse(dbNames.contains(own), dbNames.toString());
    }
  }

  @Test
  void aWrongPasswordThrows() {
    assertThrows(SQLException.class, () -> MySQLConnect.getParyMySQLDatabasesWithoutHibernate(hostAndPort, user, "wrong"));
  }
}
