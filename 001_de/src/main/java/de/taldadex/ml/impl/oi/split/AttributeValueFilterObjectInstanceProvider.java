/*
 * Shows only those instances of a wrapped provider whose value for one attribute matches a fixed
 * value, without copying them. Iteration walks the backing provider lazily and skips instances
 * that do not match. getInstance applies the same test to a lookup. size counts one full pass and
 * caches the result.
 */
package de.taldadex.ml.impl.oi.split;

import de.taldadex.ml.impl.oi.AbstractWrappingObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.Iterator;

public class AttributeValueFilterObjectInstanceProvider extends AbstractWrappingObjectInstanceProvider {

    protected final String attr;

    protected final Object value;

    /**
     * -1 means not counted yet; the cached count is never reset, so later changes to the backing
     * provider are not reflected.
     */
    protected int size = -1;

    public String getAttr() {
        return attr;
    }

    public Object getValue() {
        return value;
    }

    public AttributeValueFilterObjectInstanceProvider(IObjectInstanceProvider oip, String attr, Object value) {
        super(oip);
        this.attr = attr;
        this.value = value;
    }

    // the filter value decides equality, so a NULL placeholder also matches missing attribute values
    private boolean matches(Object attrValue) {
        // Example: a filter value of 3 matches an attribute value of 3 but not null; a null filter
        // value matches only a null attribute value.
        return value != null ? value.equals(attrValue) : attrValue == null;
    }

    public Iterator<IObjectInstance> iterator() {

        return new Iterator<IObjectInstance>() {

            // Each iterator makes its own pass over the backing provider.
            Iterator<IObjectInstance> backIt = backing.iterator();

            IObjectInstance next = null;

            @Override
            public boolean hasNext() {
                // An instance found but not yet returned waits in next, so repeated hasNext calls
                // do not advance the backing iterator.
                if (next != null)
                    return true;

                IObjectInstance oi;
                Object nextVal;

                // Skips backing instances until one matches or the backing iterator runs out.
                do {
                    if (!backIt.hasNext())
                        return false;

                    oi = backIt.next();

                    nextVal = oi.getValue(attr);

                } while (!matches(nextVal));

                next = oi;
                return true;
            }

            @Override
            public IObjectInstance next() {
                // Returns the instance found by hasNext and clears it; called without a prior
                // hasNext, it returns null instead of advancing.
                IObjectInstance ret = next;
                next = null;
                return ret;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public void close() throws ObjectInstanceProviderException {

    }

    @Override
    public IObjectInstance getInstance(String id) {
        // The instance found through the superclass is returned only if it passes the same match
        // test, otherwise null.
        IObjectInstance oi = super.getInstance(id);
        if (oi != null && matches(oi.getValue(attr))) {
            return oi;
        }

        return null;
    }

    public String getObjectInstanceProviderUID() {

        // Example: attribute color, value red and backing uid B give
        // AttributeValueFilterObjectInstanceProvider:color-red:B.
        return "AttributeValueFilterObjectInstanceProvider:" + attr + "-" + value + ":" + backing.getObjectInstanceProviderUID();
    }

    public void open() throws ObjectInstanceProviderException {

    }

    public int size() {
        if (size > -1)
            return size;

        int s = 0;

        // Counting iterates this filter, so the first call makes one full pass over the backing
        // provider.
        for (IObjectInstance oi : this)
            s++;

        size = s;

        return size;
    }

}
