/*
 * A Path copied for a result and annotated with a confidence and a path type; confidence stays 0.0
 * and type null until set.
 */
package de.taldadex.hashrepository.entities;

import de.taldadex.hashrepository.enums.PathType;

public class ResultPath extends Path {
	private static final long serialVersionUID = 1L;

	private double confidence;

	private PathType type;

	public ResultPath(final Path path) {
		super(path.getConcepts(), path.getRelations());
	}

	public void setConfidence(final double confidence) {
		this.confidence = confidence;
	}

	public void setType(final PathType type) {
		this.type = type;
	}

	public double getConfidence() {
		return this.confidence;
	}

	public PathType getType() {
		return this.type;
	}

}
