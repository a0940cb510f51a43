/*
 * Main window from which the user picks a tournament source and exports it to a .bs file.
 * convertFromKOPS and convertFromPary build the matching TournamentPacker from file dialogs or a
 * MySQL database list. handleGenerateButton then asks for a target path and calls export on it,
 * showing errors and warnings in dialogs. The last KoPS, BMT and output directories and the MySQL
 * settings are read from and written back to PropertiesManager, and textPane collects status lines
 * through setTournamentInfo and appendTournamentInfo.
 */
package com.bs.td.gui;

import com.bs.td.LocaleManager;
import com.bs.td.PropertiesManager;
import com.bs.td.TDSpider;
import com.bs.td.Utils;
import com.bs.td.db.MySQLConnect;
import com.bs.td.gui.database.ShowDatabasesForm;
import com.bs.td.packer.KopsPacker;
import com.bs.td.packer.PackerException;
import com.bs.td.packer.ParyPacker;
import com.bs.td.packer.TournamentPacker;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Main window. Choosing a source (a KoPS file or a Pary database) sets chosenPacker and enables
 * Save, which then exports a .bs file.
 */
public class MainFrame extends JFrame {
  private static final String BS_WEBSITE_URL = "http://scoring-app.example/";

  /**
   * Logs under TDSpider's logger name, not this class's.
   */
  private static final Logger logger = Logger.getLogger(TDSpider.class);

  /**
   * Loaded once when the class initializes, with the default locale of that moment, so picking a
   * language later does not relabel this window.
   */
  private static final ResourceBundle rb = ResourceBundle.getBundle("messages");

  /**
   * Shown by convertFromKOPS after an INF file is approved, to offer the optional BMT file.
   */
  private static final String BMT_QUESTION = "Czy używasz BMKopsa i dołączysz plik BMT?\n\n" +
                                             "(Dołączenie pliku BMT pozwoli Pajączkowi precyzyjniej\n" +
                                             "rozpoznać numer stołu i rundy w sektorach nietypowych)";

  private final ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * Null until the first KoPS file or Pary database is chosen; each later choice replaces it.
   */
  private TournamentPacker chosenPacker;

  private JButton btnSave;

  private JTextPane textPane;

  public MainFrame() {
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // TDSpider.getInstance() must already be set, as TDSpider's constructor does before creating
    // this frame.
    setIconImage(TDSpider.getInstance().getIcon());

    // A null VERSION appears as the text null in the title.
    setTitle(rb.getString("MainFrame.this.title") + " " + TDSpider.VERSION); //$NON-NLS-1$
    setSize(460, 273);

    buildLayout();
    buildMenu();
  }

