/*
 * Keeps a random subset of object instances, taking each one independently with probability p,
 * from either a single provider or a left/right pair. It then filters a reference mapping down to
 * the entries whose two ends both survived. The reduce getters must run before
 * getReducedMappingProvider, which reads the stored reduced providers: getReducesOI in single
 * mode, or both getReducesOIleft and getReducesOIright in pair mode.
 */
package de.taldadex.ml.impl.statistics.sampler;

import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Random;

import org.apache.log4j.Logger;

public class RandomObjectInstanceSampler {
    protected static final Logger log = Logger.getLogger(RandomObjectInstanceSampler.class);
	
	/**
	 * One unseeded generator is shared by all samplers, so samples differ from run to run.
	 */
	protected static final Random rnd = new Random();
	
	final IObjectInstanceProvider oip;
	IObjectInstanceProvider reducedOIP;

	final IObjectInstanceProvider oipLeft;
	IObjectInstanceProvider reducedOIPLeft;
	final IObjectInstanceProvider oipRight;
	IObjectInstanceProvider reducedOIPRight;
	final IMappingProvider perfectMapping;
	
	float p = 0.5f;
	
	public RandomObjectInstanceSampler(IObjectInstanceProvider oip,IMappingProvider perfectMapping){
		this.perfectMapping = perfectMapping;
		this.oipLeft = null;
		this.oipRight = null;
		this.oip = oip;
	}
	public RandomObjectInstanceSampler(IObjectInstanceProvider oipLeft, IObjectInstanceProvider oipRight,IMappingProvider perfectMapping){
		this.perfectMapping = perfectMapping;
		this.oipLeft = oipLeft;
		this.oipRight = oipRight;
		this.oip = null;
	}
	
	public void setProbability(float p){
		this.p = p;
	}
	public void setProbability(double p){
		this.p = (float)p;
	}
	
	public IObjectInstanceProvider getReducesOI(){
		// Each call draws a fresh sample and replaces the stored one, so the mapping follows the
		// latest draw.
		this.reducedOIP = reduce(this.oip);
		return this.reducedOIP;
	}
	
	
	public IObjectInstanceProvider getReducesOIleft(){
		this.reducedOIPLeft = reduce(this.oipLeft);
		return this.reducedOIPLeft;
	}
	public IObjectInstanceProvider getReducesOIright(){
		this.reducedOIPRight = reduce(this.oipRight);
		return this.reducedOIPRight;
	}
	
	protected IObjectInstanceProvider reduce( IObjectInstanceProvider oip){
		// The subset keeps the metadata and UID of its source.
		StoreableMainMemoryObjectInstanceProvider reducedOip = new StoreableMainMemoryObjectInstanceProvider(oip.getMetaData(), oip.getObjectInstanceProviderUID());
		for (IObjectInstance oi: oip){
			// nextFloat lies in [0,1), so p=0 keeps nothing and p>=1 keeps everything; with 1000
			// instances and p=0.5, about 500 are kept.
			if (rnd.nextFloat()<p)
				reducedOip.add(oi);
		}
		
		return reducedOip;	
	}
	
	public IMappingProvider getReducedMappingProvider() throws MappingStoreException{
		MainMemoryMapping mmm = new MainMemoryMapping();
		// In single mode both ends must be in the same reduced set. In pair mode the left ids are
		// checked against the left sample and the right ids against the right sample.
		if (reducedOIP!=null){
			for (IMappingEntry me: perfectMapping){
				if (reducedOIP.getInstance(me.getLeft().getId())!=null && reducedOIP.getInstance(me.getRight().getId())!=null)
					mmm.add(me);
			}
			return mmm;
		}else{
			for (IMappingEntry me: perfectMapping){
				if (reducedOIPLeft.getInstance(me.getLeft().getId())!=null && reducedOIPRight.getInstance(me.getRight().getId())!=null)
					mmm.add(me);
			}
			return mmm;
		}
		
	}
	
}
