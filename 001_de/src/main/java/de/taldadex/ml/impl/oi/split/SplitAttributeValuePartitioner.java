/*
 * Splits a provider into one filtered view per distinct value of one attribute. Both split methods
 * first pass over all instances to collect the distinct values, with the NULL placeholder standing
 * in for missing values. They then create one AttributeValueFilterObjectInstanceProvider per value
 * over the same provider, returned as a list or as a map keyed by the value. No instances are
 * copied; each part filters the original when it is iterated.
 */
package de.taldadex.ml.impl.oi.split;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ISplitObjectInstanceProviderOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SplitAttributeValuePartitioner implements ISplitObjectInstanceProviderOperator {

    static class NullObject {
        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Equality holds only one way: NULL.equals(null) is true, but other objects'
            // equals(NULL) normally is not, so NULL must be the receiver of the comparison.
            if (o == null || o == this)
                return true;
            return false;
        }

        @Override
        public String toString() {
            // This text appears in part uids, for example
            // AttributeValueFilterObjectInstanceProvider:color-<NULL>:B.
            return "<NULL>";
        }
    }

    /**
     * One shared instance, so all missing values fall into a single set entry and a single part.
     */
    public static final NullObject NULL = new NullObject();

    /**
     * Changing it affects only later splits; parts already built keep the attribute they were
     * created with.
     */
    protected String attr;

    public SplitAttributeValuePartitioner(String attr) {
        this.attr = attr;
    }

    public List<AttributeValueFilterObjectInstanceProvider> split(IObjectInstanceProvider oip) {
        // Part order follows HashSet order, not the order in which values first occur.
        HashSet<Object> diffAttrValues = new HashSet<Object>();

        for (IObjectInstance oi : oip) {
            Object o = oi.getValue(attr);

            // Example: the values a, b, a, null give the set {a, b, NULL}, and so three parts.
            if (o == null)
                diffAttrValues.add(NULL);
            else
                diffAttrValues.add(o);
        }

        ArrayList<AttributeValueFilterObjectInstanceProvider> parts = new ArrayList<AttributeValueFilterObjectInstanceProvider>(
                diffAttrValues.size());

        for (Object val : diffAttrValues) {

            // Every part wraps the same oip, so iterating all parts passes over oip once per part.
            parts.add(new AttributeValueFilterObjectInstanceProvider(oip, attr, val));

        }

        return parts;
    }

    public Map<Object, AttributeValueFilterObjectInstanceProvider> splitToMap(IObjectInstanceProvider oip) {
        HashSet<Object> diffAttrValues = new HashSet<Object>();

        for (IObjectInstance oi : oip) {
            Object o = oi.getValue(attr);

            // Missing values are collected as NULL here too, so the map has at most one key for
            // them.
            if (o == null)
                diffAttrValues.add(NULL);
            else
                diffAttrValues.add(o);
        }

        HashMap<Object, AttributeValueFilterObjectInstanceProvider> parts = new HashMap<Object, AttributeValueFilterObjectInstanceProvider>(
                diffAttrValues.size());

        for (Object val : diffAttrValues) {

            // The key is the value itself, or NULL for missing values, so callers look up the part
            // for missing values with NULL, not with null.
            parts.put(val, new AttributeValueFilterObjectInstanceProvider(oip, attr, val));

        }

        return parts;
    }

    public String getAttr() {
        return attr;
    }

    /**
     * A new attribute takes effect on the next call to split or splitToMap.
     */
    public void setAttr(String attr) {
        this.attr = attr;
    }

}
