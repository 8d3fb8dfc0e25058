package de.taldadex.ml.example;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.enhancement.filter.FilterObjectInstanceProvider;
import de.taldadex.ml.impl.oi.enhancement.filter.MinStringLenght;
import de.taldadex.ml.impl.oi.enhancement.filter.NotEmpty;
import de.taldadex.ml.impl.oi.file.csv.CSVObjectInstanceProvider;
import de.taldadex.ml.impl.oi.file.json.JSONObjectInstanceStore;
import de.taldadex.ml.impl.oi.preprocessing.ReplacePreprocessor;
import de.taldadex.ml.impl.oi.preprocessing.SubStringBeforePreprocessor;
import de.taldadex.ml.impl.oi.preprocessing.TFIDFReducer;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.mahout.vectorizer.TFIDF;
import org.supercsv.prefs.CsvPreference;

/**
 * The library's example: reads products from a CSV file, drops those without a name or with a
 * description shorter than 5 characters, cleans the name, cuts it before " (", puts the two
 * strongest TF-IDF terms of the description under "keywords" and writes the result as JSON.
 * Arguments: [input CSV [output JSON]], by default example/products.csv of this module and
 * products.json in the current directory.
 */
public class PreprocessingExample {

	public static void main(String[] args) throws Exception {
		String in = args.length > 0 ? args[0] : "004_preprocessing/example/products.csv";
		String out = args.length > 1 ? args[1] : "products.json";

		IObjectInstanceProvider csv = new CSVObjectInstanceProvider(in, CsvPreference.STANDARD_PREFERENCE, true, "id");
		IObjectInstanceProvider filtered = new FilterObjectInstanceProvider(csv, new NotEmpty("name"), new MinStringLenght("description", 5));
		IObjectInstanceProvider cleaned = new ReplacePreprocessor(filtered, "name", "cleanName",
				Collections.singletonList(new String[] { "\\s+", " " }));
		IObjectInstanceProvider shortened = new SubStringBeforePreprocessor(cleaned, "cleanName", "shortName", " (");
		shortened.open();

		// TFIDFReducer writes into the instances that its backing provider holds, so they go to memory first
		IObjectInstanceProvider inMemory = new StoreableMainMemoryObjectInstanceProvider(shortened);
		IObjectInstanceProvider reduced = new TFIDFReducer(new TFIDF(), inMemory, "description", "keywords", null, 50, 2);

		ObjectInstanceMetaData meta = new ObjectInstanceMetaData(reduced.getMetaData());
		meta.put("keywords", String.class);
		JSONObjectInstanceStore store = new JSONObjectInstanceStore(out, meta, true);
		store.open();
		store.addAll(reduced);
		store.close();
		shortened.close();

		System.out.println(new String(Files.readAllBytes(Paths.get(out)), "UTF-8"));
	}
}
