/*
 * Builds a modal, fixed-size dialog with a single-selection list of names and OK and Cancel
 * buttons, and leaves it to subclasses to fill the list and to act on OK. The constructor lays out
 * the widgets through init, then queues setList on the event thread so that it runs after the
 * subclass constructor has finished assigning its own fields. OK and a double-click on a list item
 * both reach handleActionOk, while Cancel and closing the window just dispose the dialog.
 */
package com.bs.td.gui.database;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public abstract class AbstractShowDatabasesForm extends JDialog {
	private static final long serialVersionUID = 1L;
	private DefaultListModel<String> listModel;
	private JButton btnOk;
	private JButton btnCancel;
	protected JList<String> list;
	
	protected boolean showFileChooserButton() {
		return true;
	}

	public AbstractShowDatabasesForm(JFrame parent, String title) {
		// The third argument makes the dialog modal, so showing it blocks the caller until the
		// dialog is disposed.
		super(parent, title, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(350, 300);
		setLocationRelativeTo(parent);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout(0, 0));
		init();
		
		// Deferred because a subclass sets its fields only after super returns; calling setList
		// here directly would see them still unset.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				setList(listModel);
				
			}
		});
		
	}
	
	
	
	private void init() {
		listModel = new DefaultListModel<>();
		list = new JList<>(listModel);
		JScrollPane listScroller = new JScrollPane(list);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		getContentPane().add(listScroller, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(0, 2));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleActionOk();
			}

		});
		buttonPanel.add(btnOk);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					btnOk.doClick();
				}
			}
		});
		
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();

			}
		});
		buttonPanel.add(btnCancel);
		
		
	}
	protected abstract void handleActionOk();
	
	protected abstract void setList(DefaultListModel<String> model);

	

}
