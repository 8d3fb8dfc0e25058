/*
 * Builds a modal dialog that shows an enrichment log as six read-only tabs, one for each log text
 * read from the given EnrichmentLog at construction. getPanelForTabbedPane makes each area
 * read-only, word-wrapped and scrollable, and getBottomPanel adds a single Close button. That
 * button does nothing by itself: a caller attaches listeners with addActionListener and then calls
 * makeVisible, which blocks until the dialog is closed. The texts are set once, so later changes
 * to the log are not shown.
 */
package de.meltara.stroma.gui.enrichmentlog;

import static de.meltara.stroma.gui.constants.ActionCommands.CLOSE;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.GUI_Constants;
import de.meltara.stroma.structure.correspondence.EnrichmentLog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Dialog that shows the enrichment log
 */
public class EnrichmentLogView extends JDialog {

	// ######################################################################################
	// ## Fields
	// ######################################################################################
	
	private static final long serialVersionUID = 1L;
	/**
	 * Loaded once at class initialisation and shared by all instances; getString throws if the
	 * title or button key is absent.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);

	private JTabbedPane tabbedPane;
	private JTextArea txt_compound;
	private JTextArea txt_semrep;
	private JTextArea txt_itemization;
	private JTextArea txt_structure;
	private JTextArea txt_multipleLinkage;
	private JTextArea txt_wordFrequency;
	
	private JButton btn_close;
	
	// ######################################################################################
	// ## Constructors
	// ######################################################################################
	
	public EnrichmentLogView(EnrichmentLog enrichmentLog) {
		
		/*	Creating the main pane	*/
		setLayout(new BorderLayout(15, 15));
		JPanel panel = new JPanel(new BorderLayout(15, 15));
    	
    	
    	/*	Adding the tabbed pane	*/
		tabbedPane = new JTabbedPane();
		
		// Tabs appear in the order they are added, so the Compound log is the tab shown first.
		txt_compound = new JTextArea(enrichmentLog.getCompoundLog());
		tabbedPane.add(getPanelForTabbedPane(txt_compound), "Compound");
		
		txt_semrep = new JTextArea(enrichmentLog.getSemrepLog());
		tabbedPane.add(getPanelForTabbedPane(txt_semrep), "SemRep");
		
		txt_itemization = new JTextArea(enrichmentLog.getItemizationLog());
		tabbedPane.add(getPanelForTabbedPane(txt_itemization), "Itemization");
		
		txt_structure = new JTextArea(enrichmentLog.getStructureLog());
		tabbedPane.add(getPanelForTabbedPane(txt_structure), "Structure");
		
		txt_multipleLinkage = new JTextArea(enrichmentLog.getMultipleLinkageLog());
		tabbedPane.add(getPanelForTabbedPane(txt_multipleLinkage), "Multiple Linkage");
		
		txt_wordFrequency = new JTextArea(enrichmentLog.getWordFrequencyLog());
		tabbedPane.add(getPanelForTabbedPane(txt_wordFrequency), "Word Frequency");
		
		panel.add(tabbedPane, BorderLayout.CENTER);
		
		
		/*	Adding the button bar	*/
		panel.add(getBottomPanel(), BorderLayout.SOUTH);

		

		
		/*	Adding the main panel	*/
		this.add(panel, BorderLayout.CENTER);
		this.add(new JLabel("     "),  BorderLayout.WEST);
		this.add(new JLabel("     "),  BorderLayout.EAST);
		this.add(new JLabel(" "),  BorderLayout.NORTH);
		
		// A fixed 640 by 480 size is used instead of the components' preferred sizes, so long logs
		// scroll inside their tabs instead of enlarging the dialog.
		this.setSize(640, 480);
		this.setLocation(80, 80);
		this.setTitle(bundle.getString("enrichmentlog.title"));
		// Application-modal: while shown, the other windows get no input and setVisible(true) in
		// makeVisible does not return until the dialog is hidden or disposed.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	// ######################################################################################
	// ## Private Methods
	// ######################################################################################
	private JPanel getPanelForTabbedPane(JTextArea textArea) {
		// A one-cell grid stretches the scroll pane over the whole tab, and word wrapping breaks
		// long lines at word boundaries.
		JPanel panel = new JPanel(new GridLayout(1,1));
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		panel.add(scrollPane);
		return panel;
	}
	
	private JPanel getBottomPanel() {
		
		// Two components in a three-row grid: the empty label pads above the button row and the
		// third row stays blank below it.
		JPanel panel = new JPanel(new GridLayout(3, 1));
		

		
		/*	Buttons	*/
		panel.add(new JLabel(""));
		JPanel pnl_tmp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 20, 0));
					
		btn_close = new JButton(bundle.getString("_close"));
		// Clicks send CLOSE only to listeners added through addActionListener; nothing in this
		// class disposes the dialog on that command.
		btn_close.setActionCommand(CLOSE);
		btn_close.setPreferredSize(new Dimension(GUI_Constants.DEFAULT_BUTTON_WIDTH, 20));
		pnl_tmp.add(btn_close);
						
		panel.add(pnl_tmp);
					
								
		return panel;
		
	}
	
	// ######################################################################################
	// ## Public Methods
	// ######################################################################################
	
	public void addActionListener(ActionListener al) {
		// btn_close is created by the constructor, so this works on any instance; call it before
		// makeVisible, which blocks.
		btn_close.addActionListener(al);
	}
	
	public void makeVisible() {
        setVisible(true);
    }
}
