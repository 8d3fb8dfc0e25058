/*
 * Runs the main menu of a Swing mapping tool. `initialize` loads the logger, the repository
 * provider, the configuration and two word-frequency lists. `buildMainMenu` creates the view and
 * registers the two listeners, which pass every button and list event to the private handlers. The
 * field `menuState` moves from INITIAL to MAPPING_LOADED on import, then to MAPPING_ENRICHED after
 * enrichment, and back to INITIAL on close. Each change goes through `setMenuStateText`, which
 * also enables or disables the buttons, so a handler is only reachable when the fields it reads
 * have been filled. Enrichment runs on its own thread and hands its UI updates back to the event
 * dispatch thread.
 */
package de.meltara.stroma.control;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.constants.StrategyType;
import de.meltara.stroma.enrichment.EnrichmentManager;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFInitializer;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFList;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFManager;
import de.meltara.stroma.gui.DetailedStatusView;
import de.meltara.stroma.gui.ExportPanel;
import de.meltara.stroma.gui.UniversalDialog;
import de.meltara.stroma.gui.constants.ActionCommands;
import de.meltara.stroma.gui.enrichmentlog.EnrichmentLogController;
import de.meltara.stroma.gui.enrichmentlog.EnrichmentLogView;
import de.meltara.stroma.gui.export.ExportController;
import de.meltara.stroma.gui.export.ExportView;
import de.meltara.stroma.gui.importer.ImportManager;
import de.meltara.stroma.gui.importer.ImporterController;
import de.meltara.stroma.gui.importer.ImporterView;
import de.meltara.stroma.gui.importer.ImporterView.ImportMode;
import de.meltara.stroma.gui.mainmenu.MainMenuView;
import de.meltara.stroma.gui.mainmenu.MainMenuView.MenuState;
import de.meltara.stroma.gui.settings.SettingsController;
import de.meltara.stroma.gui.settings.SettingsView;
import de.meltara.stroma.structure.ResultSet;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;
import de.meltara.stroma.structure.mapping.BaseMapping;
import de.meltara.stroma.structure.mapping.EnrichedMapping;
import de.taldadex.hashrepository.enums.Language;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The main controlling class which glues the view and the business logic
 * together and executes the software's logic. It waits for events, processes
 * them and initiates controllers for other views.
 */
public class Controller
{
    /**
     * Loaded once for the class; every dialog text and status text is looked up by key in this
     * bundle.
     */
    private final static ResourceBundle bundle = ResourceBundle
            .getBundle(FilePaths.BUNDLE);
    /**
     * Set only by `buildMainMenu`, so `buildMainMenu` must run before any handler or
     * `setMenuStateText` is called.
     */
    private MainMenuView view;
    /**
     * Decides both which buttons are enabled and whether `updateCorrespondencePanel` reads the
     * enriched mapping or the imported one.
     */
    private MenuState menuState;

    // our precious models
    private BaseMapping baseMapping;
    /**
     * Assigned on the enrichment worker thread and read afterwards by the event-thread handlers.
     */
    private EnrichedMapping enrichedMapping;
    /**
     * Always built for English, no matter which language the configuration loaded later in
     * `initialize` sets.
     */
    private RepositoryProvider repositoryProvider;
    private WFManager wordFrequencyManager;

    /**
     * Initialize all hashes, databases and resources.
     * 
     * Everything that needs to be loaded is loaded. 1) The Logger is initialized.
     * 2) A RepositoryProvider is created. 3) The properties are loaded -
     * especially settings.language!. 4) The wf-Manager is built.
     */
    public void initialize()
    {
        // Runs first because `ExitManager` writes through `Logging.logger`, which is only assigned
        // here.
        Logging.initializeLogger();
        System.out.println("Loading repository...");
        this.repositoryProvider = new RepositoryProvider(Language.ENGLISH);
        System.out.println("... Done.");

        // When loading fails, the IOException can only come from opening or reading the file, so
        // the settings classes keep their previous values.
        PropertiesLoader propertiesLoader = new PropertiesLoader();
        try
        {
            propertiesLoader.loadProperties();
        }
        catch (IOException e1)
        {
            JOptionPane.showMessageDialog(null, "Error while trying to read "
                    + "configuration file. STROMA will refer to the default "
                    + "values.");
        }

        System.out.println("The language is: "
                + ProgramSettings.language.toString());

        // word frequency
        WFList wfListEnglish = new WFList();
        // Each language gets its own list, and each list is filled by its own initializer.
        WFList wfListGerman = new WFList();
        WFInitializer wfInitializerEnglish = new WFInitializer(wfListEnglish);
        WFInitializer wfInitializerGerman = new WFInitializer(wfListGerman);

        // Both files load in one try block, so if the English file fails the German one is never
        // read. The manager is still built below with whatever the lists hold.
        try
        {
            wfInitializerEnglish.loadFile(FilePaths.WF_ENGLISH);
            wfInitializerGerman.loadFile(FilePaths.WF_GERMAN);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(null,
                    bundle.getString("controller.error_wf"));
            e.printStackTrace();
        }

        this.wordFrequencyManager = new WFManager(wfListEnglish, wfListGerman);
    }

