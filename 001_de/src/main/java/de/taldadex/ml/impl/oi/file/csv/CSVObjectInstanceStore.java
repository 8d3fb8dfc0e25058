package de.taldadex.ml.impl.oi.file.csv;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.supercsv.io.CsvListWriter;
import org.supercsv.io.ICsvListWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * A simple class for storing {@link IObjectInstance|ObjectInstances} in a CSV file.
 * 
 */

public class CSVObjectInstanceStore implements IObjectInstanceStore {

  private static final Logger log = Logger.getLogger(CSVObjectInstanceStore.class);
  protected ICsvListWriter csvWriter;
  /**
   * Target file name
   */
  private String fileName;
  /**
   * string to be used for representing the <code>null</code> reference
   */
  private String nullString;

  /**
   * used Csv options
   */
  private CsvPreference csvPref;
  IObjectInstanceMetaData metaData;

  /**
   * Creates a new CSV object instance store
   * 
   * @param fileName
   *          Output file
   * @param csvPref
   *          CSV preferences
   * @param nullString
   *          string to be used for representing the <code>null</code> reference
   * @param metaData
   *          Object instance meta data
   */
  public CSVObjectInstanceStore(final String fileName, final CsvPreference csvPref, final String nullString,
      final IObjectInstanceMetaData metaData) {
    this.fileName = fileName;
    this.csvPref = csvPref;
    this.nullString = nullString;
    this.metaData = metaData;
  }

  @Override
  public void open() throws ObjectInstanceStoreException {
    try {
      // FileWriter replaces an existing file.
      FileWriter fw = new FileWriter(fileName);
      csvWriter = new CsvListWriter(fw, csvPref);
      final ArrayList<String> header = new ArrayList<String>();
      // The header follows metaData.getAttributes(); add writes values in the same order so
      // columns line up.
      for (String attr : metaData.getAttributes()) {
        header.add(attr);
      }
      csvWriter.writeHeader(header.toArray(new String[] {}));

    } catch (IOException e) {
      log.error(e, e);
      throw new ObjectInstanceStoreException(e);
    }

  }

  @Override
  public void add(IObjectInstance oi) throws ObjectInstanceStoreException {
    final ArrayList<Object> valueList = new ArrayList<Object>();
    for (final String attrName : metaData.getAttributes()) {
      if (oi.getValue(attrName) == null) {
        // Null values are written as nullString.
        valueList.add(nullString);
      } else if (oi.getValue(attrName) instanceof String[]) {
        // Array elements are joined with "|" after every element, the last included: {"a","b"}
        // gives "a|b|".
        StringBuffer sBuffer = new StringBuffer();

        for (String s : (String[]) oi.getValue(attrName)) {
          sBuffer.append(s);
          sBuffer.append("|");
        }
        valueList.add(sBuffer.toString());
      } else if (oi.getValue(attrName) instanceof Object[]) {
        StringBuffer sBuffer = new StringBuffer();
        for (Object o : (Object[]) oi.getValue(attrName)) {
          // a null element is written as "null", as in a String array
          sBuffer.append(o);
          sBuffer.append("|");
        }
        valueList.add(sBuffer.toString());
      } else {
        // Other values go to the writer as they are.
        valueList.add(oi.getValue(attrName));
      }
    }
    try {
      csvWriter.write(valueList);
    } catch (IOException e) {
      log.error(e, e);
      throw new ObjectInstanceStoreException(e);
    }
  }

  public void addAll(IObjectInstanceProvider oip) throws ObjectInstanceStoreException {
    // A failing add stops the loop; rows already written stay in the file.
    for (IObjectInstance oi : oip) {
      add(oi);
    }
  }

  @Override
  public void close() throws ObjectInstanceStoreException {

    // Closing a store that was never opened does nothing.
    if (csvWriter != null) {

      try {
        csvWriter.close();
      } catch (IOException e) {
        log.error(e, e);
        throw new ObjectInstanceStoreException(e);
      }
    }
  }
}
