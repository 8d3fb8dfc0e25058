package de.meltara.stroma.gui.enrichmentlog;

import de.meltara.stroma.gui.constants.ActionCommands;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Controller of the enrichment log dialog.
 */
public class EnrichmentLogController {

	private EnrichmentLogView view;

	public EnrichmentLogController(EnrichmentLogView view) {
		this.view = view;
		this.view.addActionListener(new MyActionListener());
		// The dialog is modal, so this blocks until it is closed.
		this.view.makeVisible();
	}

	private class MyActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (ActionCommands.CLOSE.equals(e.getActionCommand())) {
				view.dispose();
			}
		}
	}
}
