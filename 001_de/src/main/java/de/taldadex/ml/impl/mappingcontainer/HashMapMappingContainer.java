package de.taldadex.ml.impl.mappingcontainer;

import de.taldadex.ml.impl.MappingContainerEntry;
import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.mapping.IMappingContainer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.matcher.IMatcherConfiguration;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * A mapping container implementation using a hash map as its
 * internal storage; therefore, it's best suited for storing and looking up
 * large amounts of correspondences.
 * 
 */
public class HashMapMappingContainer implements IMappingContainer {

  /** The logger for this component. */
  protected static final Logger log = Logger
      .getLogger(HashMapMappingContainer.class);

  /** The HashMap for storing the MappingEntries */
  private final Map<IMappingEntry, IMappingContainerEntry> containerEntries;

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
  public HashMapMappingContainer(int initialCapacity) {
    // The providers stay null, so getLeftOip() and getRightOip() return null.
    this(initialCapacity, null, null);
  }

  /**
   * Constructor. Creates a new mapping container and determines the initial
   * capacity.
   * 
   * @param initialCapacity
   *          the initial capacity
   * @param leftProvider
   *          provider for object instances from left source.
   * @param rightProvider
   *          provider for object instances from right source.
   */
  public HashMapMappingContainer(int initialCapacity,
      IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
    containerEntries = new HashMap<IMappingEntry, IMappingContainerEntry>(initialCapacity);
    this.leftProvider = leftProvider;
    this.rightProvider = rightProvider;
  }

  /**
   * Creates a new mapping container. Initial capacity is set at 1,000 entries.
   * @deprecated
   */
  @Deprecated
  public HashMapMappingContainer() {
    this(1000);
  }

  /**
   * Creates a new mapping container. Initial capacity is set at 1,000 entries.
   * @param leftProvider provider for object instances from the left source.
   * @param rightProvider provider for object instances from the right source.
   */
  public HashMapMappingContainer(IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
    this(1000, leftProvider, rightProvider);
  }

  /**
   * Copy constructor. Create new MappingContainer from passed one.
   * 
   * @param toCopyFrom
   *          The MappingContainer to copy from
   */
  public HashMapMappingContainer(HashMapMappingContainer toCopyFrom) {
    // This is a shallow copy: the map is new, but the keys and container entries are the same
    // objects, so changes to an entry's similarity map show in both containers.
    containerEntries = new HashMap<IMappingEntry, IMappingContainerEntry>(toCopyFrom.containerEntries);
    simValueKeys.addAll(toCopyFrom.simValueKeys);
    this.leftProvider = toCopyFrom.getLeftOip();
    this.rightProvider = toCopyFrom.getRightOip();
  }

  /**
   * Adds a mapping from a matcher configuration.
   * 
   * @param conf
   *          the matcher configuration from which the mapping was generated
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
      // Lookup relies on the equals and hashCode of the mapping entry. The first entry added for a
      // pair becomes its map key, and later matches only add their similarity under this key.
      IMappingContainerEntry mce = containerEntries.get(me);
      if (mce == null) {
        containerEntries.put(me, new MappingContainerEntry(key, me));
      } else {
        mce.getSimilarityMap().put(key, me.getSimilarity());
      } 
    }
  }

  /**
   * Removes the passed MappingEntry from this MappingContainer
   * 
   * @param me
   *          The MappingEntry to remove
   */
  public void removeMappingEntry(IMappingEntry me) {
    // This removes by the same equality as the lookup in addMapping, and an entry that is not
    // present is ignored.
    containerEntries.remove(me);
  }

  /**
   * Adds an IMappingContainerEntry with a default similarity of 1.0
   * 
   * @param mce
   *          MappingContainerEntry to add
   */
  public void addMappingContainerEntry(IMappingContainerEntry mce) {
    // The map key is a new entry with similarity 1.0. mce is stored as is, and its similarity keys
    // are not added to getKeySet().
    MappingEntry me = new MappingEntry(mce.getLeft(),
        mce.getRight(), new Similarity(1.0));
    containerEntries.put(me, mce);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#iterator()
   */
  @Override
  public Iterator<IMappingContainerEntry> iterator() {
    // HashMap iteration order is unspecified and can differ from insertion order.
    return containerEntries.values().iterator();
  }

  /**
   * Returns the size of this container (the number of entries it holds)
   * 
   * @return number of mapping entries
   */
  public int size() {
    return containerEntries.size();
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
   * Returns a complete map of the mappings stored in this mapping object.
   * 
   * @return a map containing all mappings (each IMappingEntry is mapped to
   *         its IMappingContainerEntry).
   */
  public Map<IMappingEntry, IMappingContainerEntry> getContainerEntries() {
    // This returns the live map, so changes made through it change this container.
    return containerEntries;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#getMappingContainerEntry(de.taldadex.ml.interfaces.mapping.IMappingEntry)
   */
  public IMappingContainerEntry getMappingContainerEntry(IMappingEntry me) {
    return containerEntries.get(me);
  }

  public IObjectInstanceProvider getLeftOip() {
    return leftProvider;
  }

  public IObjectInstanceProvider getRightOip() {
    return rightProvider;
  }

  public void clear() {
    containerEntries.clear();
    // The providers are kept; only the entries and keys are dropped.
    simValueKeys.clear();
  }
}
