/*
 * Builds a three-relation English repository, attaches ExplorerController to a fresh ExplorerView
 * and drives the view as a user would: text into the first text field, a click on the first
 * button, then a selection in the first list. Widgets are found by flattening the content pane
 * depth-first and taking the nth of a type, so the test depends on the order in which the view
 * adds them. Every Swing call goes through invokeAndWait, and the view is disposed even when an
 * assertion fails.
 */
package de.taldadex.hashrepository.explorer;

import static org.junit.Assert.assertEquals;

import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.repository.Repository;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** GO fills the first list with the concept's targets; a selection fills the next list. Needs a display. */
public class ExplorerTest {

	@Test
	public void goAndSelectionFillTheLists() throws Exception {
		// On a headless JVM the test is reported as skipped instead of failing on window creation.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Repository repository = new Repository(Language.ENGLISH);
		repository.addRelation("car", "vehicle", Resource.WORDNET, PathType.IS_A, Language.ENGLISH, false, true);
		repository.addRelation("truck", "vehicle", Resource.WORDNET, PathType.IS_A, Language.ENGLISH, false, true);
		repository.addRelation("wheel", "car", Resource.WORDNET, PathType.PART_OF, Language.ENGLISH, false, true);

		ExplorerView view = new ExplorerView();
		List<Component> components = new ArrayList<Component>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				new ExplorerController(repository, view);
				collect(view.getContentPane(), components);
				// The padded, capitalised input is still expected to match "car": the outgoing
				// IS_A target and the incoming PART_OF source.
				find(components, JTextField.class, 0).setText(" Car ");
				find(components, JButton.class, 0).doClick();
			});
			assertEquals(Arrays.asList("vehicle", "wheel"), items(find(components, JList.class, 0)));

			// Selecting "vehicle" fires the list's selection listeners; the second list is then
			// expected to hold both concepts that are IS_A vehicle.
			SwingUtilities.invokeAndWait(() -> find(components, JList.class, 0).setSelectedValue("vehicle", false));
			assertEquals(Arrays.asList("car", "truck"), items(find(components, JList.class, 1)));
		} finally {
			SwingUtilities.invokeAndWait(view::dispose);
		}
	}

	/**
	 * Pre-order walk: each component is added before its own children, which fixes the indices
	 * used by find.
	 */
	private static void collect(Container container, List<Component> components) {
		for (Component component : container.getComponents()) {
			components.add(component);
			if (component instanceof Container) {
				collect((Container) component, components);
			}
		}
	}

	/**
	 * Index counts from 0 among components of that type; get throws NoSuchElementException when
	 * there are fewer.
	 */
	private static <T> T find(List<Component> components, Class<T> type, int index) {
		return components.stream().filter(type::isInstance).map(type::cast).skip(index).findFirst().get();
	}

	private static List<Object> items(JList<?> list) throws Exception {
		List<Object> items = new ArrayList<Object>();
		SwingUtilities.invokeAndWait(() -> {
			ListModel<?> model = list.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				items.add(model.getElementAt(i));
			}
		});
		return items;
	}
}
