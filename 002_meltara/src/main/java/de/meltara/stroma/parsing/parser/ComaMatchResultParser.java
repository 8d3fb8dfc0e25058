/*
 * Parses result lines of the form "- source<->target: confidence" into correspondences added to
 * the inherited mapping, registering each source and target element, and finally hands the element
 * provider to the mapping. Blank lines are skipped; malformed lines are logged, counted in errors,
 * and then skipped.
 */
package de.meltara.stroma.parsing.parser;

import de.meltara.stroma.control.Logging;
import de.meltara.stroma.structure.correspondence.BaseCorrespondence;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.element.Element;
import de.meltara.stroma.structure.element.IElement;

import java.util.HashSet;

public class ComaMatchResultParser extends AbstractParser {


	public ComaMatchResultParser() {
		super();
	}

	@Override
	public void parse(String[] COMALines, boolean removeDuplicates) {

		HashSet<String> set = new HashSet<String>();

		int i = 0;
		// i is the zero-based line index that the error messages report.
		for (i = 0; i < COMALines.length; i++) {

			String line = COMALines[i].trim();

			if (line.length() == 0)
				continue;

			if (!line.contains("<->")){
				Logging.logger.error("Parse error. Illegal number of columns in CSV file (line "
						+ i + ").");
				errors++;
				continue;
			}

			// Assumes the dash is followed by one space; for "- a<->b: 0.8" this leaves "a<->b:
			// 0.8".
			if (line.startsWith("-"))
				line = line.substring(2);					// Removes "- "

			line = line.trim();

			// Splitting "a<->b: 0.8" on ": " gives ["a<->b", "0.8"]; a path containing ": " yields
			// more fragments and is rejected.
			String[] fragments = line.split(": "); 		// Splits between confidence and correspondence

			if (fragments.length != 2){
				Logging.logger.error("Parse error. Illegal number of columns in COMA file (line "
						+ i + ").");
				errors++;
				continue;				
			}

			String str = fragments[1];

			str = str.trim();
			float confidence;

			try {
				confidence = Float.parseFloat(str);
			} catch (Exception e) {
				Logging.logger.error("Parse error. Illegal confidence value (line "
						+ i + ").");
				errors++;
				continue;
			}
			String[] correspondences = fragments[0].split("<->");	// Splits nodePath1 from nodePath2

			IElement sourceElement = new Element(correspondences[0], ".");
			IElement targetElement = new Element(correspondences[1], ".");

			// The set records every pair even when removeDuplicates is false; only the check
			// depends on the flag.
			String idString = correspondences[0]+ "::" + correspondences[1];
			if(removeDuplicates && set.contains(idString))
				continue;
			set.add(idString);

			elementProvider.addSourceElement(sourceElement);
			elementProvider.addTargetElement(targetElement);

			IBaseCorrespondence correspondence = new BaseCorrespondence(sourceElement, targetElement,
					confidence);
			baseMapping.addCorrespondence(correspondence);
		}
		baseMapping.setElementProvider(elementProvider);
	}
}
