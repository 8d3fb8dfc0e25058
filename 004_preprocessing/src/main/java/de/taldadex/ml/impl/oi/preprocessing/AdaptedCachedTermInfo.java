package de.taldadex.ml.impl.oi.preprocessing;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.mahout.utils.vectors.TermEntry;
import org.apache.mahout.utils.vectors.TermInfo;

/**
 * The term dictionary of one index field, after Mahout's CachedTermInfo, with a fractional
 * maximum document frequency and the map from vector index to term. A term is kept when
 * minDf &lt;= df &lt;= maxDfPercent * numDocs / 100; kept terms are numbered from 0 in term
 * order.
 */
public class AdaptedCachedTermInfo implements TermInfo {

	private final Map<String, TermEntry> termEntries = new LinkedHashMap<String, TermEntry>();

	private final HashMap<Integer, String> termPos = new HashMap<Integer, String>();

	private final String field;

	public AdaptedCachedTermInfo(IndexReader reader, String field, int minDf, double maxDfPercent) throws IOException {
		this.field = field;
		double maxDf = reader.numDocs() * maxDfPercent / 100.0;
		TermEnum te = reader.terms(new Term(field, ""));
		try {
			int count = 0;
			do {
				Term term = te.term();
				if (term == null || !field.equals(term.field())) {
					break;
				}
				int df = te.docFreq();
				if (df >= minDf && df <= maxDf) {
					TermEntry entry = new TermEntry(term.text(), count, df);
					termEntries.put(entry.getTerm(), entry);
					termPos.put(count, entry.getTerm());
					count++;
				}
			} while (te.next());
		} finally {
			te.close();
		}
	}

	@Override
	public int totalTerms(String field) {
		return termEntries.size();
	}

	@Override
	public TermEntry getTermEntry(String field, String term) {
		if (!this.field.equals(field)) {
			return null;
		}
		return termEntries.get(term);
	}

	@Override
	public Iterator<TermEntry> getAllEntries() {
		return termEntries.values().iterator();
	}

	/**
	 * The kept terms by their vector index.
	 */
	public HashMap<Integer, String> getTermPos() {
		return termPos;
	}
}
