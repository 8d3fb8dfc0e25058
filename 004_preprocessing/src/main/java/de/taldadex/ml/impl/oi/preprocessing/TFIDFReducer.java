/*
 * Builds an in-memory Lucene index from one string attribute of each instance, weights each
 * document's terms with the given Mahout Weight, and writes the topN highest-weighted terms,
 * joined by spaces, into the target attribute. All the work runs in the constructor. The writer
 * must close before preprocess opens a reader, since a reader only sees committed documents. The
 * reduced vectors remain available by document id through getVectors, and in index order through
 * getPoints.
 */
package de.taldadex.ml.impl.oi.preprocessing;

import de.taldadex.ml.impl.oi.AbstractWrappingObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.apache.mahout.math.RandomAccessSparseVector;
import org.apache.mahout.math.Vector;
import org.apache.mahout.utils.vectors.lucene.TFDFMapper;
import org.apache.mahout.vectorizer.Weight;

/**
 * An {@link IObjectInstanceProvider} that takes a source and a target attribute.
 * All source values are used to create a TFIDF matrix which is then reduced to
 * a preset number of maximum terms, which are put into the target attribute.
 */
public class TFIDFReducer extends AbstractWrappingObjectInstanceProvider {

	/**
	 * Log4j Logger
	 */
	protected static final Logger		log							= Logger.getLogger(TFIDFReducer.class);

	/**
	 * The name of the target attribute
	 */
	private final String targetAttr;

	/**
	 * The max document frequencey of a term, expressed as percentage of the 
	 * overall document cardinality.
	 */
	private final double maxDfPercent;
	
	/**
	 * The number of terms we keep in the TFIDF representations
	 */
	private final int topN;

	/**
	 * Holds one document per indexed instance, with a stored untokenized id and an analyzed
	 * content field.
	 */
	private final Directory directory;
	//document id -> vector
	private HashMap<String, Vector> vectors;
	/**
	 * One reduced vector per indexed document in index order; documents sharing an id each keep an
	 * entry here, while the id-keyed map keeps only the last.
	 */
	private List<Vector> points;
	
	/**
	 * Term count of the content field from the term info, also the length of every reduced vector.
	 */
	private int cardinality;
	
