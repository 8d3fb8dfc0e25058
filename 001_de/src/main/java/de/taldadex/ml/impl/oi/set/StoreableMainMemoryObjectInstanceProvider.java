/*
 * Keeps object instances in a hash map keyed by their id, so it can collect instances as a store
 * and be read back as a provider. Instances added one at a time or taken from another provider
 * replace any earlier instance with the same id. When a provider's attributes differ from the
 * current metadata, the metadata is widened with the attributes it lacks. open and close do
 * nothing, so the store can be filled and read at any time.
 */
package de.taldadex.ml.impl.oi.set;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A simple {@link IObjectInstanceProvider} and {@link IObjectInstanceStore} for instances of
 * {@link IObjectInstance} completely in memory.
 */
public class StoreableMainMemoryObjectInstanceProvider extends AbstractObjectInstanceProvider implements IObjectInstanceStore {

    /**
     * Keyed by instance id; iteration follows HashMap order, not insertion order.
     */
    private final HashMap<String, IObjectInstance> set = new HashMap<String, IObjectInstance>();

    /**
     * Null until a constructor sets it or addAll adopts the first provider's metadata.
     */
    private IObjectInstanceMetaData meta;

    private String uid = "StoreableMainMemoryObjectInstanceProvider";

    public StoreableMainMemoryObjectInstanceProvider() {
        super(EOIProviderCapabilityHint.MEMORY);
    }

    public StoreableMainMemoryObjectInstanceProvider(IObjectInstanceMetaData meta) {
        super(EOIProviderCapabilityHint.MEMORY);
        this.meta = meta;
    }

    public StoreableMainMemoryObjectInstanceProvider(IObjectInstanceMetaData meta, String uidAddition) {
        super(EOIProviderCapabilityHint.MEMORY);
        this.meta = meta;
        // For example, the addition "train" gives the uid
        // StoreableMainMemoryObjectInstanceProvider:train.
        this.uid = uid + ":" + uidAddition;
    }

    public StoreableMainMemoryObjectInstanceProvider(IObjectInstanceProvider oip) {
        this();
        // meta is still null after this(), so addAll adopts the metadata of oip.
        addAll(oip);
    }

    @Override
    public void open() {

    }

    public void addAll(IObjectInstanceProvider oip) {
        this.addAllReturn(oip);
    }

    public StoreableMainMemoryObjectInstanceProvider addAllReturn(IObjectInstanceProvider oip) {

        if (this.meta != null) {
            // A merge happens only when the attribute collections differ; if they are equal, the
            // current metadata object is kept.
            if (!this.meta.getAttributes().equals(oip.getMetaData().getAttributes())) {
                this.meta = merge(this.meta, oip.getMetaData());
            }
        } else {
            this.meta = oip.getMetaData();
        }

        for (IObjectInstance oi : oip) {
            // An instance whose id is already present replaces the stored one.
            set.put(oi.getId(), oi);
        }

        return this;
    }

    protected IObjectInstanceMetaData merge(IObjectInstanceMetaData left, IObjectInstanceMetaData right) {
        // The result starts from left's attributes; only the attributes that right has and left
        // lacks are added, each with right's class. Example: left {a,b} and right {b,c} give
        // {a,b,c}, and b is not taken from right.
        ObjectInstanceMetaData merged = new ObjectInstanceMetaData(left);

        HashSet<String> fehlende = new HashSet<String>(right.getAttributes());
        fehlende.removeAll(left.getAttributes());

        for (String attr : fehlende) {
            merged.put(attr, right.getClassForAttribute(attr));
        }

        return merged;
    }

    @Override
    public void add(IObjectInstance oi) {
        // Unlike addAll, this leaves meta untouched, so an instance with attributes outside the
        // metadata is stored as it is.
        this.set.put(oi.getId(), oi);
    }

    @Override
    public void close() {

    }

    @Override
    public IObjectInstance getInstance(String id) {
        // Returns null for an unknown id.
        return set.get(id);
    }

    @Override
    public IObjectInstanceMetaData getMetaData() {
        // Null if no metadata was ever given or adopted.
        return this.meta;
    }

    @Override
    public String getObjectInstanceProviderUID() {
        return this.uid;
    }

    @Override
    public Iterator<IObjectInstance> iterator() {
        // Iterates the live map values; changing the map during iteration makes the HashMap
        // iterator throw ConcurrentModificationException.
        return set.values().iterator();
    }

}
