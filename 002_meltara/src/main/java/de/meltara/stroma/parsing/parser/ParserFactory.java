/*
 * Creates a fresh parser for the COMA or CSV import modes and returns null for any other mode.
 */
package de.meltara.stroma.parsing.parser;

import de.meltara.stroma.gui.importer.ImporterView;

public class ParserFactory {

	public AbstractParser getParser(ImporterView.ImportMode importMode) {

		switch (importMode) {
		case COMA:
			return new ComaMatchResultParser();

		case CSV:
			return new CSVMatchResultParser();

		default:
			return null;
		}
	}
}
