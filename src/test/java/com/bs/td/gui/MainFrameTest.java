/*
 * Launches the program through its main method once for the whole class, takes the MainFrame from
 * the open frames, and drives its buttons and menus. The tests cover the starting layout, the
 * language switch, the database settings dialog and whether an exception escaping a thread reaches
 * the root logger. All tests share that one frame and the user Preferences nodes, so values stored
 * by one test stay visible to the others. Clicks run on the Swing event thread through
 * invokeAndWait, so their effects are finished before the asserts run.
 */
package com.bs.td.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.bs.td.LocaleManager;
import com.bs.td.PropertiesManager;
import com.bs.td.TDSpider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program as its users do; needs a display (xvfb-run).
 */
class MainFrameTest {

  private static MainFrame frame;

  @BeforeAll
  static void start() {
    TDSpider.main(new String[0]);
    // If several MainFrame instances are open, the last one in the array is kept; if there is
    // none, frame stays null and every test, and close, fails with a NullPointerException.
    for (Frame f : Frame.getFrames()) {
      if (f instanceof MainFrame) {
        frame = (MainFrame) f;
      }
    }
  }

  @AfterAll
  static void close() {
    frame.dispose();
  }

  /**
   * Searches the whole component tree depth-first in child order, so index 0 of the result is the
   * first match met. A match that is itself a Container is searched as well, so nested matches are
   * included too.
   */
  private static <T extends Component> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component c : container.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Container) {
        found.addAll(find((Container) c, type));
      }
    }
    return found;
  }

  @Test
  void startOpensTheMainWindow() {
    assertTrue(frame.isVisible());
    assertEquals("TD Spider " + TDSpider.VERSION, frame.getTitle());
    List<String> labels = new ArrayList<>();
    for (JButton button : find(frame.getContentPane(), JButton.class)) {
      labels.add(button.getText());
      // Every button except the save-file one must be enabled at start, and that one must be
      // disabled.
      assertEquals(!button.getText().equals("Zapisz plik BS"), button.isEnabled(), button.getText());
    }
    assertTrue(labels.containsAll(List.of("JFR KoPS", "JFR Pary", "Zapisz plik BS")), labels.toString());
    assertEquals("Ustawienia", frame.getJMenuBar().getMenu(0).getText());
  }

  @Test
  void websiteButtonDoesNothingWhereBrowsingIsUnsupported() throws Exception {
    // The test is skipped wherever a browser could be opened, so a run never launches one and only
    // the path without browsing is exercised.
    assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    for (JButton button : find(frame.getContentPane(), JButton.class)) {
      if (button.getText().startsWith("http")) {
        // An exception thrown by the click would come back from invokeAndWait.
        SwingUtilities.invokeAndWait(button::doClick);
      }
    }
  }

  @Test
  void languageItemsStoreAndApplyTheLocale() throws Exception {
    // Menu 0 is the settings menu and its item 0 the language submenu; the asserts take item 0 as
    // English and item 1 as Polish.
    JMenu language = (JMenu) frame.getJMenuBar().getMenu(0).getItem(0);
    Preferences prefs = Preferences.userNodeForPackage(LocaleManager.class);

    // invokeAndWait returns only after the click's listeners have run, so the default locale and
    // the preferences are already updated.
    SwingUtilities.invokeAndWait(language.getItem(0)::doClick);
    assertEquals(Locale.US, Locale.getDefault());
    assertEquals("en", prefs.get("language", null));
    assertEquals("US", prefs.get("country", null));

    // Ending on Polish leaves the default locale at pl_PL for any test that runs after this one.
    SwingUtilities.invokeAndWait(language.getItem(1)::doClick);
    assertEquals(new Locale("pl", "PL"), Locale.getDefault());
  }

  @Test
  void mysqlSettingsOkStoresTheValues() throws Exception {
    JMenuItem settings = frame.getJMenuBar().getMenu(0).getItem(1);
    // invokeLater keeps this thread free while the click runs and the dialog opens. The loop then
    // polls for up to 50 × 100 ms = 5 s until a visible dialog appears.
    SwingUtilities.invokeLater(settings::doClick);
    DatabaseSettingsDialog dialog = null;
    for (int i = 0; i < 50 && dialog == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) {
        if (w instanceof DatabaseSettingsDialog && w.isVisible()) {
          dialog = (DatabaseSettingsDialog) w;
        }
      }
    }
    assertNotNull(dialog);
    // The code assumes the field order host, user, password, port and that the first button is OK;
    // the expected "db.example:3307" depends on that order.
    final List<JTextField> fields = find(dialog.getContentPane(), JTextField.class);
    final JButton ok = find(dialog.getContentPane(), JButton.class).get(0);
    SwingUtilities.invokeAndWait(() -> {
      fields.get(0).setText("db.example");
      fields.get(1).setText("td");
      fields.get(2).setText("secret");
      fields.get(3).setText("3307");
      ok.doClick();
    });
    // The dialog writes the values in a later event.
    SwingUtilities.invokeAndWait(() -> { });

    assertFalse(dialog.isVisible());
    // Host and port are read back joined through PropertiesManager, while user and password are
    // read directly from the Preferences node of its package.
    assertEquals("db.example:3307", PropertiesManager.getInstance().getMysqlHostAndPort());
    Preferences prefs = Preferences.userNodeForPackage(PropertiesManager.class);
    assertEquals("td", prefs.get("mysqlUser", null));
    assertEquals("secret", prefs.get("mysqlPassword", null));
  }

  @Test
  void aThrowableEscapingAThreadIsLogged() throws Exception {
    final List<LoggingEvent> events = new ArrayList<>();
    // This log4j appender only collects events and needs no layout, because nothing is formatted.
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        events.add(event);
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }

      @Override
      public void close() {
      }
    };
    Logger.getRootLogger().addAppender(appender);
    RuntimeException thrown = new RuntimeException("test");
    Thread thread = new Thread(() -> {
      throw thrown;
    });
    // The uncaught exception is handled in the dying thread itself, so join returns only after any
    // logging is done and before the appender is removed.
    thread.start();
    thread.join();
    Logger.getRootLogger().removeAppender(appender);

    // The throwable must be logged exactly once, and the event must carry the same exception
    // instance.
    assertEquals(1, events.size());
    assertEquals(thrown, events.get(0).getThrowableInformation().getThrowable());
  }
}
