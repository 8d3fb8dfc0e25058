/*
 * Reads a CSV file as object instances: open reads only the first line to fix the attribute names,
 * all typed as String, and each iterator opens its own reader that skips a header line and turns
 * every following row into an instance. When no id column is named, a generated lineNumber
 * attribute is put first and filled with the data row's 1-based position. Readers opened by
 * iterators are registered in a shared list so close, which open also calls first, can release any
 * not read to the end. getInstance scans the file from the top on each call.
 */
package de.taldadex.ml.impl.oi.file.csv;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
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
 * 
 * This IObjectInstanceProvider reads csv files via a {@link CsvListReader} {@link FileReader}
 * 
 * TODO: support string values in "
 * 
 */
public class CSVObjectInstanceProvider extends AbstractObjectInstanceProvider {

  protected static final Logger log = Logger.getLogger(CSVObjectInstanceProvider.class);
  protected final String fileName;
  protected final CsvPreference csvPref;
  protected final boolean isFirstLineHeader;

  protected ObjectInstanceMetaData oimd;
  protected final HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();

  protected final List<String> attributeNames = new ArrayList<String>();
  protected final String idAttributeName;
  protected final boolean useGeneratedIdAttribute;
  /**
   * Readers of iterators still running; an iterator removes its own at end of file, and close
   * closes and drops the rest.
   */
  protected final ArrayList<ICsvListReader> managedCsvReader = new ArrayList<ICsvListReader>();
  public static final String ID_GENERATED_ATTRIBUTE_NAME = "lineNumber";

  public CSVObjectInstanceProvider(String fileName, CsvPreference csvPref, boolean isFirstLineHeader,
      String idAttributeName) {
    super(EOIProviderCapabilityHint.FILELIKE);
    this.csvPref = csvPref;
    this.fileName = fileName;
    this.idAttributeName = idAttributeName;
    this.isFirstLineHeader = isFirstLineHeader;
    this.useGeneratedIdAttribute = false;
    // The metadata object is built here over the meta map, which stays empty until open fills it.
    oimd = new ObjectInstanceMetaData(meta, idAttributeName);

  }

  public CSVObjectInstanceProvider(String fileName, CsvPreference csvPref, boolean isFirstLineHeader) {
    super(EOIProviderCapabilityHint.FILELIKE);
    this.csvPref = csvPref;
    this.fileName = fileName;
    this.idAttributeName = ID_GENERATED_ATTRIBUTE_NAME;
    this.isFirstLineHeader = isFirstLineHeader;
    this.useGeneratedIdAttribute = true;
    oimd = new ObjectInstanceMetaData(meta, idAttributeName);
  }

  /**
   * only read out meta info and column names, then close the instance again
   * 
   * @throws ObjectInstanceProviderException
   * 
   */
  @Override
  public void open() throws ObjectInstanceProviderException {
    // Releasing readers from earlier iterations and clearing both collections lets open run again
    // without names from an earlier run piling up.
    close();
    meta.clear();
    attributeNames.clear();
    CsvListReader csvReader = null;
    try {
      csvReader = new CsvListReader(new FileReader(fileName), csvPref);
      if (useGeneratedIdAttribute) {
        // The generated column goes first, so a header line "a,b" gives the names lineNumber, a,
        // b, matching the row values hasNext builds in the same order.
        attributeNames.add(ID_GENERATED_ATTRIBUTE_NAME);
      }
      // set attribute names
      List<String> firstLine = csvReader.read();
      if (firstLine == null) {
        throw new ObjectInstanceProviderException(fileName + " is empty!");
      }
      if (!isFirstLineHeader) {
        // Without a header only the first line's field count is used: three fields give Column1,
        // Column2, Column3, and that line is later still returned as a data row.
        int cnt = firstLine.size();
        for (int i = 0; i < cnt; i++) {
          attributeNames.add("Column" + (i + 1));
        }
      } else {
        attributeNames.addAll(firstLine);
      }
      // TODO: read first n (some maxRecCSVReadInAddMaxIn) rows to find out if
      // String can be casted as Integer or double
      for (String col : attributeNames) {
        meta.put(col, String.class);
      }
    } catch (FileNotFoundException e) {
      log.error(e, e);
      throw new ObjectInstanceProviderException(e);
    } catch (IOException e) {
      log.error(e, e);
      throw new ObjectInstanceProviderException(e);
    } finally {
      if (csvReader != null) {
        try {
          // This reader only served to read the names and is never registered, so it is closed
          // here in every case.
          csvReader.close();
        } catch (IOException e) {
          log.warn(e, e);
        }
      }
    }
  }

