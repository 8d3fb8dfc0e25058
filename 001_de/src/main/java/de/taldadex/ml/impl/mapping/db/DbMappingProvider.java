/*
 * Reads mapping entries from a caller-given SQL query whose rows name a left id, a right id and
 * optionally a similarity column, resolving the ids to objects through the left and right
 * providers. It either opens and later closes its own connection from a URL or uses a supplied
 * connection it never closes. Each iterator call, and each getSize call before a count is cached,
 * closes and re-runs the query. getSize caches the row count after a full pass.
 */
package de.taldadex.ml.impl.mapping.db;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.mapping.AbstractMapping;
import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class DbMappingProvider extends AbstractMapping
{
	protected static final Logger			log		= Logger.getLogger(DbMappingProvider.class);

	protected Connection					con;
	protected Statement						stmt;
	protected ResultSet						rs;

	protected String									connectionURL;
	protected String									query;

	protected final String							idAttributeNameLeft;
	protected final String							idAttributeNameRight;
	protected final String							simAttributeName;

	protected final IObjectInstanceProvider	leftProvider;
	protected final IObjectInstanceProvider	rightProvider;

	private boolean									sizeComputed	= false;
	/**
	 * Incremented during iteration while no count is cached; getSize returns it only once it has
	 * set sizeComputed itself.
	 */
	protected int										size			= 0;

	public DbMappingProvider(String connectionURL, String query, String idAttributeNameLeft, String idAttributeNameRight,
			String simAttributeName, IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider)
	{
		super(EOIProviderCapabilityHint.DBLIKE);

		this.connectionURL = connectionURL;
		this.query = query;
		this.idAttributeNameLeft = idAttributeNameLeft;
		this.idAttributeNameRight = idAttributeNameRight;
		this.simAttributeName = simAttributeName;
		this.leftProvider = leftProvider;
		this.rightProvider = rightProvider;

	}

	public DbMappingProvider(Connection con, String query, String idAttributeNameLeft, String idAttributeNameRight, String simAttributeName,
			IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider)
	{
		super(EOIProviderCapabilityHint.DBLIKE);

		this.con = con;
		this.connectionURL = null;
		this.query = query;
		this.idAttributeNameLeft = idAttributeNameLeft;
		this.idAttributeNameRight = idAttributeNameRight;
		this.simAttributeName = simAttributeName;
		this.leftProvider = leftProvider;
		this.rightProvider = rightProvider;

	}

	public void openProvider() throws MappingProviderException
	{
		try {

			// With a URL a connection is opened only if none is held; with a supplied connection
			// connectionURL is null and con is used as given.
			if (connectionURL != null && con == null)
				con = DriverManager.getConnection(connectionURL);

			stmt = con.createStatement();
			stmt.setFetchSize(Integer.MIN_VALUE);

			rs = stmt.executeQuery(query);

		} catch (SQLException e) {
			log.error(e, e);
			throw new MappingProviderException(e);
		}
	}

	public void closeProvider() throws MappingProviderException
	{
		// The connection is closed and dropped only when it was opened here from a URL, so a
		// supplied connection outlives this call.
		DbUtils.dbClose(stmt, rs);
		if (connectionURL != null) {
			DbUtils.dbClose(con);
			con = null;
		}
		stmt = null;
		rs = null;
	}

	public Iterator<IMappingEntry> iterator()
	{
		try {
			// Reopening rewinds to the first row; an older iterator from this object reads the
			// same rs field and is moved along with it.
			closeProvider();
			openProvider();
		} catch (MappingProviderException e1) {
			log.error(e1, e1);
			throw new RuntimeException(e1);
		}

		// A size already computed stays; otherwise this iterator counts the rows anew.
		if (!sizeComputed)
			size = 0;

		return new Iterator<IMappingEntry>() {

			boolean		next	= false;
			MappingEntry nextME = null;

			String leftID = null;
			String rightID = null;
			
			double sim = 0.0;

			IObjectInstance leftOI = null;
			IObjectInstance rightOI = null;

			public boolean hasNext()
			{
				// Fetches a row only when none is buffered; the ids and similarity stay in fields
				// so next can build the entry.
				if (!next) {
					try {
						if (rs.next()) {
							leftID = rs.getString(idAttributeNameLeft);
							rightID = rs.getString(idAttributeNameRight);
							// Without a similarity column every entry gets similarity 0.0.
							sim = simAttributeName != null ? rs.getDouble(simAttributeName) : 0.0;
						} else
							return false;
					} catch (SQLException e) {
						log.error(e, e);
						throw new RuntimeException(e);
					}

					leftOI = leftProvider.getInstance(leftID);
					rightOI = rightProvider.getInstance(rightID);

					// An id that either provider cannot resolve ends iteration at that row, even
					// if later rows exist.
					if (leftOI == null || rightOI == null) {
						log.warn("OIs not found!");
						log.warn("Abort!");
						return false;
					}
					
					nextME = null;
					next = true;
					// Only resolved rows are counted, so rows from an unresolved id onward are
					// left out.
					if (!sizeComputed)
						size++;
				}

				if (next == false) {
					sizeComputed = true;
				}

				return next;
			}

			public IMappingEntry next()
			{
				// Built on first call and kept, so repeated next calls without hasNext return the
				// same entry; hasNext clears nextME when it loads a row.
				if (nextME == null) {
					nextME = new MappingEntry(leftOI, rightOI, new Similarity(sim));
					
				}
				next = false;
				return nextME;
			}

			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * With a count cached, the database is not touched. Otherwise it re-runs the query and counts
	 * every row, including rows whose ids would not resolve and at which the iterator stops; the
	 * cursor is left at the end, and a later iterator call reopens it.
	 */
	public int getSize()
	{
		if (sizeComputed)
			return size;
		
		size = 0;

		try {
			closeProvider();
			openProvider();
			
			while (rs.next()) {
				size++;
			}
			sizeComputed = true;
			return size;
		} catch (SQLException e) {
			log.error(e, e);
			throw new RuntimeException(e);
		} catch (MappingProviderException e) {
			log.error(e, e);
			throw new RuntimeException(e);
		}

	}
	
	public String getUID()
	{
		// The UID embeds the full query text, so two providers over the same query share one UID.
		return "DbMappingProvider:" + query;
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
