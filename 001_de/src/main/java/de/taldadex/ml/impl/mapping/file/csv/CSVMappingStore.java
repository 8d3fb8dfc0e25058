package de.taldadex.ml.impl.mapping.file.csv;

import de.taldadex.ml.impl.mapping.AbstractMappingStore;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.supercsv.exception.SuperCsvException;
import org.supercsv.io.CsvListWriter;
import org.supercsv.io.ICsvListWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * MappingStore for comma separated file. Can optionally write all attributes of
 * object instances
 * 
 * 
 */
public class CSVMappingStore extends AbstractMappingStore implements IMappingStore {

    protected static final Logger log = Logger.getLogger(CSVMappingStore.class);

    protected static final int BUFF = 1024 * 1024;

    protected final String fileName;

    protected final CsvPreference csvPref;

    protected ICsvListWriter csvWriter;

    final IObjectInstanceMetaData metaLeft;

    final IObjectInstanceMetaData metaRight;

    final boolean withObjectInstances;

    final String nullString;

    /**
     * 
     * Constructor for writing full objectinstances to mapping
     * 
     * @param fileName
     *            Name of the outputfile
     * @param csvPref
     * @param nullString
     *            value written for null attribute values
     * @param metaLeft
     *            meta data of left objectinstances
     * @param metaRight
     *            meta data of right objectinstances
     */
    public CSVMappingStore(String fileName, CsvPreference csvPref, String nullString,
            IObjectInstanceMetaData metaLeft, IObjectInstanceMetaData metaRight) {
        this.fileName = fileName;
        this.csvPref = csvPref;
        this.nullString = nullString;
        this.metaLeft = metaLeft;
        this.metaRight = metaRight;
        this.withObjectInstances = true;
    }

    /**
     * 
     * Constructor for writing only the ids and the similarity to mapping
     * 
     * @param fileName
     *            Name of the outputfile
     * @param csvPref
     */
    public CSVMappingStore(String fileName, CsvPreference csvPref) {
        this.fileName = fileName;
        this.csvPref = csvPref;
        // Only used when writing object instances, so in this mode it never reaches the file.
        this.nullString = "<null>";
        this.metaLeft = null;
        this.metaRight = null;
        this.withObjectInstances = false;
    }

    /**
     * Writes entries one by one through add, so the store must already be open.
     */
    public void store(IMappingProvider mp) throws MappingStoreException {
        for (IMappingEntry me : mp) {
            add(me);
        }
    }

    /**
     * writes an entry to the file
     * 
     * if written with objectInstances, writes all attributes of the object
     * instances to the files. If attribute-value is null, writes the null
     * string to the csv
     */
    public void add(IObjectInstance o1, IObjectInstance o2, ISimilarity sim)
            throws MappingStoreException {

        // Needs openStore first, because csvWriter is null before that.
        try {
            if (withObjectInstances) {
                ArrayList<Object> content = new ArrayList<Object>();
                for (String attr : metaLeft.getAttributes()) {
                    Object value = o1.getValue(attr);
                    // Null values become nullString so every row keeps the same column count as
                    // the header.
                    if (value == null) {
                        value = nullString;
                    }
                    content.add(value);
                }
                content.add("-");
                for (String attr : metaRight.getAttributes()) {
                    Object value = o2.getValue(attr);
                    if (value == null) {
                        value = nullString;
                    }
                    content.add(value);
                }
                content.add(sim.getSim());
                csvWriter.write(content.toArray(new Object[] {}));
            } else {
                csvWriter.write(new Object[] { o1.getId(), o2.getId(), sim.getSim() });
            }
        } catch (SuperCsvException e) {
            log.error(e, e);
            throw new MappingStoreException(e);
        } catch (IOException e) {
            log.error(e, e);
            throw new MappingStoreException(e);
        }

    }

    public void openStore() throws MappingStoreException {
        try {
            // start and close equals overwriting existing files
            FileWriter fw = new FileWriter(fileName);
            // Rows sit in a 1 MiB buffer until closeStore, so the file is incomplete before then.
            csvWriter = new CsvListWriter(new BufferedWriter(fw, BUFF), csvPref);

            // Column order here must match the row order in add: left attributes, "-", right
            // attributes, then sim. The "left."/"right." prefixes are what
            // CSVObjectInstanceFromMappingProvider strips, so "left.name" read with prefix "left"
            // becomes "name".
            if (withObjectInstances) {
                ArrayList<String> header = new ArrayList<String>();
                for (String attr : metaLeft.getAttributes()) {
                    header.add("left." + attr);
                }
                header.add("-");
                for (String attr : metaRight.getAttributes()) {
                    header.add("right." + attr);
                }
                header.add("sim");
                csvWriter.writeHeader(header.toArray(new String[] {}));
            } else {
                // These are the same names as the defaults of CSVMappingProvider's four-argument
                // constructor, so such a file reads back without naming columns.
                csvWriter.writeHeader(new String[] { "idLeft", "idRight", "sim" });
            }

        } catch (IOException e) {
            log.error(e, e);
            throw new MappingStoreException(e);
        }
    }

    public void closeStore() throws MappingStoreException {
        if (csvWriter != null)
            try {
                csvWriter.close();
            } catch (IOException e) {
                log.error(e, e);
                throw new MappingStoreException(e);
            }
    }

    public void add(IMappingEntry me) throws MappingStoreException {
        add(me.getLeft(), me.getRight(), me.getSimilarity());
    }

}
