/*
 * Action-command strings that buttons carry and listeners switch on to tell which control fired. A
 * sender and a receiver match only when both use the same constant, so the values must stay
 * distinct. Each value starts with "ac:".
 */
package de.meltara.stroma.gui.constants;

public class ActionCommands {
	
	public final static String CANCEL = "ac:_cancel";
	public final static String OK = "ac:_ok";
	public final static String SAVE = "ac:_save";
	public final static String CLOSE = "ac:close";
	public final static String ENRICH = "ac:enrich";
	public final static String EXIT = "ac:exit";
	public final static String DISPLAY = "ac:display";
	public final static String EXPORT = "ac:export";
	public final static String IMPORT = "ac:import";
	public final static String SETTINGS = "ac:settings";
	public final static String MANUAL_OVERRIDE = "ac:manual_override";
	public final static String ENRICHMENT_LOG = "ac:enrichment_log";
	
	public final static String IMPORT_COMA = "ac:import_coma";
	public final static String IMPORT_CSV = "ac:import_csv";
	public final static String IMPORT_SAMPLE = "ac:import_sample";
	
	public final static String SETTINGS_RESET = "ac:reset";
	/**
	 * The three file-chooser commands are set on the select buttons of the export dialog, and
	 * ExportController maps each one to the path field it fills.
	 */
	public final static String FILECHOOSER_SRC_ONTOLOGY = "ac:fc_src_ontology";
	public final static String FILECHOOSER_TRG_ONTOLOGY = "ac:fc_trg_ontology";
	public final static String FILECHOOSER_MAPPING_DIRECTORY = "ac:fc_mapping";
		
}
