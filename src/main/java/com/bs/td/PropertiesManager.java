/*
 * Keeps MySQL connection settings and three directory paths in one lazily created instance, backed
 * by the user preferences node for this package. All fields are read from preferences by their
 * initializers when getInstance first builds the instance. Each setter writes the preference and
 * the cached field together, so getters return cached values without touching preferences.
 */
package com.bs.td;

import java.util.prefs.Preferences;

public class PropertiesManager {

  private static PropertiesManager instance;

  private String mysqlHost = getProperty(MYSQLHOST, "");

  private String mysqlUser = getProperty(MYSQLUSER, "");

  private String mysqlPassword = getProperty(MYSQLPASSWORD, "");

  /**
   * Defaults to 3306 when no port is stored.
   */
  private String mysqlPort = getProperty(MYSQLPORT, "3306");

  private String kopsPath = getProperty(KOPSPATH, "");

  /**
   * Falls back to the KoPS path just read; this depends on kopsPath being initialized earlier in
   * declaration order.
   */
  private String bmtKopsPath = getProperty(BMTKOPSPATH, kopsPath);

  /**
   * With nothing stored, exports start in the user.home directory.
   */
  private String outputPath = getProperty(OUTPUTPATH, System.getProperty("user.home"));
  
  /**
   * Static constants, set before any instance exists, so the instance field initializers above can
   * use them.
   */
  private static final String MYSQLHOST = "mysqlHost";

  private static final String MYSQLUSER = "mysqlUser";

  private static final String MYSQLPASSWORD = "mysqlPassword";

  private static final String MYSQLPORT = "mysqlPort";

  private static final String KOPSPATH = "kopsPath";

  private static final String BMTKOPSPATH = "bmtKopsPath";

  private static final String OUTPUTPATH = "outputPath";

  public static PropertiesManager getInstance() {
    if (instance == null) {
      instance = new PropertiesManager();
    }
    return instance;
  }

  private PropertiesManager() {
  }

  /**
   * Returns def when the key is absent from the node.
   */
  private String getProperty(final String key, final String def) {
    return Preferences.userNodeForPackage(PropertiesManager.class).get(key, def);
  }

  private void setProperty(final String key, final String value) {
    Preferences.userNodeForPackage(PropertiesManager.class).put(key, value);
  }

  public String getMysqlHost() {
    return mysqlHost;
  }

  public void setMysqlHost(String mysqlHost) {
    this.mysqlHost = mysqlHost;
    setProperty(MYSQLHOST, mysqlHost);
  }

  public String getMysqlUser() {
    return mysqlUser;
  }

  public void setMysqlUser(String mysqlUser) {
    setProperty(MYSQLUSER, mysqlUser);
    this.mysqlUser = mysqlUser;
  }

  public String getMysqlPassword() {
    return mysqlPassword;
  }

  public void setMysqlPassword(String mysqlPassword) {
    setProperty(MYSQLPASSWORD, mysqlPassword);
    this.mysqlPassword = mysqlPassword;
  }

  public String getMysqlPort() {
    return mysqlPort;
  }

  public void setMysqlPort(String mysqlPort) {
    setProperty(MYSQLPORT, mysqlPort);
    this.mysqlPort = mysqlPort;
  }

  public String getKoPSPath() {
    return kopsPath;
  }

  public String getOutputPath() {
    return outputPath;
  }

  public String getBmtKopsPath() {
    return bmtKopsPath;
  }

  public void setBmtKopsPath(String bmtKopsPath) {
    setProperty(BMTKOPSPATH, bmtKopsPath);
    this.bmtKopsPath = bmtKopsPath;
  }

  public void setOutputPath(String outputPath) {
    setProperty(OUTPUTPATH, outputPath);
    this.outputPath = outputPath;
  }

  public void setKopsPath(String kopsPath) {
    setProperty(KOPSPATH, kopsPath);
    this.kopsPath = kopsPath;
  }

  /**
   * Joins host and port with a colon, e.g. host db1 and port 3306 give db1:3306.
   */
  public String getMysqlHostAndPort() {
    StringBuilder builder = new StringBuilder();
    builder.append(getMysqlHost());
    builder.append(":");
    builder.append(getMysqlPort());
    return builder.toString();
  }

}
