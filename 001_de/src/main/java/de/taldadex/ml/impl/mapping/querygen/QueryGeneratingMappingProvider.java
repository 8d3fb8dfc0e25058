package de.taldadex.ml.impl.mapping.querygen;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.mapping.AbstractMapping;
import de.taldadex.ml.impl.mapping.enhancement.SynchronizedMappingStoreProvider;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.impl.oi.web.interfaces.IResponseProcessor;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.querygenerators.IQueryGenerator;
import de.taldadex.ml.interfaces.querygenerators.IQueryGeneratorSelectionFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * This class implements a mapping provider that is based on an IObjectInstanceProvider, which is 
 * treated as a mapping input stream. Using IQueryGenerators, queries are generated based on the
 * information given in the request mapping. Using IQueryGeneratorSelectionFunctions, an optimum 
 * selection of queries for each object instance in the input mapping is selected. The selected 
 * queries are then send against the given IResponseProcessors to obtain the results to form the 
 * mapping in the end.
 */
public class QueryGeneratingMappingProvider extends AbstractMapping {

	static final Object monitor = new Object();

	Logger log = Logger.getLogger(QueryGeneratingMappingProvider.class);
	private IMappingStoreProvider backing;
	private final IMappingStoreProvider instance2queryMapping;
	 
	private IQueryGenerator[] queryGenerators;
	private IQueryGeneratorSelectionFunction function;
	private IResponseProcessor responseProcessor;
	private int waitingMillis;

	private IObjectInstanceProvider inputInstances;

	private StoreableMainMemoryObjectInstanceProvider resultingOis;
	private String tempFileLocation = null;
	private int size = 0;

	/**
	 * Construct a new query generating IMappingProvider with tempFile in default loc.
	 * @param inputOip the object instance provider that represents the input mapping
	 * @param combinationFunction the IQueryGeneratorSelectionFunction who produces the queries
	 * @param responseProcessor the IResponseProcessor to crawl the target object instance provider 
	 * @param waitingMillis the number of millisecond to wait inbetween two queries (impolite requests denial)
	 * @param queryGenerators the array of IQueryGenerators to choose the queries from
	 */
	public QueryGeneratingMappingProvider(IObjectInstanceProvider inputOip, IQueryGeneratorSelectionFunction combinationFunction, IResponseProcessor responseProcessor, int waitingMillis, IQueryGenerator... queryGenerators) {
		super(EOIProviderCapabilityHint.MEMORY);
		// Wrapped as synchronized because executor threads and the calling thread both use this
		// store.
		instance2queryMapping = new SynchronizedMappingStoreProvider(new MainMemoryMapping());
		this.queryGenerators = queryGenerators;
		this.function = combinationFunction;
		this.responseProcessor = responseProcessor;
		this.inputInstances = inputOip;
		this.waitingMillis = waitingMillis;
		this.backing = new SynchronizedMappingStoreProvider(new MainMemoryMapping(inputInstances, resultingOis));
	}
	/**
	 * Construct a new query generating IMappingProvider with tempFile in the given location.
	 * @param inputOip the object instance provider that represents the input mapping
	 * @param combinationFunction the IQueryGeneratorSelectionFunction who produces the queries
	 * @param responseProcessor the IResponseProcessor to crawl the target object instance provider 
	 * @param waitingMillis the number of millisecond to wait inbetween two queries (impolite requests denial)
	 * @param tempFileLocation location to write temp. results fetched (for high volume content) to
	 * @param queryGenerators the array of IQueryGenerators to choose the queries from
	 */
	public QueryGeneratingMappingProvider(IObjectInstanceProvider inputOip, IQueryGeneratorSelectionFunction combinationFunction, IResponseProcessor responseProcessor, int waitingMillis,String tempFileLocation, IQueryGenerator... queryGenerators) {
		super(EOIProviderCapabilityHint.MEMORY);
		instance2queryMapping = new SynchronizedMappingStoreProvider(new MainMemoryMapping());
		this.queryGenerators = queryGenerators;
		this.function = combinationFunction;
		this.responseProcessor = responseProcessor;
		this.inputInstances = inputOip;
		this.waitingMillis = waitingMillis;
		this.tempFileLocation = tempFileLocation;
		this.backing = new SynchronizedMappingStoreProvider(new MainMemoryMapping(inputInstances, resultingOis));

	}

	@Override
	public IObjectInstanceProvider getLeftOip() {
		// Set at construction.
		assert (inputInstances != null) : "no input oip specified yet";
		return inputInstances;
	}

	@Override
	public IObjectInstanceProvider getRightOip() {
		// Null until openProvider has completed.
		assert (resultingOis != null) : "no right oip calculated yet";
		return resultingOis;
	}

