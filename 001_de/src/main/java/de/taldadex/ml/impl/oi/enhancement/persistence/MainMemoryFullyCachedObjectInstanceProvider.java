package de.taldadex.ml.impl.oi.enhancement.persistence;

import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * This {@link IObjectInstanceProvider} caches all OIs it delivers in a main memory {@link HashMap} associating the OI id
 * to the OI.
 * 
 */
public class MainMemoryFullyCachedObjectInstanceProvider extends AbstractObjectInstanceProvider {

  /**
   * The original {@link IObjectInstanceProvider} deliverer of objects
   */
  private final IObjectInstanceProvider backing;

  /**
   * A map of OIs with their id as key
   */
  final HashMap<String, IObjectInstance> fullCache = new HashMap<String, IObjectInstance>();

  /**
   * Keeps track of wether or not the backing provider was completely cached
   */
  private boolean isFullyCached = false;

  public MainMemoryFullyCachedObjectInstanceProvider(IObjectInstanceProvider oip) {
    super(oip.getCapabilities(), EOIProviderCapabilityHint.MEMORY);
    this.backing = oip;
  }

  /**
   * clears the {@link HashMap} and closes the backing {@link IObjectInstanceProvider}
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#close()
   */
  @Override
  public void close() throws ObjectInstanceProviderException {
    // Clearing and resetting the flag makes a reopened provider read from the backing provider
    // again.
    fullCache.clear();
    isFullyCached = false;
    backing.close();
  }

  /**
   * gets the instance from HashMap or populates the map and delivers the correct instance on miss
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#getInstance(java.lang.String)
   */
  @Override
  public IObjectInstance getInstance(String id) {
    // A miss is forwarded to the backing provider only before full caching; afterwards every id is
    // already in the map, so a miss returns null.
    IObjectInstance oi = fullCache.get(id);
    if (oi != null) {
      return oi;
    }
    if (!isFullyCached) {
      oi = backing.getInstance(id);
      if (oi != null) {
        // Stored under oi.getId(), not the requested id.
        fullCache.put(oi.getId(), oi);
      }
    }
    return oi;
  }

  /**
   * delegate
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#getMetaData()
   */
  @Override
  public IObjectInstanceMetaData getMetaData() {
    return backing.getMetaData();
  }

  /**
   * delegate
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#getObjectInstanceProviderUID()
   */
  @Override
  public String getObjectInstanceProviderUID() {
    return backing.getObjectInstanceProviderUID();
  }

  /**
   * A utility method to open this provider and cache all OIs of the backing {@link IObjectInstanceProvider} at once
   * 
   * @throws ObjectInstanceProviderException
   */
  public IObjectInstanceProvider cacheNow() throws ObjectInstanceProviderException {
    open();
    // The body is empty on purpose: running the iterator to its end fills the map and makes
    // hasNext set isFullyCached.
    for (IObjectInstance instance : this) {
      // iterating populates the cache
    }
    return this;
  }

  /**
   * nature of iterator changes after first full {@link #iterator()}: first iteration: getCachingIterator, afterwards
   * we're forwarding to {@link HashMap#values()} {@link HashMap#iterator()}
   * 
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#iterator()
   */
  @Override
  public Iterator<IObjectInstance> iterator() {
    if (!isFullyCached) {
      return getCachingIterator();
    } else {
      // Order now follows the HashMap, not the backing provider.
      return fullCache.values().iterator();
    }
  }

  /**
   * @return An iterator that populates the hashmap while iterating the results of the {@link #backing}
   *         {@link IObjectInstanceProvider}
   */
  protected Iterator<IObjectInstance> getCachingIterator() {
    return new Iterator<IObjectInstance>() {

      Iterator<IObjectInstance> backingIt;
      {
        backingIt = backing.iterator();
      }

      @Override
      public boolean hasNext() {
        boolean backingHasNext = backingIt.hasNext();
        if (!backingHasNext) {
          // Set only when hasNext returns false; an iteration abandoned early leaves the flag
          // false.
          isFullyCached = true;
        }
        return backingHasNext;
      }

      @Override
      public IObjectInstance next() {
        IObjectInstance next = backingIt.next();
        // Keyed by id; a later instance with the same id replaces the earlier one.
        fullCache.put(next.getId(), next);
        return next;
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }

    };
  }

  @Override
  public void open() throws ObjectInstanceProviderException {
    backing.open();
    size = backing.size();
  }

}
