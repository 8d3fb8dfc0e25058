/*
 * Drives a four-column concept browser. A typed concept fills the first list with its target
 * concepts, and selecting an entry in list n fills list n+1 with that entry's targets from the
 * repository. Each new query or selection first clears every column to its right, so the columns
 * never mix results from an older path. The counter labels are refreshed after each change.
 */
package de.taldadex.hashrepository.explorer;

import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExplorerController {

	public static final String AC_GO_BUTTON = "ac:go";

	private Repository hashRepository;

	private ExplorerView view;
	
	public ExplorerController(Repository hashRepository, ExplorerView view) {
		this.hashRepository = hashRepository;

		this.view = view;
		view.addActionListener(new MyActionListener());
		view.addListSelectionListener(new MyListSelectionListener1(),
				new MyListSelectionListener2(), new MyListSelectionListener3());
		view.setVisible();
	}
	
	private class MyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			String command = event.getActionCommand();
			// The match ignores case and is against the command string set on the view's button.
			if (command.equalsIgnoreCase(AC_GO_BUTTON))
				executeQuery();
		}
	}

	private class MyListSelectionListener1 implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			updateList(1);
		}
	}

	private class MyListSelectionListener2 implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			updateList(2);
		}
	}

	private class MyListSelectionListener3 implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			updateList(3);
		}
	}

	private void executeQuery() {
		// Input is trimmed and lowercased before lookup, so " Car " queries "car". A blank field
		// does nothing.
		String concept = view.getInputText().trim().toLowerCase();
		if (concept.length() == 0)
			return;

		ConceptEntry conceptEntry = hashRepository.getConceptEntry(concept);
		if (conceptEntry == null) {
			JOptionPane.showMessageDialog(null,
					"Concept is not contained by SemRep!");
			return;
		}

		String[] listData = conceptEntry.getTargetConcepts();
		view.setListData1(listData);
		view.clearList2();
		view.clearList3();
		view.clearList4();
		view.setCounterData();
	}

	/**
	 * listId picks which column was selected. For example, a selection in column 2 clears columns
	 * 3 and 4, then fills column 3. Any other id returns at once.
	 */
	private void updateList(int listId) {
		String concept;
		switch (listId) {
			case 1:
				concept = view.getSelectedValue1();
				view.clearList2();
				view.clearList3();
				view.clearList4();
				break;
			case 2:
				concept = view.getSelectedValue2();
				view.clearList3();
				view.clearList4();
				break;
			case 3:
				concept = view.getSelectedValue3();
				view.clearList4();
				break;
			default:
				return;
		}

		// getSelectedValue yields null when nothing is selected, for example after the list was
		// emptied, so no lookup is made.
		if (concept == null)
			return;
		ConceptEntry conceptEntry = hashRepository.getConceptEntry(concept);

		String[] listData = conceptEntry.getTargetConcepts();
		if (listId == 1)
			view.setListData2(listData);
		else if (listId == 2)
			view.setListData3(listData);
		else if (listId == 3)
			view.setListData4(listData);
		view.setCounterData();
	}

}
