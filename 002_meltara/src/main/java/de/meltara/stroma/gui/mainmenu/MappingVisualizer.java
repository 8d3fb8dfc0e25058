/*
 * Formats correspondences as HTML display strings, one per correspondence in input order, each
 * naming the source element and then the target element.
 */
package de.meltara.stroma.gui.mainmenu;

import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;

import java.util.List;
import java.util.Vector;

public class MappingVisualizer {

	public Vector<String> getFormattedCorrespondences(List<? extends IBaseCorrespondence> correspondences) {

		Vector<String> list = new Vector<String>();

		for (IBaseCorrespondence correspondence : correspondences) {
			String sourceNode = correspondence.getSourceElement().getElementName();
			String targetNode = correspondence.getTargetElement().getElementName();

			// Italic source name, a line break, then four non-breaking-space entities that indent
			// the target name.
			final String corrString = 
				"<html><i> - " + sourceNode + "<br> &nbsp &nbsp &nbsp &nbsp " + targetNode + "</html>";
			list.add(corrString);

		}
		return list;

	}

}
