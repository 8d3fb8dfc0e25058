/*
 * Builds an enriched mapping from a base mapping. process walks the base correspondences and skips
 * weak ones. For each remaining one it calls determineRelationType to run the strategies enabled
 * in WorkflowSettings, each of which writes a relation type and confidence into one ResultSet. It
 * wraps the result in an EnrichedCorrespondence and lets TypeVerificationManager replace its type.
 * It then adds the correspondence to enrichedMapping and, after the loop, selects with the strong
 * threshold and returns the elapsed time. The RepositoryProvider is shared by every strategy and
 * has its language reset on each determineRelationType call.
 */
package de.meltara.stroma.enrichment;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.settings.Thresholds;
import de.meltara.stroma.config.settings.WorkflowSettings;
import de.meltara.stroma.constants.Language;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.constants.StrategyType;
import de.meltara.stroma.enrichment.strategies.ItemizationStrategy;
import de.meltara.stroma.enrichment.strategies.MultiLinkageStrategy;
import de.meltara.stroma.enrichment.strategies.StructureStrategy;
import de.meltara.stroma.enrichment.strategies.compound.CompoundHeadMatchStrategy;
import de.meltara.stroma.enrichment.strategies.compound.CompoundModifierMatchStrategy;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFManager;
import de.meltara.stroma.gui.DetailedStatusView;
import de.meltara.stroma.structure.ResultSet;
import de.meltara.stroma.structure.correspondence.EnrichedCorrespondence;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;
import de.meltara.stroma.structure.element.IElement;
import de.meltara.stroma.structure.mapping.BaseMapping;
import de.meltara.stroma.structure.mapping.EnrichedMapping;

import java.util.List;

/**
 * This class manages the enrichment process.
 */
public class EnrichmentManager {

  /**
   * The base mapping whose correspondences are enriched. The multi-linkage strategy also receives
   * it whole, so it can compare one correspondence against all the others.
   */
  private BaseMapping matchResultProvider;
  /**
   * Created once per manager, so repeated process calls add to the same mapping. It is read
   * through getEnrichedMapping.
   */
  private EnrichedMapping enrichedMapping;
  private RepositoryProvider repositoryProvider;
  /**
   * Shared with the itemization strategy. Its log is read right after each getRelationType call,
   * so the log reflects only the latest lookup.
   */
  private WFManager wordFrequencyManager;
  private Language language;

  /**
   * Constructor of EnrichmentManager
   */
  public EnrichmentManager(BaseMapping baseMapping, RepositoryProvider repositoryProvider, WFManager wordFrequencyManager, Language language) {
    this.matchResultProvider = baseMapping;
    this.enrichedMapping = new EnrichedMapping(repositoryProvider);
    this.repositoryProvider = repositoryProvider;
    this.wordFrequencyManager = wordFrequencyManager;
    this.language = language;
  }

  /**
   * This function controls the enrichment process
   */
  public long process(DetailedStatusView statusView) {
    // The correspondences are fetched before timeStart is taken, so the returned duration covers
    // the loop, verification and selection, but not this call.
    List<IBaseCorrespondence> correspondences = this.matchResultProvider.getCorrespondences();
    long timeStart = System.currentTimeMillis();

    if (statusView != null) {
      // The maximum of 99 fits the percentage below, which never reaches 100 because i stays under
      // size. For example, the last of 4 correspondences gives 75.
      statusView.setMaximum(99);
    }

    for (int i = 0; i < correspondences.size(); i++) {
      IBaseCorrespondence correspondence = correspondences.get(i);

      // A confidence of exactly -1 is exempt from the weak threshold. Skipped correspondences get
      // no entry in the enriched mapping at all.
      if (correspondence.getConfidence() < Thresholds.weakAcceptanceThreshold && correspondence.getConfidence() != -1) continue;

      IElement sourceElement = correspondence.getSourceElement();
      IElement targetElement = correspondence.getTargetElement();

      if (statusView != null) {
        // The float cast avoids integer division, which would give 0 every time. For example, i=3
        // and size=10 gives 0.3*100 = 30.
        int percentage = (int) ((i / (float) correspondences.size()) * 100);
        statusView.addText("Check " + correspondence.getCorrespondenceAsString(true));
        statusView.setTitle((short) percentage);
        statusView.setProgressBarState(percentage);
      }

      ResultSet resultSet = determineRelationType(correspondence);

      RelationType relationType = resultSet.getRelationType();

      IEnrichedCorrespondence richCorrespondence = new EnrichedCorrespondence(sourceElement,
              targetElement,
              correspondence.getConfidence(),
              resultSet,
              relationType);

      // verify the relation type
      TypeVerificationManager verificationEngine = new TypeVerificationManager(this.repositoryProvider);
      // A new verifier is built on each pass. A null result means verification found nothing to
      // change, so the type from the result set is kept.
      RelationType verificationType = verificationEngine.relationTypeVerification(richCorrespondence);

      if (verificationType != null) {
        richCorrespondence.setType(verificationType);
      }

      this.enrichedMapping.addCorrespondence(richCorrespondence);
    }

    // Runs once over the whole mapping after every correspondence has been added. It uses the
    // strong threshold, while the loop skips only on the weak one.
    this.enrichedMapping.selectCorrespondences(Thresholds.strongAcceptanceThreshold);
    return System.currentTimeMillis() - timeStart;
  }

