/*
 * Swing window with an input row on top and four list columns below, each with a counter label. It
 * only builds and exposes components. A controller attaches listeners and pushes data through the
 * numbered setters, clear methods and getters. Columns are addressed by number 1 to 4, in the
 * order they are laid out from left to right.
 */
package de.taldadex.hashrepository.explorer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionListener;

public class ExplorerView extends JFrame {

	private static final long serialVersionUID = 1L;

	private Container container;

	private JTextField textfield_input;

	private JList<String> list1;
	private JList<String> list2;
	private JList<String> list3;
	private JList<String> list4;

	private JLabel label_counter1;
	private JLabel label_counter2;
	private JLabel label_counter3;
	private JLabel label_counter4;

	private JButton button_go;

	public ExplorerView() {
		container = getContentPane();
		// Gaps of 10 pixels horizontally and vertically separate the input area from the columns.
		container.setLayout(new BorderLayout(10, 10));
		container.add(getNorthernPanel(), "North");
		container.add(getCentralPanel(), "Center");

		setTitle("SemRep Explorer");
		setSize(1200, 800);
		setLocation(80, 80);
	}

	private JPanel getNorthernPanel() {
		// Three grid rows: the first holds a blank label as vertical spacing and the second holds
		// the input row.
		JPanel panelNorth = new JPanel(new GridLayout(3, 1));
		panelNorth.add(new JLabel(" "));
		JPanel panelInput = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
		JLabel label = new JLabel("Insert a concept name:");
		label.setFont(new Font("SansSerif", Font.BOLD, 14));
		panelInput.add(label);
		textfield_input = new JTextField();
		textfield_input.setFont(new Font("SansSerif", Font.BOLD, 14));
		textfield_input.setPreferredSize(new Dimension(200, 22));
		panelInput.add(textfield_input);
		button_go = new JButton("GO!");
		button_go.setPreferredSize(new Dimension(80, 25));
		// The controller's action listener reacts only to this command string, so both classes
		// must use the same constant.
		button_go.setActionCommand(ExplorerController.AC_GO_BUTTON);
		panelInput.add(button_go);

		panelNorth.add(panelInput);
		return panelNorth;
	}

	private JPanel getCentralPanel() {
		// One row of four equal-width cells, one per column.
		JPanel panelCenter = new JPanel(new GridLayout(1, 4));

		list1 = new JList<String>();
		list2 = new JList<String>();
		list3 = new JList<String>();
		list4 = new JList<String>();
		// A single space instead of empty text gives the label its height before the first count
		// is set.
		label_counter1 = new JLabel(" ");
		label_counter2 = new JLabel(" ");
		label_counter3 = new JLabel(" ");
		label_counter4 = new JLabel(" ");

		panelCenter.add(buildColumnPanel(list1, label_counter1));
		panelCenter.add(buildColumnPanel(list2, label_counter2));
		panelCenter.add(buildColumnPanel(list3, label_counter3));
		panelCenter.add(buildColumnPanel(list4, label_counter4));

		return panelCenter;
	}

	/**
	 * Shared by all four columns so they get the same font and layout, with the list in the center
	 * and the counter label below it.
	 */
	private JPanel buildColumnPanel(JList<String> list, JLabel label) {
		Font font = new Font("SansSerif", Font.BOLD, 14);
		JPanel panelColumn = new JPanel(new BorderLayout(10, 10));
		list.setFont(font);
		JScrollPane scrollPane = new JScrollPane(list);
		panelColumn.add(new JScrollPane(scrollPane), "Center");
		panelColumn.add(label, "South");
		return panelColumn;
	}

	public void setVisible() {
		setVisible(true);
	}

	public void addActionListener(ActionListener al) {
		button_go.addActionListener(al);
	}

	/**
	 * Only the first three lists are wired, so a selection in list 4 triggers nothing.
	 */
	public void addListSelectionListener(ListSelectionListener lsl1,
			ListSelectionListener lsl2, ListSelectionListener lsl3) {
		list1.addListSelectionListener(lsl1);
		list2.addListSelectionListener(lsl2);
		list3.addListSelectionListener(lsl3);
	}

	public void clearList1() {
		list1.setListData(new Vector<String>());
	}

	public void clearList2() {
		list2.setListData(new Vector<String>());
	}

	public void clearList3() {
		list3.setListData(new Vector<String>());
	}

	public void clearList4() {
		list4.setListData(new Vector<String>());
	}

	/**
	 * Replaces the list's whole model with the given array, so the previous contents and selection
	 * are not kept.
	 */
	public void setListData1(String[] data) {
		clearList1();
		list1.setListData(data);
	}

	public void setListData2(String[] data) {
		clearList2();
		list2.setListData(data);
	}

	public void setListData3(String[] data) {
		clearList3();
		list3.setListData(data);
	}

	public void setListData4(String[] data) {
		clearList4();
		list4.setListData(data);
	}

	public String getInputText() {
		return textfield_input.getText();
	}

	/**
	 * Returns null when nothing is selected in list 1.
	 */
	public String getSelectedValue1() {
		return list1.getSelectedValue();
	}

	public String getSelectedValue2() {
		return list2.getSelectedValue();
	}

	public String getSelectedValue3() {
		return list3.getSelectedValue();
	}

	public String getSelectedValue4() {
		return list4.getSelectedValue();
	}

	/**
	 * Reads each list's current model size, so it must be called after the lists change. For
	 * example, 12 entries in list 2 show "12 concepts".
	 */
	public void setCounterData() {
		label_counter1.setText(list1.getModel().getSize() + " concepts");
		label_counter2.setText(list2.getModel().getSize() + " concepts");
		label_counter3.setText(list3.getModel().getSize() + " concepts");
		label_counter4.setText(list4.getModel().getSize() + " concepts");
	}

}
