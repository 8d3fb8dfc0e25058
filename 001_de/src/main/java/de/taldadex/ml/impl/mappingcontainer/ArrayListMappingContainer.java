package de.taldadex.ml.impl.mappingcontainer;

import de.taldadex.ml.impl.MappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingContainer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.matcher.IMatcherConfiguration;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * A mapping container implementation using an array list as its
 * internal storage; therefore, it is most suitable for storing a huge
 * amount of entries that will not be searched during matching process.
 * 
 * It's currently not supported to manage duplicate correspondences!
 * 
 */
public class ArrayListMappingContainer implements IMappingContainer {

  /** The logger for this component. */
  protected static final Logger log = Logger
      .getLogger(ArrayListMappingContainer.class);

  /** The array list for storing the mapping container entries */
  private final ArrayList<IMappingContainerEntry> alContainerEntries;

  /** List containing the keys for all simMaps of the mapping entries. */
  private final Set<String> simValueKeys = new TreeSet<String>();

  /** The container's left provider. */
  protected final IObjectInstanceProvider leftProvider;

  /** The container's right provider. */
  protected final IObjectInstanceProvider rightProvider;

  /**
   * Constructor. Creates a new mapping container and determines the initial
   * capacity. It is recommended to use the constructor with providers set.
   * 
   * @param initialCapacity
   *          the initial capacity
   */
  @Deprecated
  public ArrayListMappingContainer(int initialCapacity) {
    // The providers stay null, so getLeftOip() and getRightOip() return null.
    this(initialCapacity, null, null);
  }
  
  /**
   * Constructor. Creates a new mapping container and determines the initial
   * capacity.
   * 
   * @param initialCapacity
   *          the initial capacity
   */
  public ArrayListMappingContainer(int initialCapacity, 
      IObjectInstanceProvider leftProvider, 
      IObjectInstanceProvider rightProvider) {
    alContainerEntries = new ArrayList<IMappingContainerEntry>(initialCapacity);
    this.leftProvider = leftProvider;
    this.rightProvider = rightProvider;
  }

  /**
   * Creates a new mapping container. Initial capacity is set to 1,000 entries.
   * @deprecated
   */
  @Deprecated
  public ArrayListMappingContainer() {
    this(1000);
  }
  
  /**
   * Creates a new mapping container. Initial capacity is set to 1,000 entries.
   * @param leftProvider the container's left provider
   * @param rightProvider the container's right provider
   */
  public ArrayListMappingContainer(IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
    this(1000, leftProvider, rightProvider);
  }

  /**
   * Adds a mapping from a matcher configuration.
   * 
   * @param mapping
   *          the mapping
   */
  public void addMapping(IMatcherConfiguration conf, IMappingProvider mapping) {
    addMapping(conf.getName(), mapping);
  }

  public void addMapping(String key, IMappingProvider mapping) {
    // The key is recorded before iteration, so it appears in getKeySet() even when the mapping is
    // empty.
    simValueKeys.add(key);
    for (IMappingEntry me : mapping) {
      // Each entry is compared against every stored entry, so adding n entries costs on the order
      // of n² comparisons; for example, 10,000 entries need up to about 50 million comparisons.
      addMappingEntry(key, me);
    }
  }

  /**
   * Adds an MappingEntry to this MappingContainer.
   * 
   * @param me
   *          The MappingEntry to add
   */
  protected void addMappingEntry(String key, IMappingEntry me) {
    // TODO improve performance!
    // search for existing entry
    for(IMappingContainerEntry mce : alContainerEntries)
      if (mce.getLeft().equals(me.getLeft()) 
          && mce.getRight().equals(me.getRight())) {
        // An existing left/right pair gains this key's similarity in its map, and adding the same
        // key twice for a pair overwrites the earlier value.
        mce.getSimilarityMap().put(key, me.getSimilarity());
        return;
      }
    // if not found, add the new entry
    alContainerEntries.add(new MappingContainerEntry(key, me));
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#iterator()
   */
  @Override
  public Iterator<IMappingContainerEntry> iterator() {
    // The iterator is backed by the list, so entries come in insertion order, and remove() on it
    // deletes from the container.
    return alContainerEntries.iterator();
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#getKeySet()
   */
  @Override
  public Set<String> getKeySet() {
    // This is a read-only view of the live set: later addMapping calls show through, and keys
    // iterate in sorted order.
    return Collections.unmodifiableSet(simValueKeys);
  }

  /**
   * Removes the passed MappingEntry from this MappingContainer.
   * 
   * @param me The MappingEntry to remove
   */
  public void removeMappingEntry(IMappingEntry me) {
    alContainerEntries.remove(me);
  }
  
  public void addMappingContainerEntry(IMappingContainerEntry mce) {
    // This is appended without the duplicate check of addMappingEntry, and its similarity keys are
    // not added to getKeySet().
    alContainerEntries.add(mce);
  }
  
  public IObjectInstanceProvider getLeftOip() {
    return leftProvider;
  }

  public IObjectInstanceProvider getRightOip() {
    return rightProvider;
  }

  public void clear() {
    alContainerEntries.clear();
    // The providers are kept; only the entries and keys are dropped.
    simValueKeys.clear();
  }
}
