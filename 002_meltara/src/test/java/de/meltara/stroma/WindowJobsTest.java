/*
 * Drives the real Swing window from the test thread. A job starts with a button click queued on
 * the event thread, and the test then polls until the expected window, dialog or button state
 * appears. Windows and components are found by class and by button text through a recursive search
 * of the component tree, and changes to selection or combo boxes run on the event thread through
 * onEdt. Tests that touch the configuration file restore it in a finally block, and the class is
 * skipped when no display exists.
 */
package de.meltara.stroma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.meltara.stroma.control.Controller;
import de.meltara.stroma.gui.enrichmentlog.EnrichmentLogView;
import de.meltara.stroma.gui.export.ExportView;
import de.meltara.stroma.gui.importer.ImporterView;
import de.meltara.stroma.gui.mainmenu.MainMenuView;
import de.meltara.stroma.gui.settings.SettingsController;
import de.meltara.stroma.gui.settings.SettingsView;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window's jobs, driven through its buttons (needs a display, e.g. Xvfb).
 */
public class WindowJobsTest {

	/**
	 * A relative path, so the tests must run from the module folder; three tests read, edit or
	 * move this file.
	 */
	private static final Path CONFIGURATION = Paths.get("prog/configuration.properties");

	@BeforeClass
	public static void needsDisplay() {
		// Assume marks the tests as skipped, not failed, on a headless JVM.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void sampleIsImportedEnrichedOverriddenAndLogged() throws Exception {
		Controller controller = new Controller();
		controller.initialize();
		controller.buildMainMenu();
		MainMenuView view = waitFor(MainMenuView.class);
		try {
			assertTrue(view.getImportButton().isEnabled());
			// Before an import, Enrich is disabled while Import is enabled.
			assertFalse(view.getEnrichButton().isEnabled());

			click(view.getImportButton());
			ImporterView importer = waitFor(ImporterView.class);
			// Sample fills the importer and OK imports it; Enrich becomes enabled only once the
			// mapping has arrived.
			click(button(importer, "Sample"));
			click(button(importer, "OK"));
			waitUntil(() -> view.getEnrichButton().isEnabled());

			click(view.getEnrichButton());
			// Export turning on is taken as the sign that enrichment has finished.
			waitUntil(() -> view.getExportButton().isEnabled());

			// the last enriched row; the base mapping's row 8 was removed by the enrichment
			JList<?> list = findAll(view, JList.class).get(0);
			// The selection is changed on the event thread and waited for, so the labels read next
			// reflect row 8.
			onEdt(() -> {
				list.setSelectedIndex(8);
				return null;
			});
			// Row 8 shows the pair's paths, confidence 0.9, the verified type IS_A and the voted
			// type EQUAL.
			assertTrue(labels(view).containsAll(List.of("Car.Wheel", "Vehicle.Wheel", "0.9", "IS_A", "EQUAL")));

			click(button(view, "Override type"));
			// The override asks through a modal option pane with a combo box, and PART_OF is
			// picked before OK.
			JOptionPane input = waitForOptionPane();
			onEdt(() -> {
				findAll(input, JComboBox.class).get(0).setSelectedItem("PART_OF");
				return null;
			});
			click(button(input, "OK"));
			waitUntil(() -> labels(view).contains("PART_OF"));

			click(button(view, "Enrichment log"));
			EnrichmentLogView log = waitFor(EnrichmentLogView.class);
			// The enrichment log window must show six tabs.
			assertEquals(6, findAll(log, JTabbedPane.class).get(0).getTabCount());
			click(button(log, "Close"));
			waitUntil(() -> !log.isShowing());

			click(view.getCloseButton());
			// Close resets the buttons: Import is enabled again and Export is disabled.
			waitUntil(() -> view.getImportButton().isEnabled() && !view.getExportButton().isEnabled());
		} finally {
			// Disposed in finally, so a failed assertion does not leave the main window open for
			// the next test.
			view.dispose();
		}
	}

