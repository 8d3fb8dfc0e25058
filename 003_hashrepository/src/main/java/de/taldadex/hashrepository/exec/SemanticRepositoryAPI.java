/*
 * Wraps one Repository as a programmatic entry point. The constructor gets the repository from a
 * Controller configured with a resources path, the load methods fill it, and executeQuery runs a
 * relation-type query on it and returns the best path. setSettings and setConfiguration write
 * static fields of Settings and Confidence, so they affect every query in the process, not only
 * this instance. Queries see whatever has been loaded up to that point, and settings take effect
 * for queries started after they are set.
 */
package de.taldadex.hashrepository.exec;

import de.taldadex.hashrepository.config.Confidence;
import de.taldadex.hashrepository.config.Settings;
import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.pathbuilder.RelationTypeManager;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.repository.RepositoryLoader;
import de.taldadex.hashrepository.repository.ResourceLoader;

import java.io.Serializable;

public class SemanticRepositoryAPI implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Single shared state: loaders add to this object and queries read from it.
	 */
	private Repository hashRepository;
	
	/**
	 * The repository is taken from a Controller set up with the resources file path, and set to
	 * the given language.
	 */
	public SemanticRepositoryAPI(Language language, String resourcesFilePath) {
		Controller controller = new Controller();
		controller.setResourcesFilePath(resourcesFilePath);
		this.hashRepository = controller.getRepository();
		// Language can be changed later through setLanguage, which updates the same repository
		// object.
		this.hashRepository.setLanguage(language);
	}
	
	public void setLanguage(Language language) {
		this.hashRepository.setLanguage(language);
	}
	
	public void loadRepository() {
		RepositoryLoader repositoryLoader = new RepositoryLoader(hashRepository);
		repositoryLoader.loadHashRepository();
	}
	
	public void loadWordNet() {
		ResourceLoader resourceLoader = new ResourceLoader(hashRepository);		
		// Same as loadResource("wordnet", true): universal concept filtering is always on here.
		resourceLoader.loadResource("wordnet", true);
	}
	
	public void loadResource(String resourceName, boolean universalConceptFiltering) {
		ResourceLoader resourceLoader = new ResourceLoader(hashRepository);		
		resourceLoader.loadResource(resourceName, universalConceptFiltering);
	}
	
	public ResultPath executeQuery(String concept1, String concept2) {
		// A new manager per query, so no result state carries over between calls; the returned
		// path may be null, as callers elsewhere check.
		RelationTypeManager relationTypeManager = new RelationTypeManager(hashRepository);		
		relationTypeManager.determineRelationType(concept1, concept2);
		return relationTypeManager.getBestResultPath();
	}
	
	public boolean isInDictionary(String word) {
		// Only this lookup word is lowercased; the console tools lowercase concepts the same way
		// before querying.
		return this.hashRepository.conceptExists(word.toLowerCase());
	}
	
	public void setSettings(double confidenceThreshold, int pathLength, boolean nodeDegreeComparison, 
							double degreeComparisonThreshold, boolean fullSearch, boolean preprocessing, boolean postGMR) {
		// Static, process-wide assignments: any later RelationTypeManager sees them, and
		// BatchExecutor reads maximumPathLength when it builds its processor.
		Settings.confidenceThreshold = confidenceThreshold;
		Settings.maximumPathLength = pathLength;
		Settings.enableNodeDegreeComparison = nodeDegreeComparison;
		Settings.nodeDegreeQuotientThreshold = degreeComparisonThreshold;
		Settings.allPathsOption = fullSearch;
		Settings.enablePreprocessing = preprocessing;
		Settings.enablePostGMR = postGMR;
	}
	
	public void setConfiguration(double wordNetConfidence, double wikipediaConfidence, double umlsConfidence,
								 double equalConfidence, double generalizationConfidence, double aggregationConfidence,
								 double heterogeneousPaths, double contradictingPaths, double wordnetOnlyBonus) {
		// Also static, so these confidence weights apply to all later queries in the process.
		Confidence.WORDNET_CONFIDENCE = wordNetConfidence;
		Confidence.WIKIPEDIA_CONFIDENCE = wikipediaConfidence;
		Confidence.UMLS_CONFIDENCE = umlsConfidence;
		Confidence.EQUAL_CONFIDENCE = equalConfidence;
		Confidence.GENERALIZATION_CONFIDENCE = generalizationConfidence;
		Confidence.AGGREGATION_CONFIDENCE = aggregationConfidence;
		Confidence.HETEROGENEOUS_PATH_REDUCTION = heterogeneousPaths;
		Confidence.CONTRADICTING_PATHS_REDUCTION = contradictingPaths;
		Confidence.WORDNET_ONLY_BONUS = wordnetOnlyBonus;				
	}
	
}
