package de.meltara.stroma.gui.mainmenu;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CorrespondencePanel extends JPanel{
	private static final long serialVersionUID = 1L;
	/**
	 * Resourcebundle holding Text Strings
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);
	
	/**
	 * Labels holding the base information of the selected correspondence
	 */
	private JLabel lbl_sourcePath;
	private JLabel lbl_targetPath;
	private JLabel lbl_confidence;
	private JLabel lbl_type;
	
	private JLabel lbl_strategy_compound1;
	private JLabel lbl_strategy_compound2;
	private JLabel lbl_strategy_semrep;
	private JLabel lbl_strategy_itemization;
	private JLabel lbl_strategy_structure;
	private JLabel lbl_strategy_multipleLinkage;
	private JLabel lbl_strategy_wordFrequency;
	
	private JButton btn_manualOverride;
	private JButton btn_correspondenceLog;

	/**
	 * Generates a new instance of this panel with BorderLayout(10, 10), containing
	 * information on a selected correspondence. The panels can be divided
	 * in a part containing general information's about the selected correspondence
	 * and contextualized information's, depending on the enrichment strategies
	 * used.
	 */
	public CorrespondencePanel() {
		this.setLayout(new BorderLayout(10, 10));
		buildPanel();
	}
	
	/**
	 * Builds the correspondence information panel.
	 */
	private void buildPanel() {
		JPanel pnl_tmp = new JPanel(new BorderLayout(10, 10));
		
		/*First panel containing hard coded information's about the selected correpondence*/
		JPanel pnl_bt1 = new JPanel(new GridLayout(7, 1));
		// Seven grid rows hold six components: four info lines, a blank spacer and the button row.
		// Each row gets a seventh of the height and the last one stays empty.
		pnl_bt1.setBorder(new TitledBorder(bundle.getString("Mainmenu.panel.heading1")));
		
		/*Second panel used to set the information's contextualized*/
		JPanel pnl_bt2 = new JPanel(new GridLayout(8, 1));
		// Eight rows exactly fit the results heading plus the seven strategy lines.
		pnl_bt2.setBorder(new TitledBorder(bundle.getString("Mainmenu.panel.heading2")));
		
		lbl_sourcePath = new JLabel();
		pnl_bt1.add(buildLinePanel(bundle.getString("Mainmenu.panel.source"), lbl_sourcePath));
		lbl_targetPath = new JLabel();
		pnl_bt1.add(buildLinePanel(bundle.getString("Mainmenu.panel.target"), lbl_targetPath));
		lbl_confidence = new JLabel();
		pnl_bt1.add(buildLinePanel(bundle.getString("Mainmenu.panel.confidence"), lbl_confidence));
		lbl_type = new JLabel();
		pnl_bt1.add(buildLinePanel(bundle.getString("Mainmenu.panel.type"), lbl_type));
		// Empty label that only occupies a grid row as vertical spacing.
		pnl_bt1.add(new JLabel(""));
		JPanel pnl_tmp2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
		btn_manualOverride = new JButton(bundle.getString("Mainmenu.panel.button1.text"));
		btn_manualOverride.setToolTipText(bundle.getString("Mainmenu.panel.button1.ttt"));
		btn_manualOverride.setPreferredSize(new Dimension(140, 24));
		// These action commands are what the controller receives through addActionListener.
		// Renaming them breaks its dispatch.
		btn_manualOverride.setActionCommand(ActionCommands.MANUAL_OVERRIDE);
		pnl_tmp2.add(btn_manualOverride);
		btn_correspondenceLog = new JButton(bundle.getString("Mainmenu.panel.button2.text"));
		btn_correspondenceLog.setToolTipText(bundle.getString("Mainmenu.panel.button2.ttt"));
		btn_correspondenceLog.setPreferredSize(new Dimension(140, 24));
		btn_correspondenceLog.setActionCommand(ActionCommands.ENRICHMENT_LOG);
		pnl_tmp2.add(btn_correspondenceLog);
		pnl_bt1.add(pnl_tmp2);
		pnl_tmp.add(pnl_bt1, BorderLayout.NORTH);
		
		// A null label yields a heading-only row with no value to the right.
		pnl_bt2.add(buildLinePanel(bundle.getString("Mainmenu.panel.results"), null));
		lbl_strategy_compound1 = new JLabel();
		pnl_bt2.add(buildSubLinePanel("Compound:", lbl_strategy_compound1));
		lbl_strategy_compound2 = new JLabel();
		pnl_bt2.add(buildSubLinePanel("Compound-Modifier:", lbl_strategy_compound2));
		lbl_strategy_semrep = new JLabel();
		pnl_bt2.add(buildSubLinePanel("SemRep:", lbl_strategy_semrep));
		lbl_strategy_itemization = new JLabel();
		pnl_bt2.add(buildSubLinePanel("Itemization:", lbl_strategy_itemization));
		lbl_strategy_structure = new JLabel();
		pnl_bt2.add(buildSubLinePanel("Structure:", lbl_strategy_structure));
		lbl_strategy_multipleLinkage = new JLabel();
		pnl_bt2.add(buildSubLinePanel("Multiple Linkage:", lbl_strategy_multipleLinkage));
		lbl_strategy_wordFrequency = new JLabel();
		pnl_bt2.add(buildSubLinePanel("Word Frequency:", lbl_strategy_wordFrequency));
		pnl_tmp.add(pnl_bt2, BorderLayout.CENTER);
		
		this.add(pnl_tmp, BorderLayout.CENTER);
	}
	
	/**
	 * Builds a horizontal panel, called lines, containing a sub headline
	 * and information's located to the right in a JLabel
	 * @param sub Section Heading method text
	 * @param label JLabel holding the information's
	 * @return Line panel
	 */
	private JPanel buildLinePanel(String sub, JLabel label) {
		// The fixed 120 px width for the caption keeps the value labels of all lines aligned in
		// one column.
		Dimension boxedNotation = new Dimension(120, 20);
		Color labelColor = Color.blue;
		
		JPanel pnl_line = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl_label = new JLabel(sub);
		lbl_label.setForeground(labelColor);
		lbl_label.setPreferredSize(boxedNotation);
		pnl_line.add(lbl_label);
		if(label != null)
			pnl_line.add(label);
		return pnl_line;
	}
	
	/**
	 * Method called to build the sub headlines according to the stategies
	 * @param sub Contextualized sub headline
	 * @param label JLabel holding the contextualized information's
	 * @return Sub line panel
	 */
	private JPanel buildSubLinePanel(String sub, JLabel label) {
		Dimension boxedNotation = new Dimension(160, 20);
		// This 40 px spacer indents sub-lines relative to the line panels built by buildLinePanel.
		Dimension spacer = new Dimension(40, 1);
		Font subSectionFont = new Font(Font.SANS_SERIF, Font.BOLD | Font.ITALIC, 12);
		
		JPanel pnl_subLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl_subLabel = new JLabel(sub);
		lbl_subLabel.setFont(subSectionFont);
		lbl_subLabel.setPreferredSize(boxedNotation);
		JLabel lbl_spacer = new JLabel();
		// The spacer is added before the caption so the indent sits on the left.
		lbl_spacer.setPreferredSize(spacer);
		pnl_subLine.add(lbl_spacer);
		pnl_subLine.add(lbl_subLabel);
		if(label != null)
			pnl_subLine.add(label);
		return pnl_subLine;
	}
	
	/**
	 * Sets the hard coded correspondences information's.
	 * @param source Path of the source class
	 * @param target Path of the target class
	 * @param confidence Value of confidence
	 * @param type String containing the correspondence type
	 */
	public void setBaseInformation(String source, String target, String confidence, String type) {
		lbl_sourcePath.setText(source);
		lbl_targetPath.setText(target);
		lbl_confidence.setText(confidence);
		lbl_type.setText(type);
	}
	
	/**
	 * Sets the contextualized corresopondences information's.
	 * @param compound Compound 1 String
	 * @param compound2 Compound 2 String
	 * @param semrep SemRep String
	 * @param itemization Itemization String
	 * @param structure Structure String
	 * @param multipleLinkage Multiple Linkage String
	 * @param wordFrequency Word Frequency String
	 */
	public void setStrategyInformation(String compound, String compound2, String semrep, String itemization, String structure, String multipleLinkage, String wordFrequency) {
		lbl_strategy_compound1.setText(compound);
		lbl_strategy_compound2.setText(compound2);
		lbl_strategy_semrep.setText(semrep);
		lbl_strategy_itemization.setText(itemization);
		lbl_strategy_structure.setText(structure);
		lbl_strategy_multipleLinkage.setText(multipleLinkage);
		lbl_strategy_wordFrequency.setText(wordFrequency);
	}
	
	/**
	 * Method, called in order to add the controller as an actionListener.
	 * @param al Controller needed as ActionListener
	 */
	public void addActionListener(ActionListener al) {
		btn_manualOverride.addActionListener(al);
		btn_correspondenceLog.addActionListener(al);
	}
	
	/**
	 * Clears all base labels.
	 */
	public void clearLabels() {
		// Only the four base labels are reset. The strategy labels keep their last text until
		// setStrategyInformation is called again.
		this.setBaseInformation("", "", "", "");
	}
	
	/**
	 * Sets the enabled/disabled state of the control buttons.
	 * @param enabled Indicates if buttons are to be set enabled/disabled
	 */
	public void setButtonState(boolean enabled) {
		btn_manualOverride.setEnabled(enabled);
		btn_correspondenceLog.setEnabled(enabled);
	}
}
