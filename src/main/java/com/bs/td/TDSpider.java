/*
 * Starts the application: main builds the one TDSpider, whose constructor registers it as the
 * instance, applies the locale, sets the look and feel and Polish yes/no button texts, installs
 * the uncaught exception handler and finally shows MainFrame. The icon field initializer and the
 * instance assignment both run before MainFrame is created, which reads the icon through
 * getInstance.
 */
package com.bs.td;

import com.bs.td.gui.MainFrame;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

public class TDSpider {

  private static final Logger logger = Logger.getLogger(TDSpider.class);

  /**
   * Null when the package manifest gives no implementation version.
   */
  public static final String VERSION = TDSpider.class.getPackage().getImplementationVersion();

  private static TDSpider instance;

  public static TDSpider getInstance() {
    return instance;
  }

  private final Image icon = new ImageIcon(TDSpider.class.getResource("/logo.png")).getImage();

  private TDSpider() {
    instance = this;
    logger.info("starting TD Spider " + VERSION);

    LocaleManager.init();

    // setting UI look and feel
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
      // Falls back to the system look and feel; if that also fails, Swing keeps its current one.
      try {
        logger.warn("", e);
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e1) {
        logger.warn("", e1);
      }
    }

    UIManager.put("OptionPane.yesButtonText", "Tak");
    UIManager.put("OptionPane.noButtonText", "Nie");

    Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());

    new MainFrame().setVisible(true);
  }

  public Image getIcon() {
    return icon;
  }

  public static void main(String[] args) {
    new TDSpider();
  }
}
