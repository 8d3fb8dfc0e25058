package de.meltara.stroma.structure;

import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.config.settings.StrategyWeights;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.constants.StrategyType;
import de.meltara.stroma.structure.correspondence.EnrichmentLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * The results of the strategies for one correspondence and their weighted vote.
 * <p>
 * Each strategy votes for its type with its weight (StrategyWeights) times its confidence;
 * UNDECIDED and null results do not vote. The type with the highest score wins, the first in the
 * order of RelationType on a tie. Without any vote the result is UNDECIDED, or EQUAL when
 * ProgramSettings.undecidedAsEqual is set.
 * <p>
 * The type confidence "without heuristics" is the winner's share of all votes; it leaves out the
 * undecided-as-equal fallback, so a fallback EQUAL has the confidence 0.
 */
public class ResultSet {

	private Map<StrategyType, RelationType> types = new EnumMap<StrategyType, RelationType>(StrategyType.class);
	private Map<StrategyType, Double> confidences = new EnumMap<StrategyType, Double>(StrategyType.class);
	private EnrichmentLog enrichmentLog = new EnrichmentLog();

	public void setConfidence(StrategyType strategy, RelationType type, double confidence) {
		types.put(strategy, type == null ? RelationType.UNDECIDED : type);
		confidences.put(strategy, confidence);
	}

	public EnrichmentLog getEnrichmentLog() {
		return enrichmentLog;
	}

	public RelationType getTypeByStrategy(StrategyType strategy) {
		RelationType type = types.get(strategy);
		return type == null ? RelationType.UNDECIDED : type;
	}

	public RelationType getRelationType() {
		RelationType winner = getWinner(getScores());
		if (winner == null) {
			return ProgramSettings.undecidedAsEqual ? RelationType.EQUAL : RelationType.UNDECIDED;
		}
		return winner;
	}

	public double getTypeConfidenceWithoutHeuristics() {
		Map<RelationType, Double> scores = getScores();
		RelationType winner = getWinner(scores);
		if (winner == null) {
			return 0.0;
		}
		double total = 0.0;
		for (double score : scores.values()) {
			total += score;
		}
		return scores.get(winner) / total;
	}

	private Map<RelationType, Double> getScores() {
		Map<RelationType, Double> scores = new EnumMap<RelationType, Double>(RelationType.class);
		for (Map.Entry<StrategyType, RelationType> entry : types.entrySet()) {
			RelationType type = entry.getValue();
			double vote = getWeight(entry.getKey()) * confidences.get(entry.getKey());
			if (type != RelationType.UNDECIDED && vote > 0) {
				scores.merge(type, vote, Double::sum);
			}
		}
		return scores;
	}

	private static RelationType getWinner(Map<RelationType, Double> scores) {
		RelationType winner = null;
		for (Map.Entry<RelationType, Double> entry : scores.entrySet()) {
			if (winner == null || entry.getValue() > scores.get(winner)) {
				winner = entry.getKey();
			}
		}
		return winner;
	}

	private static double getWeight(StrategyType strategy) {
		switch (strategy) {
		case COMPOUND_HEAD_MATCH:
			return StrategyWeights.COMPOUND_HEAD_MATCH;
		case COMPOUND_MODIFIER_MATCH:
			return StrategyWeights.COMPOUND_MODIFIER_MATCH;
		case BACKGROUND_KNOWLEDGE:
			return StrategyWeights.BACKGROUND_KNOWLEDGE;
		case ITEMIZATION:
			return StrategyWeights.ITEMIZATION;
		case STRUCTURE:
			return StrategyWeights.STRUCTURE;
		case MULTIPLE_LINKAGE:
			return StrategyWeights.MULTIPLE_LINKAGE;
		default:
			return StrategyWeights.WORD_FREQUENCY;
		}
	}
}
