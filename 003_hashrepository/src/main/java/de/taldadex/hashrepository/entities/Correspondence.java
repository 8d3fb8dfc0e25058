/*
 * Records one source and target concept name pair to be matched, together with the ResultPath
 * found for it and the time taken; these stay null and 0 until setResultPath sets both at once.
 */
package de.taldadex.hashrepository.entities;

public class Correspondence {

	private String sourceConcept;

	private String targetConcept;

	private ResultPath resultPath;

	private long processingTime;

	public Correspondence(final String sourceConcept,
			final String targetConcept) {
		this.sourceConcept = sourceConcept;
		this.targetConcept = targetConcept;

		this.resultPath = null;
		this.processingTime = 0;
	}

	public void setResultPath(final ResultPath resultPath,
			final long processingTime) {
		this.processingTime = processingTime;
		this.resultPath = resultPath;
	}

	public String getSourceConcept() {
		return this.sourceConcept;
	}

	public String getTargetConcept() {
		return this.targetConcept;
	}

	public ResultPath getResultPath() {
		return this.resultPath;
	}

	public long getProcessingTime() {
		return this.processingTime;
	}
}
