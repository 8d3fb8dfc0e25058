/*
 * Writes every entry of a mapping container as one CSV row: left id, right id, then the entry's
 * similarity value for each key in the container's key set, with "?" where the entry has no
 * similarity under that key. A header row naming the same columns comes first, and the CSV writer
 * is closed once all rows are written.
 */
package de.taldadex.ml.impl.mappingcontainer.enhancement;

import de.taldadex.ml.interfaces.mapping.IMappingContainer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.ISimilarity;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.supercsv.exception.SuperCsvException;
import org.supercsv.io.CsvListWriter;
import org.supercsv.prefs.CsvPreference;

public class MappingContainerToCSVExoprter {
	
	public static void export(IMappingContainer mc, Writer w, CsvPreference prefs) throws SuperCsvException, IOException {
		CsvListWriter csvWriter = new CsvListWriter(w,prefs);

		// Both the header and each data row walk this same set, so value columns line up with
		// their header names.
		Set<String> simValueKeys = mc.getKeySet();
        // write the header
		ArrayList<String> header = new ArrayList<String>();
		header.add("leftId");
		header.add("rightId");
		header.addAll(simValueKeys);
        csvWriter.writeHeader(header.toArray(new String[0]));
        
		ArrayList<Object> data = new ArrayList<Object>();
		
		for (IMappingContainerEntry mce: mc) {
			data.add(mce.getLeft().getId());
			data.add(mce.getRight().getId());
			
			Map<String, ISimilarity> simMap = mce.getSimilarityMap();
			for (String key: simValueKeys) {
				ISimilarity sim = simMap.get(key);
				if (sim != null) {
					data.add(sim.getSim());
				}
				else {
					// For example, with keys {a, b} and an entry holding only a with similarity
					// 0.8, the row becomes leftId, rightId, 0.8, "?".
					data.add("?");
				}
			}
			csvWriter.write(data);
			// The list is reused for every entry, so it must be emptied before the next row is
			// filled.
			data.clear();
		}

		csvWriter.close();
	}

}