	@Test
	public void settingsAreSavedAndResetFromTheBackup() throws Exception {
		// The original bytes are kept so the finally can restore the file whatever the test does.
		byte[] original = Files.readAllBytes(CONFIGURATION);
		try {
			SettingsView settings = openSettings();
			onEdt(() -> {
				settings.setText(settings.getText() + "# edited\n");
				return null;
			});
			click(button(settings, "Save"));
			waitUntil(() -> !settings.isShowing());
			// Save writes the edited text back as it stands, so the file now ends with its former
			// last line followed by the appended comment.
			assertTrue(new String(Files.readAllBytes(CONFIGURATION)).endsWith("enable_word-frequency=true\n# edited\n"));

			SettingsView again = openSettings();
			click(button(again, "Reset"));
			// Reset asks for confirmation; after Yes the file must equal the backup byte for byte.
			click(button(waitForOptionPane(), "Yes"));
			waitUntil(() -> !again.getText().contains("# edited"));
			assertArrayEquals(Files.readAllBytes(Paths.get("prog/configuration_backup.properties")),
					Files.readAllBytes(CONFIGURATION));
			click(button(again, "Cancel"));
			waitUntil(() -> !again.isShowing());
		} finally {
			Files.write(CONFIGURATION, original);
		}
	}

	@Test
	public void unreadableConfigurationIsNamedInTheMessage() throws Exception {
		Path moved = CONFIGURATION.resolveSibling("configuration.properties.moved");
		// Moving the file away makes the read fail while keeping it for the finally to move back.
		Files.move(CONFIGURATION, moved);
		try {
			// Started on its own thread because the modal dialogs would block the caller.
			new Thread(() -> new SettingsController(new SettingsView())).start();
			JOptionPane message = waitForOptionPane();
			// The message must name the configuration file; after OK the settings dialog still
			// opens and is closed with Cancel.
			assertEquals("Trying to read the configuration file caused an error.", message.getMessage());
			click(button(message, "OK"));
			SettingsView settings = waitFor(SettingsView.class);
			click(button(settings, "Cancel"));
			waitUntil(() -> !settings.isShowing());
		} finally {
			Files.move(moved, CONFIGURATION);
		}
	}

	@Test
	public void exportDialogHasItsOwnTitle() {
		ExportView view = new ExportView();
		assertEquals("Export mapping", view.getTitle());
		view.dispose();
	}

	private static SettingsView openSettings() throws Exception {
		// the modal dialog blocks the thread that opens it
		new Thread(() -> new SettingsController(new SettingsView())).start();
		SettingsView settings = waitFor(SettingsView.class);
		// Waits until the configuration text has reached the view, recognised by its language=
		// key.
		waitUntil(() -> settings.getText().contains("language="));
		return settings;
	}

	private static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
		// Polls all showing windows every 100 ms, up to 300 times or about 30 seconds, and returns
		// the first one of the given class.
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && type.isInstance(window)) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No window " + type.getSimpleName());
	}

	private static JOptionPane waitForOptionPane() throws InterruptedException {
		// Any showing dialog that contains an option pane qualifies, and the first pane found in
		// it is returned.
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog) {
					List<JOptionPane> panes = findAll((JDialog) window, JOptionPane.class);
					if (!panes.isEmpty()) {
						return panes.get(0);
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No message dialog");
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// The condition is checked once more, so a timeout fails with an assertion instead of
		// returning silently.
		assertTrue(condition.getAsBoolean());
	}

	private static <T> T onEdt(Callable<T> task) throws Exception {
		// FutureTask carries the result or the exception back from the event thread; get rethrows
		// a failure wrapped in an ExecutionException.
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	private static void click(AbstractButton button) {
		// The click is queued and not waited for, so a click that opens a modal dialog does not
		// block the test thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	private static AbstractButton button(Container container, String text) {
		// Returns the first button, in depth-first order, whose text matches exactly.
		for (AbstractButton button : findAll(container, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("No button " + text);
	}

	private static List<String> labels(Container container) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : findAll(container, JLabel.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	/**
	 * Checks each child and then descends into it, so a matching container comes before the
	 * matches inside it.
	 */
	private static <T extends Component> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		return found;
	}
}
