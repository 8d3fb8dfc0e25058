package de.meltara.stroma.parsing.parser;

import de.meltara.stroma.structure.mapping.BaseMapping;
import de.meltara.stroma.structure.mapping.ElementProvider;

public abstract class AbstractParser {

	protected BaseMapping baseMapping;

	protected ElementProvider elementProvider;

	/**
	 * Counts rejected lines and bad values; it is set only in the constructors, so parsing again
	 * with the same parser adds to the earlier count.
	 */
	protected int errors;

	protected AbstractParser() {
		baseMapping = new BaseMapping();
		elementProvider = new ElementProvider();
		errors = 0;
	}

	/**
	 * The parameter is the mapping that parsed correspondences are added to.
	 */
	protected AbstractParser(BaseMapping correspondenceProvider) {
		baseMapping = correspondenceProvider;
		elementProvider = new ElementProvider();
		errors = 0;
	}

	protected AbstractParser(BaseMapping correspondenceProvider,
			ElementProvider elementProvider) {
		this.baseMapping = correspondenceProvider;
		this.elementProvider = elementProvider;
		errors = 0;
	}

	public BaseMapping getMapping() {

		return baseMapping;
	}

	public int getNumberOfErrors() {
		return errors;
	}

	/**
	 * This method is used to parse the match results.
	 * After calling this method, a correspondence provider and element provider can be
	 * used to access the parsed data.
	 * @param matchResultLines the lines of the file which contains all correspondences
	 * @param removeDuplicates if true, all duplicates specified in the file are removed
	 */
	public abstract void parse(String[] matchResultLines,
			boolean removeDuplicates);

}
