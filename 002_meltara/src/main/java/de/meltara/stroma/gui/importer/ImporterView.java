package de.meltara.stroma.gui.importer;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;
import de.meltara.stroma.gui.constants.GUI_Constants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ImporterView extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * getImportMode only ever reports COMA or CSV.
	 */
	public	 enum 	ImportMode {COMA, CSV, SAMPLE};
	/**
	 * Resourcebundle holding Text Strings
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);

	private JTextArea txt_input;
	private JTextArea txt_example;
	private JRadioButton rdi_coma;
	private JRadioButton rdi_csv;
	private JRadioButton rdi_sample;
	private JButton btn_ok;
	private JButton btn_cancel;
	
	/**
	 * Class Constructor, building up view.
	 */
	public ImporterView() {
		// The whitespace labels on the west, east and north act only as margins around the content
		// panel.
		this.setLayout(new BorderLayout(15 ,15));
		JPanel pnl_bt = new JPanel(new BorderLayout(15, 15));
		pnl_bt.add(new JLabel(bundle.getString("importer.headline")), BorderLayout.NORTH);
		pnl_bt.add(buildInputField(), BorderLayout.WEST);
		pnl_bt.add(buildConfigurationPanel(), BorderLayout.CENTER);
		pnl_bt.add(buildButtonPanel(), BorderLayout.SOUTH);
		this.add(pnl_bt, BorderLayout.CENTER);
		this.add(new JLabel(	 "     "), BorderLayout.WEST);
		this.add(new JLabel(	 "     "), BorderLayout.EAST);
		this.add(new JLabel(	  " "), BorderLayout.NORTH);		
		this.setSize(900, 500);
		this.setLocation(80, 80);
		this.setTitle(bundle.getString("importer.title"));
		// Modal: setVisible(true) blocks the caller until dispose, which is what lets the
		// controller read the result right after construction.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Closing through the window frame disposes without firing an action event, so the
		// controller's inputFile stays null, as on cancel.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Builds and returns the input field panel.
	 * @return Panel for the input field on the left.
	 */
	private JPanel buildInputField() {
		txt_input = new JTextArea();
		// Only the input area wraps lines. The read-only sample area keeps its lines unbroken.
		txt_input.setLineWrap(true);
		txt_input.setFont(new Font("CourierNew", Font.PLAIN, 12));
		JScrollPane js_input = new JScrollPane(txt_input);
		JPanel pnl_tmp = new JPanel(new GridLayout(1, 1));
		pnl_tmp.setPreferredSize(new Dimension(420, 500));
		pnl_tmp.add(js_input);
		return pnl_tmp;
	}
	
	/**
	 * Builds and returns the configuration panel, containing radio buttons for import options
	 * and a sample text area.
	 * @return Panel for configuration options, located in center of the view
	 */
	private JPanel buildConfigurationPanel() {
		JPanel pnl_bt = new JPanel(new GridLayout(2, 1));
		JPanel pnl_top = new JPanel(new GridLayout(5, 1));
		// COMA starts selected, so the first getImportMode call returns COMA.
		rdi_coma = new JRadioButton("COMA++ / COMA 3.0", true);
			rdi_coma.setToolTipText(bundle.getString("importer.button.coma.ttt"));
			// These action commands must match the case strings in ImporterController's listener.
			rdi_coma.setActionCommand(ActionCommands.IMPORT_COMA);
		rdi_csv = new JRadioButton("CSV", false);
			rdi_csv.setToolTipText(bundle.getString("importer.button.csv.ttt"));
			rdi_csv.setActionCommand(ActionCommands.IMPORT_CSV);
		rdi_sample = new JRadioButton("Sample", false);
			rdi_sample.setToolTipText(bundle.getString("importer.button.sample.ttt"));
			rdi_sample.setActionCommand(ActionCommands.IMPORT_SAMPLE);
		// The group keeps exactly one of the three options selected at a time.
		ButtonGroup bg_import = new ButtonGroup();
		bg_import.add(rdi_coma);
		bg_import.add(rdi_csv);
		bg_import.add(rdi_sample);
		pnl_top.add(rdi_coma);
		pnl_top.add(rdi_csv);
		pnl_top.add(rdi_sample);
		pnl_bt.add(pnl_top);
		
		JPanel pnl_bottom = new JPanel(new BorderLayout(10, 10));
		pnl_bottom.add(new JLabel("Sample:"), BorderLayout.NORTH);
		txt_example = new JTextArea();
		txt_example.setFont(new Font("CourierNew", Font.PLAIN, 12));
		txt_example.setEditable(false);
		JScrollPane js_sample = new JScrollPane(txt_example);		
		pnl_bottom.add(js_sample, BorderLayout.CENTER);
		pnl_bt.add(pnl_bottom);
		return pnl_bt;
	}
	
	/**
	 * Builds and returns the button panel at the bottom of the view.
	 * @return Panel containing the ok/cancel button for positive/negative completion
	 */
	private JPanel buildButtonPanel() {
		Dimension btn_dim = new Dimension(GUI_Constants.DEFAULT_BUTTON_WIDTH, GUI_Constants.DEFAULT_BUTTON_HEIGHT);		
		// Three rows, but only two are filled: a blank spacer row, then the buttons.
		JPanel pnl_bottom = new JPanel(new GridLayout(3, 1));
		pnl_bottom.add(new JLabel(" "));
		JPanel pnl_tmp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 0));
		btn_ok = new JButton(bundle.getString("_ok"));
			// Must match the "ac:_ok" and "ac:_cancel" cases in ImporterController.
			btn_ok.setActionCommand(ActionCommands.OK);
			btn_ok.setPreferredSize(btn_dim);
		pnl_tmp.add(btn_ok);
		btn_cancel = new JButton(bundle.getString("_cancel"));
			btn_cancel.setActionCommand(ActionCommands.CANCEL);
			btn_cancel.setPreferredSize(btn_dim);
		pnl_tmp.add(btn_cancel);
		pnl_bottom.add(pnl_tmp);
		return pnl_bottom;
	}
	
	/**
	 * Adds the controller as an action listener to all buttons.
	 * @param al Controllers action listener
	 */
	public void addActionListener(ActionListener al) {
		btn_ok.addActionListener(al);
		btn_cancel.addActionListener(al);
		rdi_coma.addActionListener(al);
		rdi_csv.addActionListener(al);
		rdi_sample.addActionListener(al);
	}
	
	/**
	 * Sets the view visible.
	 */
	public void makeVisible() {
		this.setVisible(true);
	}
	
	/**
	 * Getter method, returning the input field's content.
	 * @return Text entered in the input field
	 */
	public String getInputFile() {
		return txt_input.getText();
	}
	
	/**
	 * Setter method, settings the text for the sample text field.
	 * @param text Sample text
	 */
	public void setSampleText(String text) {
		txt_example.setText(text);
	}
	
	/**
	 * Getter method, returning the import mode selected.
	 * @return Enum, indicating the current selected mode.
	 */
	public ImportMode getImportMode() {
		// Anything other than COMA, including the sample button, is reported as CSV.
		if(rdi_coma.isSelected()) return ImportMode.COMA;
		else return ImportMode.CSV;
	}
	
	/**
	 * Setter method, setting the input field's content to the passed text.
	 * @param text Sample text to be set as input
	 */
	public void setInputText(String text) {
		txt_input.setText(text);
	}
}