    /**
     * `setMenuStateText` also sets the buttons, so after this call only the import button is
     * enabled.
     */
    public void buildMainMenu()
    {
        view = new MainMenuView();
        view.addActionListener(new MyActionListener());
        view.addListSelectionListener(new MyListSelectionListener());
        view.makeVisible();

        menuState = MenuState.INITIAL;
        setMenuStateText();

    }

    /**
     * Leave the application.
     */
    private void exit()
    {
        ExitManager.exit();
    }

    /**
     * Close the current selection.
     */
    private void close()
    {
        // Only the view is cleared; `baseMapping` and `enrichedMapping` keep their objects until
        // the next import or enrichment overwrites them.
        view.clearList();
        view.getCorrespondencePanel().clearLabels();

        menuState = MenuState.INITIAL;
        setMenuStateText();
    }

    /**
     * Reachable only through the display button, which is enabled only in MAPPING_ENRICHED, so
     * `enrichedMapping` has been set by then.
     */
    private void display()
    {
        String output = enrichedMapping.getCorrespondenceListAsString();
        JPanel panel = new ExportPanel(output);
        new UniversalDialog(panel, bundle.getString("display.title"),
                new Dimension(640, 480));
    }

    private void export()
    {
        // The controller is never used after construction; creating it is what connects the export
        // view to the enriched mapping.
        ExportView view = new ExportView();
        @SuppressWarnings("unused")
        ExportController controller = new ExportController(view, enrichedMapping);
    }

    private void loadMapping()
    {
        ImporterView importerView = new ImporterView();
        ImporterController controller = new ImporterController(importerView);
        String inputFile = controller.getInputFile();

        // A null file means no input was chosen, so state and view stay as they were.
        if (inputFile == null)
        {
            return;
        }

        ImportMode importMode = importerView.getImportMode();
        // The import mode is read before the dialog is disposed, because it comes from the
        // dialog's own controls.
        importerView.dispose();

        ImportManager importManager = new ImportManager();
        // The field is overwritten before the null check, so a parse failure leaves `baseMapping`
        // null while the state stays INITIAL.
        baseMapping = importManager.loadMapping(inputFile, importMode);

        if (baseMapping == null)
        {
            JOptionPane.showMessageDialog(null,
                    bundle.getString("Mainmenu.error.parsing"));
            return;
        }

        // Errors counted during import are reported, but the parsed mapping is still shown and
        // used.
        if (importManager.getNumberOfErrors() > 0)
        {
            JOptionPane.showMessageDialog(null,
                    bundle.getString("importer.error.erros"), "Error!",
                    JOptionPane.ERROR_MESSAGE);
        }

        // An empty mapping leaves the list untouched and the state at INITIAL, so import stays
        // available.
        if (baseMapping.getFormattedCorrespondences().size() == 0)
        {
            return;
        }

        // List row i now stands for correspondence i of `baseMapping`; `updateCorrespondencePanel`
        // relies on this order.
        view.setListData(baseMapping.getFormattedCorrespondences());
        menuState = MenuState.MAPPING_LOADED;
        setMenuStateText();
    }

