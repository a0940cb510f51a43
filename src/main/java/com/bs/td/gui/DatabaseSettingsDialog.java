/*
 * Modal dialog for editing the MySQL host, user, password and port held by PropertiesManager. The
 * fields are filled from the stored values when the dialog is built. OK hides the dialog and
 * queues a task on the event thread that passes all four texts to the setters, which cache and
 * persist them. Closing the window instead disposes it without saving.
 */
package com.bs.td.gui;

import com.bs.td.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DatabaseSettingsDialog extends JDialog {

  private JTextField textHost;

  private JTextField textUser;

  private JPasswordField textPassword;

  private JTextField textPort;

  private JPanel fieldsPanel;

  public DatabaseSettingsDialog(JFrame parent) {
    // The title given to super is replaced on the next line.
    super(parent, "MySQL settings", true);
    setTitle("Ustawienia MySQL");
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    this.setSize(286, 236);
    this.setLocationRelativeTo(parent);
    setResizable(false);

    init();
  }

  private void init() {
    getContentPane().setLayout(new BorderLayout(0, 0));

    fieldsPanel = new JPanel();
    getContentPane().add(fieldsPanel, BorderLayout.CENTER);
    // Zero rows means the grid grows as needed, pairing each label with the field added after it
    // in a two-column row.
    fieldsPanel.setLayout(new GridLayout(0, 2, 0, 0));

    JLabel lblHost = new JLabel("Host:");
    fieldsPanel.add(lblHost);

    textHost = new JTextField(PropertiesManager.getInstance().getMysqlHost());
    fieldsPanel.add(textHost);
    textHost.setColumns(10);

    JLabel lblUser = new JLabel("U\u017cytkownik:");
    fieldsPanel.add(lblUser);

    textUser = new JTextField(PropertiesManager.getInstance().getMysqlUser());
    fieldsPanel.add(textUser);
    textUser.setColumns(10);

    JLabel lblPassword = new JLabel("Has\u0142o:");
    fieldsPanel.add(lblPassword);

    textPassword = new JPasswordField(PropertiesManager.getInstance().getMysqlPassword());
    textPassword.setColumns(12);
    fieldsPanel.add(textPassword);

    JLabel lblPort = new JLabel("Port:");
    fieldsPanel.add(lblPort);

    textPort = new JTextField(PropertiesManager.getInstance().getMysqlPort());
    fieldsPanel.add(textPort);
    textPort.setColumns(10);

    JPanel buttonPanel = new JPanel();
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.setLayout(new BorderLayout(0, 0));

    JButton btnOk = new JButton("OK");
    buttonPanel.add(btnOk);
    btnOk.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnOkClicked();
      }
    });
  }

  private void btnOkClicked() {
    // Hiding ends the modal setVisible(true) call of whoever opened the dialog; the dialog is not
    // disposed.
    DatabaseSettingsDialog.this.setVisible(false);

    // The setters run in a later event-thread task, not in this handler, so all four values are
    // saved together after it returns.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        PropertiesManager.getInstance().setMysqlHost(textHost.getText());
        PropertiesManager.getInstance().setMysqlUser(textUser.getText());
        // getPassword returns a char array, turned into a String because the preferences store
        // strings.
        PropertiesManager.getInstance().setMysqlPassword(new String(textPassword.getPassword()));
        PropertiesManager.getInstance().setMysqlPort(textPort.getText());
      }
    });
  }

}
