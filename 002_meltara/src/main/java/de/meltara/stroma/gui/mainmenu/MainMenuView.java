package de.meltara.stroma.gui.mainmenu;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.control.ExitManager;
import de.meltara.stroma.gui.constants.ActionCommands;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class MainMenuView extends JFrame {
	private static final long serialVersionUID = 1L;
	
	public enum MenuState {INITIAL, MAPPING_LOADED, MAPPING_ENRICHED};
	
	/**
	 * Resourcebundle holding Text Strings
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);
	
	private Container container;
	private JButton btn_exit;
	private JButton btn_import;
	private JButton btn_enrich;
	private JButton btn_display;
	private JButton btn_export;
	private JButton btn_close;
	private JButton btn_settings;
	
	private JList<String> lst_mapping;
	
	private JLabel lbl_status;
	
	private CorrespondencePanel pnl_correspondences;
	
	/**
	 * Generates a new instance of this frame, creates underlying structure
	 * with it's containing panels.
	 */
	public MainMenuView() {
		generateFrame();
	}
	
	/**
	 * Generates underlying main menu structure by getting the containers panes
	 * and calling building methods.
	 */
	private void generateFrame() {
		container = this.getContentPane();
		container.setLayout(new BorderLayout(20, 20));
		this.setTitle(bundle.getString("mainmenu.title"));
		this.setSize(1024, 768);
		this.setLocation(120, 120);
		
		// Built before the button and list panels because it is placed into pnl_bt below, and
		// addActionListener forwards to it.
		pnl_correspondences = new CorrespondencePanel();
		
		JPanel pnl_bt = new JPanel(new BorderLayout(15, 20));
		pnl_bt.add(getButtonPanel(), BorderLayout.NORTH);
		pnl_bt.add(getListPanel(), BorderLayout.WEST);
		pnl_bt.add(pnl_correspondences, BorderLayout.CENTER);

		container.add(new JLabel(" "), BorderLayout.NORTH);
		container.add(new JLabel("      "), BorderLayout.EAST);
		container.add(new JLabel("      "), BorderLayout.WEST);
		container.add(getStatusLabelPanel(), BorderLayout.SOUTH);
		container.add(pnl_bt, BorderLayout.CENTER);
		// A JFrame only hides on close by default, so without this handler closing the window
		// would not end the application.
		this.addWindowListener(new WindowAdapter() {			
			public void windowClosing(WindowEvent e) {
				ExitManager.exit();
			}
		});
	}
	
	/**
	 * Generates the button panel and the import, enrich, display, export, close, settings and exit buttons.
	 * Sets the tooltips, layout and corresponding actioncommands.
	 * @return JPanel, holding the finished buttons
	 */
	private JPanel getButtonPanel() {
		// Buttons are laid out left to right in the order they are added below.
		JPanel pnl_tmp = new JPanel(new FlowLayout(FlowLayout.LEFT, 30, 0));
		
		btn_import = initializeButton(btn_import, 
				bundle.getString("mainmenu.button.import"),
				bundle.getString("mainmenu.button.import.ttt"), 
				ActionCommands.IMPORT);
		pnl_tmp.add(btn_import);

		btn_enrich = initializeButton(btn_enrich, 
				bundle.getString("mainmenu.button.enrich"),
				bundle.getString("mainmenu.button.enrich.ttt"), 
				ActionCommands.ENRICH);
		pnl_tmp.add(btn_enrich);

		// The first argument is never used: initializeButton always builds a new button, so only
		// the returned value matters.
		btn_display = initializeButton(btn_export,  
				bundle.getString("mainmenu.button.display"),
				bundle.getString("mainmenu.button.display.ttt"), 
				ActionCommands.DISPLAY);
		pnl_tmp.add(btn_display);
		
		btn_export = initializeButton(btn_export,  
				bundle.getString("mainmenu.button.export"),
				bundle.getString("mainmenu.button.export.ttt"), 
				ActionCommands.EXPORT);
		pnl_tmp.add(btn_export);
		
		btn_close = initializeButton(btn_close, 
				bundle.getString("mainmenu.button.close"),
				bundle.getString("mainmenu.button.close.ttt"), 
				ActionCommands.CLOSE);
		pnl_tmp.add(btn_close);
		
		btn_settings = initializeButton(btn_settings, 
				bundle.getString("mainmenu.button.settings"),
				bundle.getString("mainmenu.button.settings.ttt"), 
				ActionCommands.SETTINGS);
		pnl_tmp.add(btn_settings);
		
		btn_exit = initializeButton(btn_exit, 
				bundle.getString("mainmenu.button.exit"),
				bundle.getString("mainmenu.button.exit.ttt"), 
				ActionCommands.EXIT);
		pnl_tmp.add(btn_exit);	
		
		return pnl_tmp;
	}
	
	/**
	 * Generates the list Panel and sets the correspondences list
	 * @return JPanel, holding the list
	 */
	private JPanel getListPanel() {
		JPanel pnl_tmp = new JPanel(new GridLayout(1, 1));
		lst_mapping = new JList<String>();
		JScrollPane js_mapping = new JScrollPane(lst_mapping);
		js_mapping.setPreferredSize(new Dimension(350, 500));
		pnl_tmp.add(js_mapping);
		return pnl_tmp;
	}
	
	/**
	 * Generates the status label panel with a JLabel, 
	 * needed to give small text information's.
	 * @return JPanel, holding the JLabel for status information's
	 */
	private JPanel getStatusLabelPanel() {
		Color backgroundColor = Color.BLUE;
		Color foregroundColor = Color.WHITE;
		
		JPanel pnl_tmp = new JPanel(new GridLayout(1, 1));
		pnl_tmp.setBackground(backgroundColor);
		// A single space rather than "" keeps the label at text height while no status is shown.
		lbl_status = new JLabel(" ");
		lbl_status.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
		// JLabel is not opaque by default, so the blue behind the text comes from the panel
		// background, not from this call.
		lbl_status.setBackground(backgroundColor);
		lbl_status.setForeground(foregroundColor);
		pnl_tmp.add(lbl_status);
		
		return pnl_tmp;
	}
	
	/**
	 * Method called to generate all the main menu buttons, setting the text,
	 * action command and sizes.
	 * @param button JButton to be initialized
	 * @param text Button text
	 * @param ttt Tooltip text
	 * @param command Button's action command
	 * @return Initialized JButton
	 */
	private JButton initializeButton(JButton button, String text, String ttt, String command) {
		// The parameter is replaced immediately; callers must assign the returned button to their
		// field.
		button = new JButton();
		button.setText(text);
		button.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
		button.setToolTipText(ttt);
		button.setActionCommand(command);
		// 96×96 gives every main menu button the same square size regardless of its text.
		button.setPreferredSize(new Dimension(96, 96));
		return button;
	}
	
	/**
	 * Method, called in order to add the controller as an ActionListener
	 * @param al Controller needed as ActionListener
	 */
	public void addActionListener(ActionListener al) {
		btn_import.addActionListener(al);
		btn_enrich.addActionListener(al);
		btn_display.addActionListener(al);
		btn_export.addActionListener(al);
		btn_close.addActionListener(al);
		btn_settings.addActionListener(al);
		btn_exit.addActionListener(al);
		// Registers the same listener on the correspondence panel's two buttons, so it receives
		// "ac:manual_override" and "ac:enrichment_log" as well.
		pnl_correspondences.addActionListener(al);
	}
	
	/**
	 * Method, called in order to add the controller as an ListSelectionListener.
	 * @param sls Controller needed as an ListSelectionListener
	 */
	public void addListSelectionListener(ListSelectionListener sls) {
		lst_mapping.addListSelectionListener(sls);
	}
	
	/**
	 * Setter method, setting the value of the status label.
	 * @param text Status text to be set
	 */
	public void setStatusLabelText(String text) {
		lbl_status.setText(text);
	}
	
	/**
	 * Setter method, setting the content of the correspondences list.
	 * @param list Vector list of all correspondences to be set as items of the JList
	 */
	public void setListData(Vector<String> list) {
		lst_mapping.setListData(list);
	}
	
	/**
	 * Getter method, used to get the selected index of the correspondences list.
	 * @return Selected index
	 */
	public int getSelectedIndex() {
		// JList returns -1 when no entry is selected.
		return lst_mapping.getSelectedIndex();
	}
	
	/**
	 * Getter method, returning the correspondence information panel.
	 * @return Correspondence information panel.
	 */
	public CorrespondencePanel getCorrespondencePanel() {
		return pnl_correspondences;
	}
	
	/**
	 * Method, called in order to clear the items of the list.
	 */
	public void clearList() {
		// Setting an empty array also removes the selection, so getSelectedIndex returns -1
		// afterwards.
		lst_mapping.setListData(new String[0]);
	}
	
	/**
	 * Sets the view visible.
	 */
	public void makeVisible() {
		this.setVisible(true);
	}
	
	/**
	 * Getter method, returning the import button.
	 * @return JButton, representing the import button
	 */
	public JButton getImportButton() {
		return btn_import;
	}
	
	/**
	 * Getter method, returning the enrich button.
	 * @return JButton, representing the enrich button
	 */
	public JButton getEnrichButton() {
		return btn_enrich;
	}
	
	/**
	 * Getter method, returning the display button.
	 * @return JButton, representing the display button
	 */
	public JButton getDisplayButton() {
		return btn_display;
	}
	
	/**
	 * Getter method, returning the export button.
	 * @return JButton, representing the export button
	 */
	public JButton getExportButton() {
		return btn_export;
	}
	
	/**
	 * Getter method, returning the close button.
	 * @return JButton, representing the close button
	 */
	public JButton getCloseButton() {
		return btn_close;
	}
	
	/**
	 * Getter method, returning the settings button.
	 * @return JButton, representing the settings button
	 */
	public JButton getSettingsButton() {
		return btn_settings;
	}
	
	/**
	 * Getter method, returning the exit button.
	 * @return JButton, representing the exit button
	 */
	public JButton getExitButton() {
		return btn_exit;
	}
}