  /**
   * This function executes all activated strategies.
   *
   * @return a result set
   */
  public ResultSet determineRelationType(IBaseCorrespondence correspondence) {
    // Each block runs only when its flag is on. It stores its type and confidence under its own
    // StrategyType key in the shared ResultSet. With every flag off, the result set is returned as
    // constructed.
    IElement sourceElement = correspondence.getSourceElement();
    IElement targetElement = correspondence.getTargetElement();

    ResultSet resultSet = new ResultSet();

    // COMPOUND STRATEGY
    if (WorkflowSettings.COMPOUND_HEAD_MATCH_STRATEGY) {
      CompoundHeadMatchStrategy compoundStrategy = new CompoundHeadMatchStrategy(
              repositoryProvider);

      RelationType type = compoundStrategy.compare(sourceElement, targetElement);
      // Confidence is fixed at 1 here. Only itemization reports a confidence of its own.
      resultSet.setConfidence(StrategyType.COMPOUND_HEAD_MATCH, type, 1);
      resultSet.getEnrichmentLog().setCompoundLog(compoundStrategy.getLog());
    }

    // set semrep language
    this.repositoryProvider.setLanguage(Language.getSemRepLanguage(this.language));

    // BACKGROUND KNOWLEDGE
    if (WorkflowSettings.SEMREP) {
      // The provider's language is set just above on every call, whether or not SEMREP is on. The
      // compound head strategy runs before that and so sees whatever language the provider held
      // before.
      RelationType type = this.repositoryProvider.getRelation(
              sourceElement.getElementName(), targetElement.getElementName());
      resultSet.setConfidence(StrategyType.BACKGROUND_KNOWLEDGE, type, 1.0);
      // The log is taken from the shared provider right after getRelation, so it belongs to this
      // lookup.
      resultSet.getEnrichmentLog().setSemrepLog(this.repositoryProvider.getLog());
    }

    // ITEMIZATION STRATEGY
    if (WorkflowSettings.ITEMIZATION_STRATEGY) {
      ItemizationStrategy itemizationStrategy = new ItemizationStrategy(this.repositoryProvider, this.wordFrequencyManager, this.language);
      RelationType type = itemizationStrategy.compare(sourceElement, targetElement);
      // Read after compare, since the strategy supplies its confidence only once it has compared.
      double confidence = itemizationStrategy.getConfidence();

      resultSet.setConfidence(StrategyType.ITEMIZATION, type, confidence);
      resultSet.getEnrichmentLog().setItemizationLog(itemizationStrategy.getLog());
    }

    // STRUCTURE STRATEGY
    if (WorkflowSettings.STRUCTURE_STRATEGY) {
      StructureStrategy structureStrategy = new StructureStrategy(repositoryProvider);
      RelationType type = structureStrategy.compare(sourceElement, targetElement);
      resultSet.setConfidence(StrategyType.STRUCTURE, type, 1.0);
      resultSet.getEnrichmentLog().setStructureLog(structureStrategy.getLog());
    }

    // COMPOUND MODIFIER STRATEGY
    if (WorkflowSettings.COMPOUND_MODIFIER_MATCH_STRATEGY) {
      CompoundModifierMatchStrategy compoundMatcher = new CompoundModifierMatchStrategy(repositoryProvider);

      RelationType type = compoundMatcher.compare(sourceElement, targetElement);
      // This is the only enabled strategy that stores no log in the enrichment log.
      resultSet.setConfidence(StrategyType.COMPOUND_MODIFIER_MATCH, type, 1);
    }

    // MULTI LINKAGE
    if (WorkflowSettings.MULTIPLE_LINKAGE) {
      MultiLinkageStrategy mlStrategy = new MultiLinkageStrategy();
      // Takes the whole correspondence and the full base mapping rather than just the element
      // pair.
      RelationType type = mlStrategy.compare(correspondence, matchResultProvider);
      resultSet.setConfidence(StrategyType.MULTIPLE_LINKAGE, type, 1.0);
      resultSet.getEnrichmentLog().setMultipleLinkageLog(mlStrategy.getLog());
    }

    // WORD FREQUENCY STRATEGY
    if (WorkflowSettings.WORD_FREQUENCY) {
      int numberOfItemsSource = sourceElement.getNumberOfItems();
      int numberOfItemsTarget = targetElement.getNumberOfItems();

      // Applies only when both sides have exactly one item. Otherwise an UNDECIDED entry with
      // confidence 0.0 and an explanatory log is still written, so the strategy always appears in
      // the result set.
      if (numberOfItemsSource == 1 && numberOfItemsTarget == 1) {
        RelationType type = this.wordFrequencyManager.getRelationType(sourceElement.getElementName(), targetElement.getElementName(), this.language);
        resultSet.setConfidence(StrategyType.WORD_FREQUENCY, type, 1.0);
        resultSet.getEnrichmentLog().setWordFrequencyLog(this.wordFrequencyManager.getLog());
      } else {
        resultSet.setConfidence(StrategyType.WORD_FREQUENCY, RelationType.UNDECIDED, 0.0);
        resultSet.getEnrichmentLog().setWordFrequencyLog("Word Frequency Strategy not applicable because of an itemization.");
      }

    }

    return resultSet;
  }

  public EnrichedMapping getEnrichedMapping() {
    // Holds results only after process has run; before that it is the empty mapping made in the
    // constructor.
    return this.enrichedMapping;
  }

}
