package de.taldadex.ml.impl.mapping.rdf;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.mapping.AbstractMapping;
import de.taldadex.ml.impl.oi.rdf.RdfFileObjectInstanceProvider;
import de.taldadex.ml.impl.oi.rdf.RdfObjectInstance;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class to provide mappings from the RDF file based on SPARQL queries.
 * The information is stored in an intermediate RdfFileObjectInstanceProvider.
 */
public class RdfMappingProvider extends AbstractMapping {
  
  /** Logger for this class */
  protected static final Logger log = Logger
      .getLogger(RdfMappingProvider.class);
  
  /** Name of the RDF file */
  protected final String fileName;
  
  /** Query field */
  protected final String queryString;
  
  /** Name of the id attribute */
  protected final String idAttributeName;
  
  /** Names of the attribute containing the similarity value */
  protected final String simAttributeName;
  
  /** The left and right OIPs */
  protected final IObjectInstanceProvider providerL, providerR;
  
  /** The left and right OIP metadata */
  protected IObjectInstanceMetaData metaLeftOIP,metaRightOIP;
  
  /** The provider */
  protected IObjectInstanceProvider provider;
  
  /** Indicates whether the size has already been computed */
  private boolean sizeComputed = false;
  
  /** The size of the mapping (number of mapping entries) */
  protected int size = 0;
  
  /** Creates a new mapping provider.
   * @param fileName
   * @param queryString
   * @param idAttributeName
   * @param simAttributeName 
   * @param providerL
   * @param providerR */
  public RdfMappingProvider(String fileName, String queryString,
      String idAttributeName,String simAttributeName,IObjectInstanceProvider providerL,
      IObjectInstanceProvider providerR) {
    super(EOIProviderCapabilityHint.DBLIKE);
    this.fileName = fileName;
    this.queryString = queryString;
    this.idAttributeName = idAttributeName;
    this.simAttributeName = simAttributeName;
    this.providerL = providerL;
    this.providerR = providerR;
  }
  
  /* (non-Javadoc)
   * @see de.taldadex.ml.interfaces.mapping.IMappingProvider#openProvider()
   */
  @Override
  public void openProvider() throws MappingProviderException {
      // get all information from the mapped OIPs
      provider = new RdfFileObjectInstanceProvider(idAttributeName,fileName,queryString);
      // The metadata read here is what the iterator uses to build placeholder instances.
      metaLeftOIP = providerL.getMetaData();
      metaRightOIP = providerR.getMetaData();
      try {
          provider.open();
        } catch (ObjectInstanceProviderException e) {
          log.error(e);
          throw new MappingProviderException(e);
        }
    }

  /* (non-Javadoc)
   * @see de.taldadex.ml.interfaces.mapping.IMappingProvider#closeProvider()
   */
  @Override
  public void closeProvider() throws MappingProviderException {
    try {
      // This needs a prior openProvider(), which creates provider; a failure to close is only
      // logged.
      provider.close();
    } catch (ObjectInstanceProviderException e) {
      log.error(e);
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Iterable#iterator()
   */
  @Override
  public Iterator<IMappingEntry> iterator() {
    return new Iterator<IMappingEntry> () {
      /** The current left and right entries. */
      IObjectInstance leftOI = null;
      IObjectInstance rightOI = null;
      /** Indicates whether one can move on to next entry. */
      boolean hasNext = false;
      /** The next mapping entry. */
      MappingEntry nextME = null;
      /** The similarity */
      float sim;
      /** The iterator */
      Iterator<IObjectInstance> i;
      
      { // initialize the iterator
        // This is created when iterator() is called, so openProvider() must have run first.
        i = provider.iterator();
        // Until a pass has run to its end, each new pass counts from 0.
        if (!sizeComputed) size = 0;
      }    

      @Override
      public boolean hasNext() {
        // At most one row is fetched per next() call, so repeated hasNext() calls return true
        // without advancing while an entry is pending. next() must follow a true hasNext(), since
        // it builds the entry from the fields filled here.
        if (!hasNext) {
          if (!i.hasNext()) {
            // The provider iterator is exhausted; from then on getSize() returns the counted size.
            sizeComputed = true;
            return false;
          }
          
          IObjectInstance oi = i.next();
          // The row's id is used to fetch its instance from the provider, and that instance must
          // have attributes e1 and e2 holding the left and right ids.
          String id = oi.getStringValue(idAttributeName); //an die id kommen
          String left = provider.getInstance(id).getStringValue("e1");
          // For a typed literal such as 0.85^^xsd:float only 0.85 is parsed; a plain literal is
          // parsed whole.
          String right =provider.getInstance(id).getStringValue("e2");
          // strip the datatype suffix of the typed literal
          sim=Float.valueOf( provider.getInstance(id).getStringValue(simAttributeName).split("\\^")[0]);
        
          leftOI = providerL.getInstance(left);
          // Ids unknown to the left provider still yield an entry: a placeholder instance that
          // carries only the id, with every other attribute of the left metadata set to null.
          if (leftOI == null) {
            Map<String, Object> attr = new HashMap<String, Object>();
            attr.put(metaLeftOIP.getIdAttribute(), left);
            // fill in remaining attribute values
            for (String attribute : metaLeftOIP.getAttributes()) {
              if (!attribute.equals(metaLeftOIP.getIdAttribute()))
                attr.put(attribute, null);
            }
            leftOI = new RdfObjectInstance(attr, metaLeftOIP.getIdAttribute());
          }
          rightOI = providerR.getInstance(right);
          // The right side follows the same placeholder rule as the left.
          if (rightOI == null) {
            Map<String, Object> attr = new HashMap<String, Object>();
            attr.put(metaRightOIP.getIdAttribute(), right);
            // fill in remaining attribute values
            for (String attribute : metaRightOIP.getAttributes()) {
              if (!attribute.equals(metaRightOIP.getIdAttribute()))
                attr.put(attribute, null);
            }
            rightOI = new RdfObjectInstance(attr, metaRightOIP.getIdAttribute());
          }
          nextME = null;
          hasNext = true;
          // size counts the entries of the first full pass, and it is reported only once an
          // iteration runs to the end.
          if (!sizeComputed) ++size;
        }
        return hasNext;
      }
      
      @Override
      public IMappingEntry next() {
        // The entry is built lazily and cached, so calling next() twice without hasNext() returns
        // the same entry.
        if (nextME == null) nextME = new MappingEntry(leftOI, rightOI, 
           new Similarity(sim));
        hasNext = false;
        return nextME;
      }
      
      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }     
    };
  }

  /* (non-Javadoc)
   * @see de.taldadex.ml.interfaces.mapping.IMappingProvider#getSize()
   */
  @Override
  public int getSize() {
    // Until some iterator has run to its end, this reports 0 rather than the real number of
    // entries.
    if (sizeComputed) return size;
    size=0;
    return size;
  }

  /* (non-Javadoc)
   * @see de.taldadex.ml.interfaces.mapping.IMappingProvider#getUID()
   */
  @Override
  public String getUID() {
    // The UID depends only on the file name, so two providers on the same file with different
    // queries get the same UID.
    return new StringBuilder("RDFMappingProvider:")
      .append(fileName).toString();
  }

  /* (non-Javadoc)
   * @see de.taldadex.ml.interfaces.mapping.IMappingProvider#getLeftOip()
   */
  @Override
  public IObjectInstanceProvider getLeftOip() {
    return providerL;
  }

  /* (non-Javadoc)
   * @see de.taldadex.ml.interfaces.mapping.IMappingProvider#getRightOip()
   */
  @Override
  public IObjectInstanceProvider getRightOip() {
      return providerR;
  }

}