	@Override
	public Iterator<IMappingEntry> iterator() {
		return backing.iterator();
	}

	@Override
	public int getSize() {
		// Stays 0 until openProvider has completed.
		return this.size;
	}

	/**
	 * Runs in two phases: first all query generators and then the selection function fill
	 * instance2queryMapping, then one task per distinct query is run and its entries are collected
	 * into backing.
	 */
	@Override
	public void openProvider() throws MappingProviderException {
		// QueryTask appends the file name directly to this location, so a given location must end
		// with a path separator.
		if (tempFileLocation == null){
			//TODO use java property to find temps dir
			tempFileLocation = "/tmp/";
		}
		IObjectInstanceMetaData metaData = null;

		// A single-thread executor runs tasks in submission order, so the selection function,
		// submitted last, starts only after every generator has finished.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		
		log.debug("query generation with " + queryGenerators.length+ " generator(s)");
		for (IQueryGenerator qg : queryGenerators) {
			log.debug("submitting : " + qg + " to executorservice");
			qg.setInputOip(inputInstances);
			qg.setQueryStore(instance2queryMapping);
			executor.submit(qg);
		}
		function.setInputInstances(inputInstances);
		function.setQueryMappingStore(instance2queryMapping);
		executor.submit(function);
		log.debug("submitting selection function " + function + " to executorservice");
		//wait for query generation and selection to finish
		try {
			// Shutdown lets the already submitted tasks complete. Exceptions thrown inside them
			// stay in their unused Futures and are not seen here.
			executor.shutdown();
			while (!executor.isTerminated()); 
			log.debug("all query generating and selecting tasks executed");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new MappingProviderException(e.getMessage());
		}

		log.debug("query generation and selection ended " 
				+ instance2queryMapping.getSize() 
				+ "  covered instances");
		//execute query tasks
		try {
			// With one worker thread, queries are fetched one after another.
			executor = Executors.newFixedThreadPool(1);
			ArrayList<QueryTask> taskList = new ArrayList<QueryTask>();
			ArrayList<Future<QueryTaskResult>> resultList = new ArrayList<Future<QueryTaskResult>>();

			// Left is the input instance and right is a query instance holding the "query"
			// attribute. Entries with an equal query string share one task. For example, three
			// inputs producing two distinct queries yield two tasks.
			for (IMappingEntry me : instance2queryMapping) {
				IObjectInstance input = me.getLeft();
				IObjectInstance query = me.getRight();
				boolean isCovered = false;
				for (QueryTask task : taskList) {
					if (task.getQuery().equals(query.getStringValue("query"))) {
						task.addCoveredInstance(input);
						isCovered = true;
						break;
					}
				}
				if (isCovered == false) {
					QueryTask task = new QueryTask(responseProcessor, query, tempFileLocation);
					task.addCoveredInstance(input);
					taskList.add(task);
					
					// Only new queries wait here, so submissions of distinct queries are at least
					// waitingMillis apart.
					Thread.sleep(waitingMillis);
					resultList.add(executor.submit(task));

				}
			}
			executor.shutdown();

			//iterate over results
			for (Future<QueryTaskResult> result : resultList) {
				// get() blocks until that task finishes, so results are read in submission order.
				// A null list comes from an empty-result exception and an empty list from a failed
				// or empty fetch; both only log a warning.
				if (result.get().getQueryResult() != null && result.get().getQueryResult().size() != 0) {
					for (IMappingEntry me : result.get().getQueryResult()) {
						backing.add(me);
					}
					log.info(backing.getSize() + " results so far for " + this.getUID());
					// Metadata is taken from the first non-empty result, and later ones are
					// ignored.
					if (metaData == null && result.get().getMetaData() != null) {
						metaData = result.get().getMetaData();
					}
				}
				else{
					log.warn("no entries found for query ");
				}
			}

			// If no query returned entries, the metadata carries only the ID attribute.
			if (metaData == null) {
				metaData = new ObjectInstanceMetaData(responseProcessor.getIDAttribute());
			}

			// The right-side provider holds the right instance of every collected entry.
			resultingOis = new StoreableMainMemoryObjectInstanceProvider(metaData);
			for (IMappingEntry me : backing) {
				resultingOis.add(me.getRight());
			}
			this.size = backing.getSize();
		}
		catch (Exception e) {
			log.error(e,e); 
			// For a failed Future.get(), the cause is the exception raised inside the task.
			throw new MappingProviderException(e.getCause());
		}

	}

	@Override
	public void closeProvider() throws MappingProviderException {
	}

	@Override
	public String getUID() {
		return inputInstances.getObjectInstanceProviderUID() 
		+ queryGenerators.toString() 
		+ function.toString();
	}


}
