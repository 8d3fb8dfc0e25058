/*
 * Reads a CSV mapping file row by row and turns each row into a mapping entry. openProvider reads
 * the header to find the indexes of the left id, right id and similarity columns, then leaves
 * csvReader on the first data row. The iterator resolves each row's ids through the left and right
 * object instance providers and pairs the found instances with the parsed similarity. iterator()
 * and getSize() both reopen the file through the one csvReader field, so they share a single read
 * position.
 */
package de.taldadex.ml.impl.mapping.file.csv;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.mapping.AbstractMapping;
import de.taldadex.ml.impl.oi.enhancement.persistence.MainMemoryFullyCachedObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.io.BufferedReader;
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
 * Mapping provider reading mapping entries (left id, right id, similarity)
 * from a CSV file with a header line.
 * 
 */
public class CSVMappingProvider extends AbstractMapping {

    protected static final Logger log = Logger.getLogger(CSVMappingProvider.class);

    protected static final int BUFF = 1024 * 1024;

    protected final String fileName;

    protected final CsvPreference csvPref;

    protected ICsvListReader csvReader;

    protected ObjectInstanceMetaData oimd;

    protected final HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();

    protected final List<String> attributeNames = new ArrayList<String>();

    /**
     * Column indexes found in the header, -1 while a name is absent; openProvider does not reset
     * them, so they keep values from an earlier open.
     */
    protected int leftIdColumn = -1;

    protected int rightIdColumn = -1;

    protected int simColumn = -1;

    protected final String idAttributeNameLeft;

    protected final String idAttributeNameRight;

    protected final String simAttributeName;
    
    protected final IObjectInstanceProvider leftProvider;
    
    protected final IObjectInstanceProvider rightProvider;
    
    /**
     * 
     * @param fileName
     * @param csvPref
     * @param idAttributeNameLeft id column as named in the header, e.g. "left.id"
     * @param idAttributeNameRight id column as named in the header, e.g. "right.id"
     * @param simAttributeName
     * @param leftPrefix
     * @param rightPrefix
     */
    public CSVMappingProvider(String fileName, CsvPreference csvPref,
            String idAttributeNameLeft, String idAttributeNameRight, String simAttributeName,
            String leftPrefix, String rightPrefix) {
        // Both sides are read from this same file: each side's instance provider selects its
        // columns by prefix and gets the id name with the prefix removed, e.g. "left.id" with
        // prefix "left" becomes "id".
        this(fileName, csvPref, idAttributeNameLeft, idAttributeNameRight, simAttributeName,
                new MainMemoryFullyCachedObjectInstanceProvider(
                        new CSVObjectInstanceFromMappingProvider(fileName, csvPref, true,
                                withoutPrefix(idAttributeNameLeft, leftPrefix), leftPrefix)),
                new MainMemoryFullyCachedObjectInstanceProvider(
                        new CSVObjectInstanceFromMappingProvider(fileName, csvPref, true,
                                withoutPrefix(idAttributeNameRight, rightPrefix), rightPrefix)));
    }

    // the instance provider names attributes without the prefix and its separator
    private static String withoutPrefix(String column, String prefix) {
        // Drops the prefix plus one separator character without checking that the column starts
        // with the prefix; a column not longer than the prefix makes substring throw
        // StringIndexOutOfBoundsException.
        return prefix.equals("") ? column : column.substring(prefix.length() + 1);
    }
    
    /**
     * 
     * @param fileName
     * @param csvPref
     * @param idAttributeNameLeft
     * @param idAttributeNameRight
     * @param simAttributeName
     * @param leftProvider
     * @param rightProvider
     */
    public CSVMappingProvider(String fileName, CsvPreference csvPref,
            String idAttributeNameLeft, String idAttributeNameRight, String simAttributeName,
            IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
        super(EOIProviderCapabilityHint.FILELIKE);
        this.csvPref = csvPref;
        this.fileName = fileName;
        this.idAttributeNameLeft = idAttributeNameLeft;
        this.idAttributeNameRight = idAttributeNameRight;
        this.simAttributeName = simAttributeName;
        this.leftProvider = leftProvider;
        this.rightProvider = rightProvider;
    }

    /**
     * 
     * @param fileName
     * @param csvPref
     * @param leftProvider
     * @param rightProvider
     */
    public CSVMappingProvider(String fileName, CsvPreference csvPref, IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
        // These defaults are the header names CSVMappingStore writes when it stores only ids and
        // similarity, so such a file reads back with this constructor.
        this(fileName, csvPref, "idLeft", "idRight", "sim", leftProvider, rightProvider);
    }
    
