package de.meltara.stroma.parsing.parser;

import de.meltara.stroma.control.Logging;
import de.meltara.stroma.structure.correspondence.BaseCorrespondence;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.element.Element;
import de.meltara.stroma.structure.element.IElement;

import java.util.HashSet;

public class CSVMatchResultParser extends AbstractParser {

	public CSVMatchResultParser() {
		super();
	}

	/**
	 * This methods parses a CSV match result file. There has to be in each row a
	 * correspondence of the form nodePath1::nodePath2::confidence.
	 *
	 * @param CSLines
	 *            the lines of the file which contains all correspondences
	 * @param removeDuplicates
	 *            if true, all duplicates specified in the file are removed
	 */
	@Override
	public void parse(String[] CSLines, boolean removeDuplicates) {

		HashSet<String> set = new HashSet<String>();

		int counter = 0;
		for (String line : CSLines) {
			counter++;
			// split drops trailing empty fields, so "a::b::" counts as two columns.
			String[] fragments = line.split("::");
			if ((fragments.length > 3) || (fragments.length < 2)) {
				Logging.logger.error("Parse error. Illegal number of columns in CSV file (line "
						+ counter + ").");
				errors++;
				continue;
			}
			String sourcePath = fragments[0].trim();
			String targetPath = fragments[1].trim();
			IElement sourceNode = new Element(sourcePath, ".");
			IElement targetNode = new Element(targetPath, ".");
			float confidence = -1f;
			if (fragments.length == 3) {
				try {
					confidence = Float.parseFloat(fragments[2]);
				} catch (Exception e) {
					Logging.logger.error("Parse error. Illegal confidence value (line "
							+ counter + ").");
					errors++;
				}
			}

			// Keys use the trimmed paths, so "a :: b" and "a::b" are duplicates; only the first
			// occurrence is kept.
			String idString = sourcePath + "::" + targetPath;
			if (removeDuplicates && set.contains(idString))
				continue;
			// The key is recorded even when duplicates are kept.
			set.add(idString);
			elementProvider.addSourceElement(sourceNode);
			elementProvider.addTargetElement(targetNode);

			IBaseCorrespondence correspondence = new BaseCorrespondence(sourceNode, targetNode,
					confidence);

			baseMapping.addCorrespondence(correspondence);
		}
		baseMapping.setElementProvider(elementProvider);
	}
}
