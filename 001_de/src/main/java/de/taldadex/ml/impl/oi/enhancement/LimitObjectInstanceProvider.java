/*
 * Caps how many instances a wrapped provider reports and yields: size is clamped to limit, and the
 * iterator stops once limit elements have been offered from the backing iterator. The UID puts the
 * limit in front of the backing UID, so views with different limits on one source get different
 * identifiers.
 */
package de.taldadex.ml.impl.oi.enhancement;

import de.taldadex.ml.impl.oi.AbstractWrappingObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;

/**
 * Limits the size of an existing IObjectInstanceProvider.<br>
 * The limited size may stress an existing iterator as well.
 *
 */
public class LimitObjectInstanceProvider extends AbstractWrappingObjectInstanceProvider {
	final int limit;

	public LimitObjectInstanceProvider(IObjectInstanceProvider oip, int limit) {
		super(oip);
		this.limit = limit;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return "Limit:" + limit + ";" + backing.getObjectInstanceProviderUID();
	}

	@Override
	public int size() {
		// Clamped at zero, so a negative limit reports 0; for example, limit 10 on a backing size
		// of 4 gives 4.
		return Math.max(0, Math.min(limit, backing.size()));
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		return new Iterator<IObjectInstance>() {
			Iterator<IObjectInstance> backIt;
			int cnt;
			{
				backIt = backing.iterator();
				cnt = 0;
			}
			@Override
			public boolean hasNext() {
				// cnt counts hasNext calls, so the limit assumes one hasNext per next; with limit
				// 2, the third call returns false without asking the backing iterator.
				if (++cnt > limit)
					return false;
				return backIt.hasNext();
			}

			@Override
			public IObjectInstance next() {
				return backIt.next();
			}

			@Override
			public void remove() {
				backIt.remove();
			}				
		};
	}
}
