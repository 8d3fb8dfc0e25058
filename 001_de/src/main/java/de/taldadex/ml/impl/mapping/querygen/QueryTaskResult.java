package de.taldadex.ml.impl.mapping.querygen;

import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.util.ArrayList;

/**
 * This class holds a list of mapping entries and one metadata representative of the entries in the mapping
 */
public class QueryTaskResult {
	
	/**
	 * Null when the query reported an empty result. Empty when the fetch failed or yielded no
	 * records.
	 */
	private ArrayList<IMappingEntry> queryResult;
	private IObjectInstanceMetaData metaData;

	public ArrayList<IMappingEntry> getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(ArrayList<IMappingEntry> queryResult) {
		this.queryResult = queryResult;
	}

	public IObjectInstanceMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(IObjectInstanceMetaData metaData) {
		this.metaData = metaData;
	}
}