  public void buildLayout() {

    JPanel panelTop = new JPanel();
    getContentPane().add(panelTop, BorderLayout.NORTH);
    panelTop.setLayout(new BorderLayout(0, 0));

    JLabel lblSelectTheScoring = new JLabel(rb.getString("MainFrame.lblSelectTheScoring.text")); //$NON-NLS-1$

    lblSelectTheScoring.setFont(new Font("Tahoma", Font.PLAIN, 17)); //$NON-NLS-1$
    lblSelectTheScoring.setHorizontalAlignment(SwingConstants.CENTER);
    panelTop.add(lblSelectTheScoring, BorderLayout.SOUTH);

    // Center area: the source buttons on top, then the status pane with Save and the website link
    // stacked below it.
    JPanel panel = new JPanel();
    getContentPane().add(panel, BorderLayout.CENTER);
    panel.setLayout(new BorderLayout(0, 0));

    JPanel panelCenter = new JPanel();
    panel.add(panelCenter, BorderLayout.NORTH);

    JButton btnJfrKops = new JButton("JFR KoPS");
    btnJfrKops.setFont(new Font("Tahoma", Font.PLAIN, 25));
    btnJfrKops.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        convertFromKOPS();
      }
    });
    panelCenter.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    btnJfrKops.setEnabled(true);
    panelCenter.add(btnJfrKops);

    JButton btnJfrPary = new JButton("JFR Pary");
    btnJfrPary.setFont(new Font("Tahoma", Font.PLAIN, 25));
    btnJfrPary.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        convertFromPary();
      }
    });
    panelCenter.add(btnJfrPary);

    JPanel panelBottom = new JPanel();
    panel.add(panelBottom, BorderLayout.CENTER);
    panelBottom.setLayout(new BorderLayout(0, 0));

    JPanel panelSubBottom = new JPanel();
    panelBottom.add(panelSubBottom, BorderLayout.SOUTH);
    panelSubBottom.setLayout(new BorderLayout(0, 0));

    btnSave = new JButton(rb.getString("MainFrame.btnSave.text")); //$NON-NLS-1$
    panelSubBottom.add(btnSave, BorderLayout.NORTH);

    btnSave.setFont(new Font("Tahoma", Font.PLAIN, 25));
    // Kept disabled until a source is chosen, because handleGenerateButton dereferences
    // chosenPacker.
    btnSave.setEnabled(false);
    btnSave.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        handleGenerateButton();
      }
    });

    // Not editable; status text comes from the conversion and export handlers.
    textPane = new JTextPane();
    textPane.setFont(new Font("Tahoma", Font.PLAIN, 13));
    textPane.setEditable(false);
    panelBottom.add(textPane, BorderLayout.CENTER);

    JLabel lblNewLabel = new JLabel(rb.getString("MainFrame.lblNewLabel.text")); //$NON-NLS-1$
    getContentPane().add(lblNewLabel, BorderLayout.SOUTH);
    lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);

    // The button shows the website address and opens it in the default browser when clicked.
    final JButton link = new JButton(BS_WEBSITE_URL);
    panelSubBottom.add(link, BorderLayout.SOUTH);

    link.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // On platforms where Desktop cannot browse, the click does nothing.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
          try {
            Desktop.getDesktop().browse(new URI(BS_WEBSITE_URL));
          } catch (IOException | URISyntaxException err) {
            logger.error("", err);
          }

        }
      }
    });
  }

  /**
   * The language items only store and apply a new default locale; labels already built keep their
   * text.
   */
  public void buildMenu() {
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);

    JMenu mnSettings = new JMenu(rb.getString("MainFrame.mnSettings.text")); //$NON-NLS-1$
    menuBar.add(mnSettings);

    JMenu mnLanguage = new JMenu(rb.getString("MainFrame.mnLanguage.text")); //$NON-NLS-1$

    JMenuItem mntmEnglish = new JMenuItem(rb.getString("MainFrame.mntmEnglish.text")); //$NON-NLS-1$
    if (LocaleManager.getLocale().getLanguage().equals("en")) { //$NON-NLS-1$
      mntmEnglish.setSelected(true);
    }
    mntmEnglish.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        LocaleManager.setLocale("en", "US"); //$NON-NLS-1$ //$NON-NLS-2$
      }
    });
    buttonGroup.add(mntmEnglish);
    mnLanguage.add(mntmEnglish);

    JMenuItem mntmPolish = new JMenuItem(rb.getString("MainFrame.mntmPolish.text")); //$NON-NLS-1$
    if (LocaleManager.getLocale().getLanguage().equals("pl")) { //$NON-NLS-1$
      mntmPolish.setSelected(true);
    }
    mntmPolish.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        LocaleManager.setLocale("pl", "PL"); //$NON-NLS-1$ //$NON-NLS-2$
      }
    });
    buttonGroup.add(mntmPolish);
    mnLanguage.add(mntmPolish);
    mnSettings.add(mnLanguage);

    JMenuItem mntmMysqlSettings = new JMenuItem(rb.getString("MainFrame.mntmMysqlSettings.text")); //$NON-NLS-1$
    mntmMysqlSettings.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog is modal, so this call blocks until it is hidden or closed.
        new DatabaseSettingsDialog(MainFrame.this).setVisible(true);
      }
    });
    mnSettings.add(mntmMysqlSettings);

  }

  /**
   * Clears the status and disables Save first, so a cancelled or failed choice leaves nothing
   * exportable even though chosenPacker keeps its previous value.
   */
  protected void convertFromPary() {

    textPane.setText("");
    btnSave.setEnabled(false);

    // A null or blank host opens the settings dialog instead of connecting; after saving, the user
    // must press JFR Pary again.
    if (PropertiesManager.getInstance().getMysqlHost() == null ||
        PropertiesManager.getInstance().getMysqlHost().trim().length() == 0) {
      // User have to set MySQL parameters.
      new DatabaseSettingsDialog(this).setVisible(true);
      return;
    }

    // Read once so the database listing and the packer use the same settings, e.g. db1:3306.
    final String hostAndPort = PropertiesManager.getInstance().getMysqlHostAndPort();
    final String mysqlUser = PropertiesManager.getInstance().getMysqlUser();
    final String mysqlPassword = PropertiesManager.getInstance().getMysqlPassword();

    try {
      List<String> dbNames = MySQLConnect.getParyMySQLDatabasesWithoutHibernate(hostAndPort, mysqlUser, mysqlPassword);
      ShowDatabasesForm form = new ShowDatabasesForm(this, dbNames);
      form.setVisible(true);
      String dbName = form.getDbName();
      logger.debug("database selected [ " + dbName + " ]");

      // A null or empty name leaves Save disabled and chosenPacker unchanged.
      if (dbName != null && dbName.length() > 0) {
        chosenPacker = new ParyPacker(hostAndPort, mysqlUser, mysqlPassword, dbName);
        setTournamentInfo("Wybrano turniej z Par: " + dbName);
        btnSave.setEnabled(true);
      }

    } catch (SQLException e) {
      // Any SQLException in the try block lands here before Save is enabled, so it stays disabled.
      JOptionPane.showMessageDialog(null, "Wystąpił błąd MySQL:\n" + e.getMessage(), "Błąd MySQL",
        JOptionPane.ERROR_MESSAGE);
      logger.error("when convert from Pary", e);
    }
  }

  /**
   * Unlike convertFromPary, this does not clear the status or disable Save first, so cancelling
   * the INF chooser keeps any earlier choice exportable.
   */
  protected void convertFromKOPS() {
    String path = PropertiesManager.getInstance().getKoPSPath();
    final JFileChooser fileChooser = new JFileChooser(path);
    // Removes the accept-all filter, which is the initial current filter, so only the INF filter
    // set below is offered.
    fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
    fileChooser.setFileFilter(new FileFilter() {
      @Override
      public String getDescription() {
        return "Turniej par KoPSa (*.INF)";
      }

      @Override
      public boolean accept(final File f) {
        // Extensions compare in lower case, so .INF and .inf both match; directories stay listed
        // for navigation.
        return f.isDirectory() || Utils.getExtension(f).toLowerCase().equals("inf");
      }
    });

    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // KoPS
      int reply = JOptionPane.showConfirmDialog(this, BMT_QUESTION, "Plik BMT", JOptionPane.YES_NO_OPTION);

      // BMT
      File bmtFile = null;
      if (reply == JOptionPane.YES_OPTION) {
        path = PropertiesManager.getInstance().getBmtKopsPath();

        final JFileChooser bmtFileChooser = new JFileChooser(path);
        bmtFileChooser.removeChoosableFileFilter(bmtFileChooser.getFileFilter());
        bmtFileChooser.setFileFilter(new FileFilter() {
          @Override
          public String getDescription() {
            return "Dane BMKopsa (*.BMT)";
          }

          @Override
          public boolean accept(final File f) {
            return f.isDirectory() || Utils.getExtension(f).toLowerCase().equals("bmt");
          }
        });

        if (bmtFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
          bmtFile = bmtFileChooser.getSelectedFile();
          // Keeps the directory with a trailing separator, e.g. C:\kops\liga.BMT stores C:\kops\.
          path = bmtFile.getParent() + File.separatorChar;
          PropertiesManager.getInstance().setBmtKopsPath(path);
        }
      }

      // The first chooser still holds the approved INF selection after the BMT dialogs.
      File selectedFile = fileChooser.getSelectedFile();
      logger.debug("selected Kops file [ " + selectedFile + " ]");
      // Stored whenever the INF file was approved, even if the BMT choice was cancelled.
      path = selectedFile.getParent() + File.separatorChar;
      PropertiesManager.getInstance().setKopsPath(path);

      String fileName = selectedFile.getName();
      // The name before the last dot: liga.INF gives liga, and a name with no dot is kept whole.
      int pos = fileName.lastIndexOf('.');
      String tournamentName = pos < 0 ? fileName : fileName.substring(0, pos);

      logger.debug("tournament name [ " + tournamentName + " ]");
      setTournamentInfo("Wybrano turniej KoPSa o nazwie: " + tournamentName);

      // Replaces any earlier packer, Pary ones included.
      chosenPacker = new KopsPacker(selectedFile, bmtFile);
      btnSave.setEnabled(true);

      if (bmtFile != null) {
        appendTournamentInfo("Wskazano dane BMKopsa: " + bmtFile.getName());
      }

    } else {
      logger.debug("kops file not selected");
    }
  }

  /**
   * Proposes the tournament name as the file name, in the last output directory.
   */
  private void handleGenerateButton() {
    String path = PropertiesManager.getInstance().getOutputPath();
    final JFileChooser fileChooser = new JFileChooser(path);
    fileChooser.setSelectedFile(new File(chosenPacker.getTournamentName()));
    // The accept-all filter stays available here, unlike in the KoPS choosers.
    fileChooser.setFileFilter(new FileFilter() {
      @Override
      public String getDescription() {
        return "Pliki BS";
      }

      @Override
      public boolean accept(final File f) {
        return f.isDirectory() || Utils.getExtension(f).toLowerCase().equals("bs");
      }
    });

    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      path = fileChooser.getSelectedFile().getPath();
      // Adds the extension when missing, e.g. wyniki becomes wyniki.bs, while wyniki.bs is kept.
      if (!path.endsWith(".bs")) {
        path = path + ".bs";
      }

      File selectedFile = new File(path);
      // A failed export deletes the target only if it wrote to it, so an untouched earlier file stays.
      long lastModified = selectedFile.lastModified();
      // The target's directory with a trailing separator, stored as the next output directory only
      // after a successful export.
      path = selectedFile.getParent() + File.separatorChar;

      try {
        // Either exception makes the handler below report it, clean up and return before warnings
        // are shown or paths stored.
        chosenPacker.export(selectedFile);
      } catch (IOException ioException) {
        logger.error("when generating BS", ioException);
        // Shows a generic message; the exception details go only to the log.
        JOptionPane.showMessageDialog(this,
          "Wystąpił nieznany błąd przy generowniu pliku BS. Więcej informacji w logu.",
          "Nieznany błąd", JOptionPane.ERROR_MESSAGE);
        // A file that did not exist before had lastModified 0, so one the export created counts as
        // changed and is deleted.
        if (selectedFile.lastModified() != lastModified)
          selectedFile.delete();
        return;
      } catch (PackerException e) {
        logger.error("when generating BS", e);
        // The PackerException message is shown to the user as is.
        JOptionPane.showMessageDialog(this, e.getMessage(), "Błąd generowania BS", JOptionPane.ERROR_MESSAGE);
        if (selectedFile.lastModified() != lastModified)
          selectedFile.delete();
        return;
      }

      // Warnings do not undo the export; each one is shown in its own dialog after export returns.
      if (chosenPacker.getWarnings() != null) {
        for (String msg : chosenPacker.getWarnings()) {
          JOptionPane.showMessageDialog(this, msg, "Ostrzeżenie", JOptionPane.WARNING_MESSAGE);
        }
      }

      // Reached only after a successful export, so a failure leaves the stored output directory as
      // it was.
      PropertiesManager.getInstance().setOutputPath(path);
      appendTournamentInfo("Zapisano plik BS: " + selectedFile);
    }
  }

  private void setTournamentInfo(final String text) {
    textPane.setText(text);
  }

  private void appendTournamentInfo(final String text) {
    // Adds the text on a new line; on an empty pane the result starts with a newline.
    textPane.setText(textPane.getText() + "\n" + text);
  }
}