    /**
     * Starts the enrichment process.
     */
    private void enrichment()
    {
        // start enrichment process in new thread
        Runnable task = new Runnable()
        {
            // Runs off the event thread, so the status dialog can update while `process` works
            // through the whole mapping with the current settings and language.
            @Override
            public void run()
            {
                // start enrichment
                EnrichmentManager enrichmentManager = new EnrichmentManager(
                        baseMapping, repositoryProvider, wordFrequencyManager,
                        ProgramSettings.language);

                DetailedStatusView statusView = new DetailedStatusView(
                        "Work in progress...");

                enrichmentManager.process(statusView);

                // Assigned before the update task is posted, so that task reads the new enriched
                // mapping.
                enrichedMapping = enrichmentManager.getEnrichedMapping();
                statusView.shutDialog();

                // update view on the event dispatch thread, where the list and buttons are read
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Replacing the list data makes row indices refer to `enrichedMapping`
                        // from now on, as `manualOverride` and `enrichmentLog` expect.
                        view.setListData(enrichedMapping.getFormattedCorrespondences());
                        // Runs before the state changes, so it still reads the imported data. Its
                        // MAPPING_ENRICHED branch only applies on the next refresh.
                        updateCorrespondencePanel();
                        menuState = MenuState.MAPPING_ENRICHED;
                        setButtonState();
                        setMenuStateText();
                    }
                });

            }
        };
        // start thread
        Thread t = new Thread(task);
        // The event thread returns at once; the menu stays responsive while enrichment runs.
        t.start();
    }

    /**
     * Every state change passes through here, so the status text and the button states never fall
     * out of step.
     */
    private void setMenuStateText()
    {
        String text = "";

        // The switch has no default branch, so a state not listed here would leave the label
        // empty.
        switch (menuState)
        {
        case INITIAL:
            text = bundle.getString("mainmenu.state.initial");
            break;
        case MAPPING_LOADED:
            text = bundle.getString("mainmenu.state.loaded");
            break;
        case MAPPING_ENRICHED:
            text = bundle.getString("mainmenu.state.enriched");
            break;
        }

        view.setStatusLabelText(text);

        setButtonState();
    }

    /**
     * Activates and deactivates buttons depending on the menu state.
     */
    private void setButtonState()
    {
        // For these three states exactly one block matches. Only INITIAL allows import,
        // MAPPING_LOADED allows enrich and close, and MAPPING_ENRICHED allows export, display,
        // close and the panel's own buttons.
        if (menuState == MenuState.INITIAL)
        {
            view.getImportButton().setEnabled(true);
            view.getEnrichButton().setEnabled(false);
            view.getExportButton().setEnabled(false);
            view.getDisplayButton().setEnabled(false);
            view.getCloseButton().setEnabled(false);
            view.getCorrespondencePanel().setButtonState(false);
        }

        if (menuState == MenuState.MAPPING_LOADED)
        {
            view.getImportButton().setEnabled(false);
            view.getEnrichButton().setEnabled(true);
            view.getExportButton().setEnabled(false);
            view.getDisplayButton().setEnabled(false);
            view.getCloseButton().setEnabled(true);
            view.getCorrespondencePanel().setButtonState(false);
        }

        if (menuState == MenuState.MAPPING_ENRICHED)
        {
            view.getImportButton().setEnabled(false);
            view.getEnrichButton().setEnabled(false);
            view.getExportButton().setEnabled(true);
            view.getDisplayButton().setEnabled(true);
            view.getCloseButton().setEnabled(true);
            view.getCorrespondencePanel().setButtonState(true);
        }

    }

    /**
     * Called on every selection change, after enrichment and after a manual override. It rebuilds
     * the detail panel from the selected row.
     */
    private void updateCorrespondencePanel()
    {
        int selectedIndex = view.getSelectedIndex();
        if (selectedIndex == -1)
        {
            // no selection, return
            return;
        }

        // Before enrichment list row i is correspondence i of the base mapping; after it, row i of
        // the enriched mapping, which may hold fewer correspondences.
        IBaseCorrespondence baseCorrespondence = baseMapping
                .getCorrespondences().get(selectedIndex);
        // Stays null until enrichment, which sends the code below down its import-only branch.
        IEnrichedCorrespondence enrichedCorrespondence = null;

        // update correspondence panel
        if (menuState == MenuState.MAPPING_ENRICHED && enrichedMapping != null)
        {
            // use enriched data
            enrichedCorrespondence = enrichedMapping
                    .getCorrespondences().get(selectedIndex);
        }

        // Stays empty when only imported data is shown, so the panel shows no relation type before
        // enrichment.
        String relationType = "";
        float confidence;
        String confidenceString = "";

        if (enrichedCorrespondence != null)
        {
            // use enriched data
            baseCorrespondence = enrichedCorrespondence;
            relationType = enrichedCorrespondence.getCorrespondenceType()
                    .toString();
            confidence = enrichedCorrespondence.getConfidence();
        }
        else
        {
            // use data from import
            confidence = baseCorrespondence.getConfidence();
        }

        // -1 marks a missing confidence. For example, -1f shows "n/a", while 0.75f falls through
        // to the else branch.
        if (confidence == -1f)
        {
            confidenceString = "n/a";
        }
        else
        {
            // Concatenation uses Float's text form, so 0.75f becomes "0.75".
            confidenceString = confidence + "";
        }

        // base information
        view.getCorrespondencePanel().setBaseInformation(
                baseCorrespondence.getSourceElement().getElementPath(),
                baseCorrespondence.getTargetElement().getElementPath(),
                confidenceString, relationType);

        // strategy information
        if (enrichedCorrespondence != null)
        {
            // One relation type is shown for each of the seven strategies, in the order the panel
            // expects its arguments.
            ResultSet resultSet = enrichedCorrespondence.getResultSet();

            view.getCorrespondencePanel().setStrategyInformation(
                    resultSet.getTypeByStrategy(
                            StrategyType.COMPOUND_HEAD_MATCH).toString(),
                    resultSet.getTypeByStrategy(
                            StrategyType.COMPOUND_MODIFIER_MATCH).toString(),
                    resultSet.getTypeByStrategy(
                            StrategyType.BACKGROUND_KNOWLEDGE).toString(),
                    resultSet.getTypeByStrategy(StrategyType.ITEMIZATION)
                            .toString(),
                    resultSet.getTypeByStrategy(StrategyType.STRUCTURE)
                            .toString(),
                    resultSet.getTypeByStrategy(StrategyType.MULTIPLE_LINKAGE)
                            .toString(),
                    resultSet.getTypeByStrategy(StrategyType.WORD_FREQUENCY)
                            .toString());
        }
    }

    /**
     * Lets the user replace the relation type of the selected enriched correspondence. The six
     * types with ids 0 to 5 are offered.
     */
    private void manualOverride()
    {
        int selectedIndex = view.getSelectedIndex();

        if (selectedIndex == -1)
        {
            // nothing selected
            JOptionPane.showMessageDialog(null,
                    bundle.getString("mainmenu.manual_override.warning"));
            return;
        }

        // Indexes `enrichedMapping` directly; the panel button that leads here is enabled only in
        // MAPPING_ENRICHED.
        IEnrichedCorrespondence correspondence = enrichedMapping
                .getCorrespondences().get(selectedIndex);

        String options[] =
        { RelationType.getTypeFromId(0).toString(),
                RelationType.getTypeFromId(1).toString(),
                RelationType.getTypeFromId(2).toString(),
                RelationType.getTypeFromId(3).toString(),
                RelationType.getTypeFromId(4).toString(),
                RelationType.getTypeFromId(5).toString() };

        // The returned object is one of the `options` strings, which makes the cast hold.
        String input = (String) JOptionPane.showInputDialog(null, bundle
                .getString("mainmenu.manual_override.label"),
                bundle.getString("mainmenu.manual_override.title"),
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

        // null if canceled
        if (input == null)
        {
            return;
        }

        // `valueOf` matches enum constant names, so this lookup depends on each type's `toString`
        // returning its constant name.
        RelationType relationType = RelationType.valueOf(input);

        // The correspondence is changed in place, so export and display see the override without
        // any copy being made.
        correspondence.setType(relationType);

        updateCorrespondencePanel();
    }

    /**
     * Opens an <code>EnrichmentLogView</code> listing the enrichment log of
     * the selected correspondence.
     */
    private void enrichmentLog()
    {
        // Reuses the manual-override warning text for an empty selection.
        int selectedIndex = view.getSelectedIndex();

        if (selectedIndex == -1)
        {
            // nothing selected
            JOptionPane.showMessageDialog(null,
                    bundle.getString("mainmenu.manual_override.warning"));
            return;
        }

        IEnrichedCorrespondence correspondence = enrichedMapping
                .getCorrespondences().get(selectedIndex);

        // This local view shadows the main menu field of the same name. The log comes from the
        // selected row's result set.
        EnrichmentLogView view = new EnrichmentLogView(correspondence
                .getResultSet().getEnrichmentLog());
        @SuppressWarnings("unused")
        EnrichmentLogController controller = new EnrichmentLogController(view);
    }

    /**
     * Opens the settings dialog. Any change it makes takes effect through its own controller; this
     * class neither reloads properties nor changes state.
     */
    private void settings()
    {
        SettingsView view = new SettingsView();
        @SuppressWarnings("unused")
        SettingsController controller = new SettingsController(view);
    }

    /**
     * Dispatches on the action command string. A command matching none of the cases is silently
     * ignored.
     */
    private class MyActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            String cmd = evt.getActionCommand();

            switch (cmd)
            {
            case ActionCommands.EXIT:
                exit();
                break;
            case ActionCommands.ENRICH:
                enrichment();
                break;
            case ActionCommands.EXPORT:
                export();
                break;
            case ActionCommands.DISPLAY:
                display();
                break;
            case ActionCommands.CLOSE:
                close();
                break;
            case ActionCommands.IMPORT:
                loadMapping();
                break;
            case ActionCommands.MANUAL_OVERRIDE:
                manualOverride();
                break;
            case ActionCommands.ENRICHMENT_LOG:
                enrichmentLog();
                break;
            case ActionCommands.SETTINGS:
                settings();
                break;
            }

        }
    }

    /**
     * Refreshes the detail panel on every selection event, including the intermediate ones fired
     * while a selection is still adjusting.
     */
    private class MyListSelectionListener implements ListSelectionListener
    {

        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            updateCorrespondencePanel();
        }
    }

}
