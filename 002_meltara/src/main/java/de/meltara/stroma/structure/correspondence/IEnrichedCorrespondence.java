package de.meltara.stroma.structure.correspondence;

import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.structure.ResultSet;

/**
 * A correspondence with a relation type and the strategy results it was derived from.
 */
public interface IEnrichedCorrespondence extends IBaseCorrespondence {

	public RelationType getCorrespondenceType();

	public void setType(RelationType type);

	public ResultSet getResultSet();

	/** "- source path <-> target path: confidence [TYPE]" */
	public String getCorrespondenceInComaNotation();
}
