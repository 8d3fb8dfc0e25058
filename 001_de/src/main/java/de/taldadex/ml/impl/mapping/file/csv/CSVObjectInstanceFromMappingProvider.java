/*
 * Reads the object instances of one side of a mapping CSV file. open() scans the header and keeps
 * the columns whose name starts with the prefix, or every column if the prefix is empty. It names
 * each attribute by the header text after the prefix and one separator character, then leaves a
 * fresh reader on the first data row. The iterator turns each row into an ObjectInstance holding
 * only the kept cells, in header order. iterator() and getInstance() both reopen the file through
 * the one csvReader field.
 */
package de.taldadex.ml.impl.mapping.file.csv;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

/**
 * Object instance provider reading the object instances of one side of a
 * mapping CSV file; columns are selected by their header prefix.
 * 
 */
public class CSVObjectInstanceFromMappingProvider extends AbstractObjectInstanceProvider implements
        IObjectInstanceProvider {

    protected static final Logger log = Logger.getLogger(CSVObjectInstanceFromMappingProvider.class);

    protected final String fileName;

    protected final CsvPreference csvPref;

    /**
     * When false, columns are named Column1, Column2 and so on, and the first line is data as
     * well.
     */
    protected final boolean isFirstLineHeader;

    protected ICsvListReader csvReader;

    protected ObjectInstanceMetaData oimd;

    protected final HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();

    protected final List<String> attributeNames = new ArrayList<String>();

    /**
     * Indexes of the header columns kept for this side, in header order; next() copies only these
     * cells.
     */
    protected final List<Integer> usedColumns = new ArrayList<Integer>();

    protected final String idAttributeName;

    protected final String prefix;

    /**
     * 
     * @param fileName
     * @param csvPref
     * @param isFirstLineHeader
     * @param idAttributeName
     * @param prefix
     */
    public CSVObjectInstanceFromMappingProvider(String fileName, CsvPreference csvPref,
            boolean isFirstLineHeader, String idAttributeName, String prefix) {
        super(EOIProviderCapabilityHint.FILELIKE);
        this.csvPref = csvPref;
        this.fileName = fileName;
        this.idAttributeName = idAttributeName;
        this.isFirstLineHeader = isFirstLineHeader;
        this.prefix = prefix;
        this.oimd = new ObjectInstanceMetaData(meta, idAttributeName);
    }

    public void open() throws ObjectInstanceProviderException {
        meta.clear();

        attributeNames.clear();

        usedColumns.clear();

        try {
            csvReader = new CsvListReader(new FileReader(fileName), csvPref);

            // insert attributeNames
            if (isFirstLineHeader) {
                int colIdx = 0;
                for (String col : csvReader.read()) {
                    // With prefix "left", "left.name" becomes attribute "name", while the "-",
                    // "right.*" and "sim" columns are skipped.
                    if (col.startsWith(prefix) && !prefix.equals("")) {
                        attributeNames.add(col.substring(prefix.length() + 1));
                        usedColumns.add(colIdx);
                        log.debug("attribute " + col.substring(prefix.length() + 1) + " index "
                                + colIdx);
                    }
                    // An empty prefix keeps every column under its full name, including any "-"
                    // separator column.
                    if (prefix.equals("")) {
                        attributeNames.add(col);
                        usedColumns.add(colIdx);
                        log.debug("attribute " + col + " index " + colIdx);
                    }
                    colIdx++;
                }
            } else {

                // Only the length of the first line matters here: three cells give Column1,
                // Column2 and Column3 at indexes 0 to 2.
                List<String> firstLine = csvReader.read();
                int cnt = firstLine.size();
                for (int i = 0; i < cnt; i++) {
                    attributeNames.add("Column" + (i + 1));
                    usedColumns.add(i);
                }
            }
            // it is safe to use this, because: csv doesn't determines
            // datatypes anyway.
            for (String col : attributeNames) {
                meta.put(col, String.class);
            }
            oimd = new ObjectInstanceMetaData(meta, idAttributeName);

            // Reopening restarts at the top of the file; a header is then skipped, while without
            // one the first line stays in the data.
            csvReader.close();
            csvReader = new CsvListReader(new FileReader(fileName), csvPref);

            // throw first line away.
            if (isFirstLineHeader)
                csvReader.read();
        } catch (FileNotFoundException e) {
            log.error(e, e);
            throw new ObjectInstanceProviderException(e);
        } catch (IOException e) {
            log.error(e, e);
            throw new ObjectInstanceProviderException(e);
        }

    }

    public void close() throws ObjectInstanceProviderException {
        try {
            if (csvReader != null)
                csvReader.close();
        } catch (IOException e) {
            log.error(e, e);
            throw new ObjectInstanceProviderException(e);
        }
    }

    /**
     * NON THREADSAFE! Search for OI with given id.
     * 
     * Searches trough all oi's.
     */
    public IObjectInstance getInstance(String id) {
        // Each lookup iterates the provider, which reopens the file and reads from the top up to
        // the first match, restarting any iteration already running on this instance.
        for (IObjectInstance oi : this) {
            // id must not be null, since its hashCode is taken first; a row matches only when the
            // instance's hashCode equals that value and getId() equals id, otherwise null is
            // returned.
            if (id.hashCode() == oi.hashCode() && oi.getId().equals(id)) {
                return oi;
            }
        }
        return null;
    }

    public IObjectInstanceMetaData getMetaData() {
        return oimd;
    }

    public String getObjectInstanceProviderUID() {
        // The prefix keeps left and right providers over one file apart, e.g.
        // "CSVObjectInstanceFromMappingProvider:left:map.csv".
        return "CSVObjectInstanceFromMappingProvider:" + prefix + ":" + fileName;
    }

    /**
     * Reopens the file and iterates over all object instances.
     */
    public Iterator<IObjectInstance> iterator() {
        try {
            close();
            open();
        } catch (ObjectInstanceProviderException e1) {
            log.error(e1, e1);
            throw new RuntimeException(e1);
        }
        return new Iterator<IObjectInstance>() {
            List<String> next = null;

            ObjectInstance nextOI = null;

            public boolean hasNext() {
                if (next == null) {
                    try {
                        next = csvReader.read();
                        if (next == null) {
                            return false;
                        }

                        nextOI = null;
                    } catch (IOException e) {
                        log.error(e, e);
                        return false;
                    }
                }

                if (next != null)
                    return true;
                return false;
            }

            // Builds the instance from the row stored by hasNext(), which must run first; with
            // header "left.id,left.name,-,right.id,sim", prefix "left" and row "7,Ann,-,9,0.8", it
            // yields values [7, Ann] for attributes [id, name].
            public IObjectInstance next() {
                if (nextOI == null) {
                    int colIdx = 0;
                    ArrayList<String> values = new ArrayList<String>();
                    for (String col : next) {
                        if (usedColumns.contains(colIdx))
                            values.add(col);
                        colIdx++;
                    }
                    nextOI = new ObjectInstance(idAttributeName, values, attributeNames);
                }
                next = null;
                return nextOI;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

        };
    }
}
