/*
 * Builds the modal export dialog: three rows of label, path text field and select button for the
 * source ontology, the target ontology and the output directory, plus OK and Cancel buttons. The
 * view only holds state. Every button carries an action command and reports to the listener given
 * to addActionListener, which decides what happens. The path setters and getters work directly on
 * the text fields, so a path may come from a chooser or be typed by hand.
 */
package de.meltara.stroma.gui.export;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;
import de.meltara.stroma.gui.constants.GUI_Constants;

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
import javax.swing.JTextField;

public class ExportView extends JDialog {
    
	// ######################################################################################
	// ## Fields
	// ######################################################################################
	
    private static final long serialVersionUID = 1L;
    
    /**
     * Loaded once per class for the title and button labels; getString throws if a key is missing.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);

    private JTextField tf_sourceOntologyPath;
    private JTextField tf_targetOntologyPath;
    private JTextField tf_mappingDirectory;   
    
    /**
     * Created in the constructor and configured in getLinePanel, then kept as fields so
     * addActionListener can reach them.
     */
    private JButton btn_filechooser_srcOntology;
    private JButton btn_filechooser_trgOntology;
    private JButton btn_filechooser_targetDirectory;
    
    private JButton btn_ok;
    private JButton btn_cancel;
    
    // ######################################################################################
	// ## Constructors
	// ######################################################################################
    
    public ExportView() {
    	
    	setLayout(new BorderLayout(15, 15));
    	// A three-row grid with 20 pixel vertical gaps gives each line panel the same height; rows
    	// appear in the order of the add calls below.
    	JPanel panel = new JPanel(new GridLayout(3, 1, 0, 20));
    	
    	
    	/*	First Row	*/
    	btn_filechooser_srcOntology = new JButton();
    	tf_sourceOntologyPath = new JTextField();
    	panel.add(getLinePanel(tf_sourceOntologyPath, "Source ontology:", btn_filechooser_srcOntology, ActionCommands.FILECHOOSER_SRC_ONTOLOGY));
    	
    	/*	Second Row	*/
    	btn_filechooser_trgOntology = new JButton();
    	tf_targetOntologyPath = new JTextField();
    	panel.add(getLinePanel(tf_targetOntologyPath, "Target ontology:", btn_filechooser_trgOntology, ActionCommands.FILECHOOSER_TRG_ONTOLOGY));
    	
    	/*	Third Row	*/
    	btn_filechooser_targetDirectory = new JButton();
    	tf_mappingDirectory = new JTextField();
    	// The action command passed here is what ExportController switches on to decide which
    	// field a chosen path goes into.
    	panel.add(getLinePanel(tf_mappingDirectory, "Final mapping directory:", btn_filechooser_targetDirectory, ActionCommands.FILECHOOSER_MAPPING_DIRECTORY));
    	
    	/*	Finish panel	*/
    	this.add(panel, BorderLayout.CENTER);
    	this.add(getButtonPanel(), BorderLayout.SOUTH);
		
		
		/*	Adding the main panel	*/
		this.add(panel, BorderLayout.CENTER);
		this.add(new JLabel("     "),  BorderLayout.WEST);
		this.add(new JLabel("     "),  BorderLayout.EAST);
		this.add(new JLabel(" "),  BorderLayout.NORTH);
		
		// Fixed size and position instead of pack(); being application-modal, makeVisible blocks
		// until the dialog is disposed.
		this.setSize(620, 290);
		this.setLocation(80, 80);
		this.setTitle(bundle.getString("export.title"));
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
    }
    
    // ######################################################################################
	// ## Private Methods
	// ######################################################################################
    
    private JPanel getLinePanel(JTextField textField, String labelString, JButton selectButton, String actionCommand) {
    	// The panel's default FlowLayout centres the components in one line, and the fixed
    	// preferred sizes of label and field make the three rows line up.
    	JPanel panel = new JPanel();
    	
    	
    	Dimension labelDimension = new Dimension(150, 24);
    	Dimension textFieldDimension = new Dimension(250, 24);
    	Dimension buttonDimension = new Dimension(GUI_Constants.DEFAULT_BUTTON_WIDTH, 20);
    	
    	/*	Label	*/
    	JLabel label = new JLabel(labelString);
		label.setPreferredSize(labelDimension);
		panel.add(label);
		
		/*	Text Field	*/
		textField.setPreferredSize(textFieldDimension);
		panel.add(textField);
		
		// The empty label has no width of its own but adds one more FlowLayout gap between the
		// field and the button.
		panel.add(new JLabel());
		
		/*	Button	*/
		selectButton.setText(bundle.getString("_select"));
		selectButton.setPreferredSize(buttonDimension);
		selectButton.setActionCommand(actionCommand);
		panel.add(selectButton);
    	
    	return panel;
    }
    
    private JPanel getButtonPanel() {
    	
    	Dimension dimension = new Dimension(GUI_Constants.DEFAULT_BUTTON_WIDTH, GUI_Constants.DEFAULT_BUTTON_HEIGHT);
    	
    	// The blank first row and the unused third row of this grid pad the button row above and
    	// below.
    	JPanel panel = new JPanel(new GridLayout(3, 1));
		panel.add(new JLabel(" "));
		
		/*	Buttons	*/
		JPanel pnl_tmp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 0));
					
		btn_ok = new JButton(bundle.getString("_ok"));
		btn_ok.setActionCommand(ActionCommands.OK);
		btn_ok.setPreferredSize(dimension);
		pnl_tmp.add(btn_ok);
		
		
		btn_cancel = new JButton(bundle.getString("_cancel"));
		btn_cancel.setActionCommand(ActionCommands.CANCEL);
		btn_cancel.setPreferredSize(dimension);
		pnl_tmp.add(btn_cancel);
						
		panel.add(pnl_tmp);
		
		return panel;
    }
    
    // ######################################################################################
	// ## Public Methods
	// ######################################################################################
	
	public void addActionListener(ActionListener al) {
		// One listener receives all five buttons, so it must tell them apart by action command;
		// call this before makeVisible, which does not return until the dialog closes.
		btn_ok.addActionListener(al);
		btn_cancel.addActionListener(al);
		
		btn_filechooser_srcOntology.addActionListener(al);
		btn_filechooser_trgOntology.addActionListener(al);
		
		btn_filechooser_targetDirectory.addActionListener(al);
	}
	
	public void makeVisible() {
        setVisible(true);
    }
	
	public void setPathSourceOntology(String path) {
		this.tf_sourceOntologyPath.setText(path);
	}
	
	public void setPathTargetOntology(String path) {
		this.tf_targetOntologyPath.setText(path);
	}
	
	public void setPathTargetMapping(String path) {
		this.tf_mappingDirectory.setText(path);
	}
	
	public String getPathSourceOntology() {
		return this.tf_sourceOntologyPath.getText();
	}
	
	public String getPathTargetOntology() {
		return this.tf_targetOntologyPath.getText();
	}
	
	public String getPathMappingDirectory() {
		return this.tf_mappingDirectory.getText();
	}
}
