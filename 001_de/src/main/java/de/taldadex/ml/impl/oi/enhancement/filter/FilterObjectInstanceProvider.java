/*
 * Wraps a provider and yields only the instances that every given filter keeps, checking the
 * filters in order and stopping at the first rejection. Rejections are counted during iteration,
 * and size subtracts that count from the backing size once an iterator has been created.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.impl.oi.AbstractWrappingObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.Iterator;

public class FilterObjectInstanceProvider extends
		AbstractWrappingObjectInstanceProvider {

	final IOIFilter[] filters;
	/**
	 * -1 means no iterator has been made yet, so size falls back to the unfiltered backing size.
	 */
	private int filteredCount = -1;

	public FilterObjectInstanceProvider(IObjectInstanceProvider oip,
			IOIFilter... filters) {
		super(oip);
		this.filters = filters;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return "Filter:" + backing.getObjectInstanceProviderUID();
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		backing.open();
	}

	@Override
	public int size() {
		if (filteredCount == -1)
			return backing.size();
		// Reflects only the rejections seen so far; for example, 10 backing items with 3 rejected
		// so far reports 7, even if later items would be rejected too.
		return backing.size() - filteredCount;
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		// Each new iterator restarts the count, so size follows the most recent iteration.
		filteredCount = 0;
		return new Iterator<IObjectInstance>() {
			Iterator<IObjectInstance> backIt;
			IObjectInstance next = null;

			{
				backIt = backing.iterator();

			}

			@Override
			public boolean hasNext() {
				if (next == null) {
					// Pulls backing items until one passes all the filters; an empty filter array
					// keeps every item.
					nexting: while (backIt.hasNext()) {
						next = backIt.next();
						for (IOIFilter filter : filters) {
							if (!filter.keep(next)) {
								filteredCount++;
								next = null;
								break;
							}
						}
						if (next != null) {
							break nexting;
						}
					}
				}

				if (next != null) {
					return true;
				}
				return false;
			}

			@Override
			public IObjectInstance next() {
				IObjectInstance ret = next;
				next = null;
				return ret;
			}

			@Override
			public void remove() {
				backIt.remove();
			}

		};
	}

}
