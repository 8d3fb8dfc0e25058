/*
 * Adds to an imported correspondence a relation type and the ResultSet it came from. The type is
 * stored apart from the result set, so setType replaces it without touching the votes.
 */
package de.meltara.stroma.structure.correspondence;

import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.structure.ResultSet;
import de.meltara.stroma.structure.element.IElement;

/**
 * A correspondence after enrichment.
 */
public class EnrichedCorrespondence extends BaseCorrespondence implements IEnrichedCorrespondence {

	private ResultSet resultSet;
	private RelationType type;

	public EnrichedCorrespondence(IElement sourceElement, IElement targetElement, float confidence,
			ResultSet resultSet, RelationType type) {
		super(sourceElement, targetElement, confidence);
		this.resultSet = resultSet;
		this.type = type;
	}

	@Override
	public RelationType getCorrespondenceType() {
		return type;
	}

	@Override
	public void setType(RelationType type) {
		this.type = type;
	}

	@Override
	public ResultSet getResultSet() {
		return resultSet;
	}

	@Override
	public String getCorrespondenceInComaNotation() {
		// For example "- A.b <-> C.d: 0.5 [IS_A]"; the enum prints its constant name, or "null"
		// when no type is set.
		return "- " + getCorrespondenceAsString(true) + " [" + type + "]";
	}
}