	/**
	 * The fields that preprocess reads (topN, maxDfPercent, targetAttr) are assigned before it
	 * runs for that reason.
	 */
	public TFIDFReducer(Weight weight, IObjectInstanceProvider oip, String sourceAttr,
			String targetAttr, File stopwords, double maxDfPercent, int topN) {
		super(oip);
		this.targetAttr = targetAttr;
		this.maxDfPercent = maxDfPercent;
		this.topN = topN;
		// Prepare TFIDF vectorization
		Analyzer analyzer = null;
		// A stop-word file that cannot be read fails the construction.
		try {
			if (stopwords == null) {
				analyzer = new GermanAnalyzer(Version.LUCENE_CURRENT);
			} else {
				analyzer = new GermanAnalyzer(Version.LUCENE_CURRENT, stopwords);
			}
		} catch (IOException e) {
			log.error(e, e);
			throw new IllegalStateException(e);
		}

		directory = new RAMDirectory();
		try {
			IndexWriter writer = new IndexWriter(directory, analyzer, true, IndexWriter.MaxFieldLength.UNLIMITED);

			for (IObjectInstance oi : oip) {
				Document document = new Document();
				document.add(new Field("id", oi.getId(), Field.Store.YES, Field.Index.NOT_ANALYZED, Field.TermVector.NO));
				// Term vectors are stored because preprocess rebuilds each document's vector from
				// getTermFreqVector; the id above is untokenized so document.get("id") returns it
				// exactly.
				document.add(new Field("content", oi.getStringValue(sourceAttr), Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
				writer.addDocument(document);
			}

			writer.optimize();
			writer.close();

			// TF-IDF weihting and pruning
			preprocess(weight);
		} catch (Exception e) {
			// Any failure while indexing or weighting is logged and fails the construction.
			log.info(e, e);
			throw new IllegalStateException(e);
		}
	
	}
	
	/**
	 * Indexes offers and catalog entries into one index, so document frequencies, and therefore
	 * term weights, count both sets; target values are written only for ids that getInstance
	 * resolves.
	 */
	public TFIDFReducer(Weight weight, IObjectInstanceProvider oipOffers, IObjectInstanceProvider oipKatalog, String sourceAttr,
			String targetAttr, String catalogAttr, File stopwords, double maxDfPercent, int topN) {
		super(oipOffers);
		this.targetAttr = targetAttr;
		this.maxDfPercent = maxDfPercent;
		this.topN = topN;
		// Prepare TFIDF vectorization

		Analyzer analyzer = null;
		try {
			if (stopwords == null) {
				analyzer = new GermanAnalyzer(Version.LUCENE_CURRENT);
			} else {
				analyzer = new GermanAnalyzer(Version.LUCENE_CURRENT, stopwords);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		directory = new RAMDirectory();

		try {
			IndexWriter writer = new IndexWriter(directory, analyzer, true, IndexWriter.MaxFieldLength.UNLIMITED);

			//add all offers ...
			for (IObjectInstance oi : oipOffers) {
				Document document = new Document();
				document.add(new Field("id", oi.getId(), Field.Store.YES, Field.Index.NOT_ANALYZED, Field.TermVector.NO));
				document.add(new Field("content", oi.getStringValue(sourceAttr), Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
				writer.addDocument(document);
			}

			//... and all catalog entries
			for (IObjectInstance oi : oipKatalog) {
				Document document = new Document();
				// Catalog ids come from product.prdId; String.valueOf turns a missing value into
				// the text "null".
				document.add(new Field("id", String.valueOf(oi.getValue("product.prdId")), Field.Store.YES, Field.Index.NOT_ANALYZED, Field.TermVector.NO));
				document.add(new Field("content", oi.getStringValue(catalogAttr), Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
				writer.addDocument(document);
			}

			writer.optimize();
			writer.close();

			// TF-IDF weihting and pruning
			preprocess(weight);
		} catch (Exception e) {
			e.printStackTrace();
			log.info(e);
			throw new IllegalStateException(e);
		}
	
	}


	/**
	 * Maps each document's term frequencies to a weighted vector, keeps its topN largest entries
	 * and records the result; any failure is rethrown as IllegalStateException.
	 */
	protected void preprocess(Weight weight) {
		try {
			IndexReader reader = IndexReader.open(directory, true);

			// Its term positions map vector indices back to term text when the kept terms are
			// named below.
			AdaptedCachedTermInfo termInfo = new AdaptedCachedTermInfo(reader, "content", 1, maxDfPercent);

			TFDFMapper mapper = new TFDFMapper(reader, weight, termInfo);

			vectors = new HashMap<String, Vector>();
			points = new ArrayList<Vector>();
			HashMap<Integer, String> termEntries = termInfo.getTermPos();
			
			cardinality = termInfo.totalTerms("content");
			
			// A null term makes termDocs enumerate every non-deleted document.
			TermDocs termDocs = reader.termDocs(null);
			while (termDocs.next()) {
				int doc = termDocs.doc();
				Document document = reader.document(doc);
				try {
					reader.getTermFreqVector(doc, "content", mapper);
					mapper.setDocumentNumber(doc);
					// The vector is L2-normalized before selection, and the reduced vector is not
					// rescaled afterwards.
					Vector v = mapper.getVector();
					// TODO Are we normalzing after reducing the vector?
					v = v.normalize(2);

					Vector toBeSaved = new RandomAccessSparseVector(termInfo.totalTerms("content"));
					int keepN = topN;
					String valueName = "";
					
					int i = 0;
					// A topN of -1 keeps the whole normalized vector but leaves valueName empty,
					// so the target gets an empty string; topN 0 gives an empty vector and an
					// empty string.
					if (keepN == -1) {// Use whole vector
						toBeSaved = v;
					} else {	
						// Each pass copies the current maximum into the result and zeroes it in v
						// so the next pass finds the next largest; e.g. topN 2 with 0.8 for
						// "kabel" and 0.6 for "usb" builds "kabel usb".
						while (i < keepN && v.getNumNondefaultElements() >= 1) {
							i++;
							double maxValue = v.maxValue();
							int maxIndex = v.maxValueIndex();
							toBeSaved.setQuick(maxIndex, maxValue);
							v.setQuick(maxIndex, 0);
							valueName += termEntries.get(maxIndex) + " ";
						}
					}
					valueName = valueName.trim();
					IObjectInstance oi = getInstance(document.get("id"));
					// Documents for which getInstance returns null still get a vector, just no
					// target value.
					vectors.put(document.get("id"), toBeSaved);
					points.add(toBeSaved);
					if (oi != null) {
						oi.putProgramDataValue(targetAttr, valueName);
					}
				} catch (IOException e) {
					log.error(e, e);
					throw new IllegalStateException(e);
				}
			}
		} catch (Exception e) {
			log.error(e, e);
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Iteration does no work of its own; every call goes to a fresh iterator of the backing
	 * provider.
	 */
	@Override
	public Iterator<IObjectInstance> iterator() {
		return new Iterator<IObjectInstance> () {
			
			Iterator<IObjectInstance> backingIt = backing.iterator();

			public boolean hasNext() {
				return backingIt.hasNext();
			}

			public IObjectInstance next() {
				return backingIt.next();
			}

			public void remove() {
				backingIt.remove();
			}
		};	}


	public String getObjectInstanceProviderUID() {
		return this.getClass().getSimpleName() + ":" + backing.getObjectInstanceProviderUID();
	}

	/**
	 * Getters return the internal collections directly, and setters replace them without
	 * recomputing anything.
	 */
	public HashMap<String, Vector> getVectors() {
		return vectors;
	}


	public void setVectors(HashMap<String, Vector> vectors) {
		this.vectors = vectors;
	}


	public List<Vector> getPoints() {
		return points;
	}


	public void setPoints(List<Vector> points) {
		this.points = points;
	}


	public int getCardinality() {
		return cardinality;
	}


	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}
	


}