  protected ICsvListReader openNewCsvListReader() throws IOException {
    final CsvListReader csvReader = new CsvListReader(new FileReader(fileName), csvPref);
    // omit first line
    if (isFirstLineHeader) {
      // Skipping the header here keeps it out of the rows, so the first data row gets lineNumber 1
      // in both header modes.
      csvReader.read();
    }
    return csvReader;
  }

  @Override
  public void close() throws ObjectInstanceProviderException {
    // Iterators whose reader was dropped here no longer find it in the list and report no further
    // element.
    for (ICsvListReader csvReader : managedCsvReader) {
      try {
        csvReader.close();
      } catch (IOException e) {
        log.warn(e, e);
      }
    }
    managedCsvReader.clear();
  }

  @Override
  public IObjectInstance getInstance(String id) {
    // TODO: improve
    Iterator<IObjectInstance> iterator = iterator();
    while (iterator.hasNext()) {
      IObjectInstance oi = iterator.next();
      // A row matches only when its instance hashCode equals the id's hashCode and its id is
      // equal; returning early leaves this scan's reader registered until close, and null means no
      // row matched.
      if (id.hashCode() == oi.hashCode()) {
        if (oi.getId().equals(id)) {
          return oi;
        }
      }
    }
    return null;
  }

  @Override
  public IObjectInstanceMetaData getMetaData() {
    return oimd;
  }

  @Override
  public String getObjectInstanceProviderUID() {
    return "CSVObjectInstanceProvider:" + fileName;
  }

  /**
   * TODO check, if we could cache the csvReader (besides we lock the csv file)
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#iterator()
   */
  @Override
  public Iterator<IObjectInstance> iterator() {
    try {
      return new Iterator<IObjectInstance>() {
        int lineNumber = 0;
        List<String> next = null;
        ObjectInstance nextOI = null;
        final ICsvListReader csvReader;
        {
          csvReader = openNewCsvListReader();
          // Registered right after opening, so close can reach it even if the caller stops
          // iterating early.
          managedCsvReader.add(csvReader);
        }

        @Override
        public boolean hasNext() {
          // A row is read only when none is buffered, so repeated hasNext calls do not skip rows,
          // and only while the reader is open (it is closed at the end and by close()).
          if (next == null && managedCsvReader.contains(csvReader)) {
            try {
              lineNumber++;
              List<String> nextTemp = csvReader.read();
              if (nextTemp == null) {
                // end of file: the reader is closed below
              } else {
                next = new ArrayList<String>();
                if (useGeneratedIdAttribute) {
                  next.add(Integer.toString(lineNumber));
                }
                next.addAll(nextTemp);
                nextOI = null;
              }
            } catch (IOException e) {
              log.error(e, e);
              try {
                // A read error ends this iteration; the reader is closed but stays in the shared
                // list until close.
                csvReader.close();
              } catch (IOException e1) {
                // ignore
              }
              return false;
            }
          }
          // At end of file the reader is closed and unregistered, so later hasNext calls read
          // nothing more.
          boolean hasNext = next != null;
          if (!hasNext) {
            try {
              csvReader.close();
              managedCsvReader.remove(csvReader);
            } catch (IOException e) {
              log.warn(e, e);
            }
          }
          return hasNext;
        }

        @Override
        public IObjectInstance next() {
          if (nextOI == null) {
            // Relies on a preceding hasNext that returned true; it builds the instance from the
            // buffered row and clears the buffer so the following hasNext reads a new row.
            nextOI = new ObjectInstance(idAttributeName, next, attributeNames);
          }
          next = null;
          return nextOI;
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException();
        }

      };
    } catch (IOException e) {
      // FIXME: handle exception
      log.error(e, e);
      // A reader that cannot be opened, for example for a missing file, surfaces as an unchecked
      // RuntimeException because iterator() cannot throw checked exceptions.
      throw new RuntimeException(e);
    }
  }

}