    public void openProvider() throws MappingProviderException {
        // Clearing both collections keeps a reopen from adding a second copy of the header.
        meta.clear();

        attributeNames.clear();

        try {
            csvReader = new CsvListReader(new BufferedReader(new FileReader(fileName), BUFF),
                    csvPref);

            // insert attributeNames
            attributeNames.addAll(csvReader.read());

            // find columns
            int colIdx = 0;
            // Each header cell is compared with all three names: header "idLeft,idRight,sim" gives
            // indexes 0, 1 and 2, and a name occurring twice ends at its last index.
            for (String col : attributeNames) {
                log.debug("finding index for column " + col);

                // it is safe to use this, because: csv doesn't determines
                // datatypes anyway.
                meta.put(col, String.class);

                // find columns
                if (col.equals(idAttributeNameLeft)) {
                    leftIdColumn = colIdx;
                    log.debug("found left id " + colIdx);
                }
                if (col.equals(idAttributeNameRight)) {
                    rightIdColumn = colIdx;
                    log.debug("found right id " + colIdx);
                }
                if (col.equals(simAttributeName)) {
                    simColumn = colIdx;
                    log.debug("found sim " + colIdx);
                }
                colIdx++;
            }

            // A fresh reader reads the header again and discards it, leaving csvReader on the
            // first data row; this second reader has no explicit 1 MiB buffer.
            csvReader.close();
            csvReader = new CsvListReader(new FileReader(fileName), csvPref);

            // throw first line away.
            csvReader.read();
        } catch (FileNotFoundException e) {
            log.error(e, e);
            throw new MappingProviderException(e);
        } catch (IOException e) {
            log.error(e, e);
            throw new MappingProviderException(e);
        }

    }

    public void closeProvider() throws MappingProviderException {
        try {
            // The null check lets iterator() and getSize() call this before openProvider has ever
            // run.
            if (csvReader != null)
                csvReader.close();
        } catch (IOException e) {
            log.error(e, e);
            throw new MappingProviderException(e);
        }
    }

    public Iterator<IMappingEntry> iterator() {
        // reopen the file so that iteration starts at the first entry
        try {
            // csvReader is shared by every iterator and by getSize, so this reopen also moves any
            // earlier iterator to the new reader's first data row.
            closeProvider();
            openProvider();
        } catch (MappingProviderException e) {
            log.error(e,e);
            throw new RuntimeException(e);
        }
        return new Iterator<IMappingEntry>() {
            int lineNumber = 0;

            List<String> next = null;

            MappingEntry nextME = null;
            
            String sim = "0";

            IObjectInstance leftOI = null;

            IObjectInstance rightOI = null;

            double simValue = 1;

            // reads the next line and resolves its object instances
            public boolean hasNext() {
                // A row read by an earlier hasNext() and not yet taken by next() is kept, so
                // repeated hasNext() calls read no further.
                if (next == null) {
                    try {
                        lineNumber++;
                        next = csvReader.read();
                        // done if empty
                        if (next == null) {
                            return false;
                        }

                        // get ids:
                        String leftID = next.get(leftIdColumn);
                        // An index of -1 makes get throw; the catch below passes that on wrapped
                        // in a RuntimeException.
                        String rightID = next.get(rightIdColumn);
                        // Without a sim column the text "0" is parsed, so every entry then gets
                        // similarity 0.0, not the 1.0 default.
                        sim = simColumn>-1?next.get(simColumn):"0";

                        // get OIs
                        leftOI = leftProvider.getInstance(leftID);
                        rightOI = rightProvider.getInstance(rightID);
                        
                        simValue = 1d;
                        try {
                            // An unparsable or missing cell throws here and is swallowed, leaving
                            // simValue at 1.0; "0.75" gives 0.75.
                            simValue = Double.parseDouble(sim);
                        } catch (Exception noparse) {
                        }

                        // One unresolved id ends the iteration at this row; later rows are not
                        // read by this call.
                        if (leftOI == null || rightOI == null) {
                            log.warn("OIs not found!");
                            log.warn("Abort!");
                            return false;
                        }
                        // Drops the entry next() cached for the previous row, so next() builds a
                        // new one from this row's values.
                        nextME = null;

                    } catch (Exception e) {
                        log.error(e, e);
                        throw new RuntimeException(e);
                    }
                }

                if (next != null)
                    return true;
                return false;
            }

            // Reads nothing itself: the entry is built from the instances and similarity stored by
            // the last hasNext(), so hasNext() must run before each call.
            public IMappingEntry next() {
                if(nextME==null){
                    nextME = new MappingEntry(leftOI, rightOI, new Similarity(simValue));
                };
                
                next = null;
                return nextME;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    protected int size=0;

    /**
     * Once set, the count is reused by every later call and never recomputed, even if the file
     * changes.
     */
    private boolean sizeComputed = false;
    
    public int getSize() {
        if(sizeComputed)
            return size;
        size = 0;
        try {
            // Counting goes through the shared csvReader and leaves it at end of file, so an
            // iterator in use then finds no further rows.
            closeProvider();
            openProvider();
            // Counts data rows only, since openProvider has discarded the header, and counts rows
            // whose ids would not resolve as well; a header plus three rows gives 3.
            while (csvReader.read() != null) {
                size++;
            }
            sizeComputed=true;
            return size;
        } catch (IOException e) {
            log.error(e, e);
            throw new RuntimeException(e);
        } catch (MappingProviderException e) {
            log.error(e, e);
            throw new RuntimeException(e);
        } 

    }

    /**
     * The id is built from the file name alone, e.g. "CSVMappingProvider:map.csv", so two
     * providers on one file with different column names share it.
     */
    public String getUID() {
        return "CSVMappingProvider:" + fileName;
    }

    public IObjectInstanceProvider getLeftOip() {
        return leftProvider;
    }

    public IObjectInstanceProvider getRightOip() {
        return rightProvider;
    }

}
