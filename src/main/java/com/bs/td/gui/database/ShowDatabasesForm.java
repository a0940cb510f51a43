/*
 * Lists the given database names and records the one chosen with OK, so the caller can read it
 * through getDbName after the modal dialog closes.
 */
package com.bs.td.gui.database;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;

public class ShowDatabasesForm extends AbstractShowDatabasesForm {

	private String dbName;
	private final List<String> dbNames;
	

	@Override
	protected boolean showFileChooserButton() {
		return false;
	}

	public ShowDatabasesForm(JFrame parent, List<String> dbNames) {
		super(parent, "Wybierz baz\u0119 turnieju");
		this.dbNames = dbNames;
	}

	@Override
	protected void setList(DefaultListModel<String> model) {
		for(String dbName : dbNames) {
			model.addElement(dbName);
		}
	}
	
	@Override
	protected void handleActionOk() {
		// Null when nothing is selected; Cancel never reaches this, so dbName stays null then as
		// well.
		dbName = list.getSelectedValue();
		dispose();
		
	}

	public String getDbName() {
		return dbName;
	}

}
