package de.taldadex.ml.impl.statistics;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class StatisticsAnalyzer{

	
	public StatisticsAnalyzer(){
		
	}
	
	/**
	 * Decides whether a null attribute value counts as a zero sample or is left out; counting it
	 * as zero is the default.
	 */
	protected boolean treatNullAsZero = true;
	
	public StatisticsAnalyzer(boolean treatNullAsZero){
		this.treatNullAsZero = treatNullAsZero;
	}
	
	
	/**
	 * computes descriptive statistics of the lengths of a given string attribute
	 * @param oip
	 * @param attr
	 * @return
	 */
	public DescriptiveStatistics createDescriptiveStatisticsOverStringLen(IObjectInstanceProvider oip, String attr){
		DescriptiveStatistics stat = new DescriptiveStatistics();
		
		for (IObjectInstance oi : oip){
			// Each instance adds at most one value, and a null adds only the zero. Values that are
			// not a String are skipped.
			Object val = oi.getValue(attr);
			if (val == null){
				if(treatNullAsZero) stat.addValue(0);
				else{
					continue;
				}
			}if (val instanceof String)
				stat.addValue(((String)val).length());
		}
		return stat;
	}
	
	/**
	 * computes descriptive statistics of the lengths of a given string[] attribute
	 * @param oip
	 * @param attr
	 * @return
	 */
	public DescriptiveStatistics createDescriptiveStatisticsOverCountTokens(IObjectInstanceProvider oip, String attr){
		DescriptiveStatistics stat = new DescriptiveStatistics();
		
		for (IObjectInstance oi : oip){
			// Counts array elements, so {"a","b","c"} adds 3. Values that are not a String[] are
			// skipped.
			Object val = oi.getValue(attr);
			if (val == null){
				if(treatNullAsZero) stat.addValue(0);
				else{
					continue;
				}
			}if (val instanceof String[])
				stat.addValue(((String[])val).length);
		}
		return stat;
	}
}
