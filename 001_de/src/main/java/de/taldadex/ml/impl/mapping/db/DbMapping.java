/*
 * Writes and reads back the entries of one mapping in the oimappingstore table, keyed by the
 * metadata id. Writing is openStore, then add calls that queue inserts in JDBC batches, then
 * closeStore to flush what remains. Reading is openProvider, which also counts the stored rows
 * into size, then iterator. The similarity is always Java-serialized; the two objects are
 * serialized too when with_ois is set, otherwise only their ids are stored and the left and right
 * providers resolve them on read.
 */
package de.taldadex.ml.impl.mapping.db;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.mapping.AbstractMappingProviderStore;
import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class DbMapping extends AbstractMappingProviderStore
{
	protected static final Logger	log			= Logger.getLogger(DbMapping.class);


	/**
	 * Queued inserts per flush; the 1024th, 2048th and so on add call each trigger executeBatch.
	 */
	protected static final int BATCH_SIZE=1024;
	
	/**
	 * Counts add calls over the object's lifetime, not per store session, and only decides when a
	 * batch is flushed.
	 */
	protected int										cntAdds	= 0;
	/**
	 * Filled by the count query in openProvider; 0 before that and never changed by add.
	 */
	protected int										size	= 0;

	protected final String								connectionURL;

	protected final DbMappingMetaData					metaData;

	protected final String								uid;

	protected static final String						insertMappingEntryString	= "INSERT INTO oimappingstore ( mp_id, oi_id_left, oi_id_right, ser_left, ser_right, ser_sim) VALUES ( ?, ?, ?, ?, ?, ?);";
	protected PreparedStatement							psInsertMappingEntry;

	protected static final String						queryMappingEntryString		= "SELECT oi_id_left, oi_id_right, ser_left, ser_right, ser_sim FROM oimappingstore WHERE mp_id = ?;";
	protected PreparedStatement							psQueryMappingEntry;

	protected static final String						queryMappingEntrySizeString	= "SELECT count(*) AS size FROM oimappingstore WHERE mp_id = ?;";
	protected PreparedStatement							psQueryMappingEntrySize;

	/**
	 * Shared by every iterator from this object; each iterator call re-executes the query and
	 * replaces it.
	 */
	protected ResultSet									rsQuery						= null;

	/**
	 * Opened by the first openProvider or openStore and then shared by reading and writing.
	 */
	protected Connection								con							= null;

	protected final IObjectInstanceProvider				leftProvider;
	protected final IObjectInstanceProvider				rightProvider;


	public DbMapping(DbMappingMetaData metaData, IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider)
	{
		super(EOIProviderCapabilityHint.DBLIKE);
		this.connectionURL = metaData.connectionURL;
		this.metaData = metaData;

		this.uid = "DbMapping:" + metaData.id;
		this.leftProvider = leftProvider;
		this.rightProvider = rightProvider;

	}

	/**
	 * Overwrites con unconditionally; openProvider and openStore check for null first so an open
	 * connection is reused.
	 */
	synchronized protected void openConnection() throws SQLException
	{
		con = DriverManager.getConnection(connectionURL);
		
	}

	synchronized protected void closeConnection() throws SQLException
	{
		DbUtils.dbClose(con);
	}

	/**
	 * Releases only the read-side statements and cursor and nulls them; the connection and the
	 * insert statement stay open.
	 */
	public void closeProvider() throws MappingProviderException
	{
		DbUtils.dbClose(psQueryMappingEntrySize);
		DbUtils.dbClose(psQueryMappingEntry,rsQuery);
		psQueryMappingEntrySize = null;
		psQueryMappingEntry = null;
		rsQuery = null;
	}

	public void openProvider() throws MappingProviderException
	{
		try {
		if(con==null) openConnection();

			psQueryMappingEntrySize = con.prepareStatement(queryMappingEntrySizeString);

			psQueryMappingEntry = con.prepareStatement(queryMappingEntryString);

			// Counts this mapping's rows up front so getSize can answer without iterating.
			psQueryMappingEntrySize.setInt(1, metaData.id);
			ResultSet rs = psQueryMappingEntrySize.executeQuery();

			// With no row back, size keeps its previous value.
			if (rs.next())
				size = rs.getInt(1);
			else
				log.warn("No Mapping Entries found! " + metaData.id);

		} catch (SQLException e) {
			log.error(e, e);
			throw new MappingProviderException(e);
		}
	}

	public void closeStore() throws MappingStoreException
	{
        try
        {
			// Flushes inserts queued since the last multiple of BATCH_SIZE; after 2050 adds, the
			// final 2 rows are written here.
			psInsertMappingEntry.executeBatch();
		}
        catch (SQLException e) {
			log.error(e,e);
			throw new MappingStoreException(e);
		}
		finally {
			// The insert statement is closed even if the flush fails; the connection stays open.
			DbUtils.dbClose(psInsertMappingEntry);
		}
	}

	public void openStore() throws MappingStoreException
	{
		try {
			if(con==null) openConnection();
			
			// add fills and batches this statement, so add before openStore has nothing to bind
			// to.
			psInsertMappingEntry = con.prepareStatement(insertMappingEntryString);

		} catch (SQLException e) {
			log.error(e,e);
			throw new MappingStoreException(e);
		}
	}

	/**
	 * Needs openProvider first to prepare psQueryMappingEntry. The query runs right here, so an
	 * SQL error surfaces as a RuntimeException from this call, not from hasNext.
	 */
	public Iterator<IMappingEntry> iterator()
	{
		try {
			psQueryMappingEntry.setInt(1, metaData.id);
			rsQuery = psQueryMappingEntry.executeQuery();
		} catch (SQLException e) {
			log.error(e, e);
			throw new RuntimeException(e);
		}

		return new Iterator<IMappingEntry>() {
			IMappingEntry next = null;

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}

			@Override
			public IMappingEntry next()
			{
				// Hands out the row buffered by hasNext and clears the buffer; next without a
				// preceding hasNext returns null.
				IMappingEntry thisNext = next;
				next = null;
				return thisNext;
			}

			@Override
			public boolean hasNext()
			{
				// Loads at most one row ahead. Any SQL, I/O or deserialization error is logged and
				// thrown wrapped in a RuntimeException.
				if (next == null) {
					try {
						if (rsQuery.next()) {
							next = loadFromDb(rsQuery);
							return true;
						} else
							return false;
					} catch (SQLException e) {
						log.error(e, e);
						throw new RuntimeException(e);
					} catch (IOException e) {
						log.error(e, e);
						throw new RuntimeException(e);
					} catch (ClassNotFoundException e) {
						log.error(e, e);
						throw new RuntimeException(e);
					}
				}
				return true;
			}
		};
	}

	/**
	 * Column 5 (ser_sim) is deserialized as an ISimilarity in every case. With with_ois set,
	 * columns 3 and 4 hold the serialized objects; otherwise columns 1 and 2 hold the ids that the
	 * providers turn back into instances.
	 */
	protected IMappingEntry loadFromDb(ResultSet rs) throws SQLException, IOException, ClassNotFoundException
	{
		IObjectInstance oi1, oi2;

		ByteArrayInputStream baisSim = new ByteArrayInputStream(rs.getBytes(5));
		ObjectInputStream oisSim = new ObjectInputStream(baisSim);
		ISimilarity sim = (ISimilarity) oisSim.readObject();
		oisSim.close();

		if (metaData.with_ois) {
			ByteArrayInputStream baisOI1 = new ByteArrayInputStream(rs.getBytes(3));
			ObjectInputStream oisOI1 = new ObjectInputStream(baisOI1);
			oi1 = (IObjectInstance) oisOI1.readObject();
			oisOI1.close();

			ByteArrayInputStream baisOI2 = new ByteArrayInputStream(rs.getBytes(4));
			ObjectInputStream oisOI2 = new ObjectInputStream(baisOI2);
			oi2 = (IObjectInstance) oisOI2.readObject();
			oisOI2.close();
		} else {
			String leftID = rs.getString(1);
			String rightID = rs.getString(2);
			// Whatever the providers return goes into the entry unchecked.
			oi1 = leftProvider.getInstance(leftID);
			oi2 = rightProvider.getInstance(rightID);
		}

		return new MappingEntry(oi1, oi2, sim);

	}

	/**
	 * Needs openStore. Binds all six insert parameters and queues the row; it reaches the database
	 * only when a batch is flushed here or in closeStore.
	 */
	public void add(IObjectInstance o1, IObjectInstance o2, ISimilarity sim) throws MappingStoreException
	{

		try {

			// Parameters 4 and 5 are ser_left and ser_right; they are SQL NULL when objects are
			// stored by id, matching the id path in loadFromDb.
			if (metaData.with_ois) {
				ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
				ObjectOutputStream oos1 = new ObjectOutputStream(baos1);
				oos1.writeObject(o1);
				oos1.close();

				ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
				ObjectOutputStream oos2 = new ObjectOutputStream(baos2);
				oos2.writeObject(o2);
				oos2.close();

				psInsertMappingEntry.setBytes(4, baos1.toByteArray());
				psInsertMappingEntry.setBytes(5, baos2.toByteArray());
			} else {
				psInsertMappingEntry.setNull(4, Types.BINARY);
				psInsertMappingEntry.setNull(5, Types.BINARY);
			}

			ByteArrayOutputStream baosSim = new ByteArrayOutputStream();
			ObjectOutputStream oosSim = new ObjectOutputStream(baosSim);
			oosSim.writeObject(sim);
			oosSim.close();

			psInsertMappingEntry.setInt(1, metaData.id);
			// Ids are written on both paths, so rows with serialized objects still carry them.
			psInsertMappingEntry.setString(2, o1.getId());
			psInsertMappingEntry.setString(3, o2.getId());

			psInsertMappingEntry.setBytes(6, baosSim.toByteArray());

			psInsertMappingEntry.addBatch();
			// Pre-increment counts this entry, so the flush fires when cntAdds reaches 1024, 2048
			// and so on.
			if ((++cntAdds) % BATCH_SIZE == 0) {
				log.info("Execute Batch: "+cntAdds);
				psInsertMappingEntry.executeBatch();
			}

		} catch (IOException e) {
			log.error(e, e);
			throw new MappingStoreException(e);
		} catch (SQLException e) {
			log.error(e, e);
			throw new MappingStoreException(e);
		}

	}

	@Override
	public void add(IMappingEntry me) throws MappingStoreException
	{
		// Only the entry's left, right and similarity are stored, not the entry object itself.
		add(me.getLeft(), me.getRight(), me.getSimilarity());
	}

	public String getUID()
	{
		return uid;
	}

	public int getSize()
	{
		// The count from the last openProvider; 0 if it has not run.
		return size;
	}

	public IObjectInstanceProvider getLeftOip()
	{
		return leftProvider;
	}

	public IObjectInstanceProvider getRightOip()
	{
		return rightProvider;
	}

}
