package de.meltara.stroma.gui.importer;

import de.meltara.stroma.parsing.parser.AbstractParser;
import de.meltara.stroma.parsing.parser.ParserFactory;
import de.meltara.stroma.structure.mapping.BaseMapping;

public class ImportManager {
	/**
	 * Number of errors after parsing a mapping in ImportManager
	 */
	private int errors;
	
	/**
	 * Returns the mapping based on the string containing the mapping and 
	 * the used import mode.
	 * @param mappingFile String of the mapping
	 * @param importMode Enum, defining import mode for parsing
	 * @return Extracted BaseMapping
	 */
	public BaseMapping loadMapping(String mappingFile, ImporterView.ImportMode importMode){
		// String.split drops trailing empty strings, so "a\nb\n\n" gives two lines, ["a", "b"]; a
		// "\r" from CRLF input stays on each line. mappingFile must not be null.
		String[] correspondences = mappingFile.split("\n");
		ParserFactory pf = new ParserFactory();
		AbstractParser parser = pf.getParser(importMode);
		return loadMapping(parser, correspondences);
	}
	
	/**
	 * Returns the mapping based on an array containing the mapping correspondences
	 * and the used parser. Parses the correspondences with the given parser and returns the mapping.
	 * @param parser Instance of a subtype of the AbstractParser class
	 * @param correspondences Mapping correspondences as strings
	 * @return Extracted BaseMapping
	 */
	private BaseMapping loadMapping(AbstractParser parser, String[] correspondences) {
		parser.parse(correspondences, true);
		// Overwritten on every load, so it holds only the most recent parse's count; it is 0
		// before the first load.
		errors = parser.getNumberOfErrors();
		return parser.getMapping();
	}
	
	/**
	 * Returns the number of errors detected during parsing a mapping
	 * @return Number of errors detected during parsing
	 */
	public int getNumberOfErrors() {
		return errors;
	}	
}
