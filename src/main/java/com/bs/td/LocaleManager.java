/*
 * Sets the JVM default locale and records its language and country in the user preferences node
 * for this package; init applies the fixed locale from getLocale through that same path.
 */
package com.bs.td;

import java.util.Locale;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class LocaleManager {
  private static final Logger logger = Logger.getLogger(LocaleManager.class);

  private static final String LANGUAGE = "language";

  private static final String COUNTRY = "country";

  public static void init() {
    setLocale(getLocale());
  }

  protected LocaleManager() {
  }

  public static Locale getLocale() {
    // Always pl_PL; the stored language and country are not read here.
    return new Locale("pl", "PL");
  }

  public static void setLocale(String language, String country) {
    Preferences.userNodeForPackage(LocaleManager.class).put(LANGUAGE, language);
    Preferences.userNodeForPackage(LocaleManager.class).put(COUNTRY, country);
    Locale locale = new Locale(language, country);
    Locale.setDefault(locale);
    logger.debug("locale set to " + locale);
  }

  public static void setLocale(Locale locale) {
    setLocale(locale.getLanguage(), locale.getCountry());
  }
}
