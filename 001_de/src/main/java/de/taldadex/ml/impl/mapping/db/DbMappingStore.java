package de.taldadex.ml.impl.mapping.db;

import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 
 * Speichert {@link IMappingEntry}(s) in einer Datenbank.
 * 
 */
public class DbMappingStore implements IMappingStore {

	private static final Logger log = Logger.getLogger( DbMappingStore.class );
	
	/**
	 * Datenbank Verbindungs-URL
	 */
	private String connectionURL = null;

	/**
	 * Batch-Size
	 */
	private final int batchSize = 1024;
	
	/**
	 * Momentane Batch-Size
	 */
	private int batchCount = 0;

	/**
	 * Verbindung zur Datenbank
	 */
	private Connection con = null;
	
	/**
	 * Precompiliertes Statement
	 */
	private PreparedStatement stmt = null;
	
	/**
	 * SQL-Statement zum Einfügen
	 */
	private final String insertMappingEntry;
	
	
	/**
	 * connectionURL being non-null marks a connection this store opens and closes itself. The
	 * table and column names are put into the SQL text as given, so they must be valid SQL
	 * identifiers.
	 */
	public DbMappingStore(final String connectionURL,final String table,final String idLeft,final String idRight,final String simAttr) {
		this.connectionURL = connectionURL;
		this.insertMappingEntry = "INSERT INTO " + table + 
		                          " (" + idLeft + ", " + idRight+ ", " + simAttr + ") "+
		                          "VALUES ( ?, ?, ?)";
		
	}
	
	/**
	 * The connection comes from the caller. connectionURL stays null, so closeStore commits on it
	 * (unless it auto-commits) but never closes it. Its auto-commit setting is left as the caller
	 * set it.
	 */
	public DbMappingStore(final Connection con,final String table,final String idLeft,final String idRight,final String simAttr) {
		this.con = con;
		this.connectionURL = null;
		this.insertMappingEntry = "INSERT INTO " + table + 
		                          " (" + idLeft + ", " + idRight+ ", " + simAttr + ") "+
		                          "VALUES ( ?, ?, ?);";
	}

	/**
	 * Fügt den übergebenen IMappingProvider in der Datenbank ein.
	 * 
	 * @deprecated Use {@link #addAll(IMappingProvider)}
	 *
	 */
	@Deprecated
	public void store(final IMappingProvider mp) throws MappingStoreException {
		addAll(mp);
	}

	
	/**
	 * Fügt den übergebenen IMappingProvider in der Datenbank ein.
	 *
	 */
	public void addAll(final IMappingProvider mp) throws MappingStoreException {
		for(final IMappingEntry me:mp) {
			add(me);
		}
	}
	

	/**
	 * Öffnet eine JDBC Verbindung zur Datenbank und initialisiert die für das
	 * Einfügen in die Tabelle vorbereiteten Statements.
	 * 
	 */
	public void openStore() throws MappingStoreException {
		// Must be called before any add, because add uses stmt without a null check.
		try {
			if( this.con == null) {
				this.con = DriverManager.getConnection(this.connectionURL);
				// Auto-commit is turned off only on a connection opened here. All batches are then
				// committed together in closeStore.
				this.con.setAutoCommit(false);
			}
			
			this.stmt = this.con.prepareStatement(this.insertMappingEntry);
		} catch( final SQLException e) {
			log.error(e,e);
			throw new MappingStoreException(e);
		}

	}

	
	/**
	 * Fügt ein Mapping ein.
	 * 
	 */
	public void add(final IObjectInstance o1, final IObjectInstance o2, final ISimilarity sim) throws MappingStoreException {
		try {
			this.stmt.setString( 1, o1.getId());
			this.stmt.setString( 2, o2.getId());
			this.stmt.setDouble( 3, sim.getSim());
						this.stmt.addBatch();
			
			this.batchCount++;
			
			// Rows are sent in groups of batchSize. For example, 2500 adds run executeBatch after
			// the 1024th and 2048th rows. The remaining 452 rows are sent by closeStore.
			if( this.batchCount == this.batchSize) {
				this.stmt.executeBatch();
				this.batchCount = 0;
			}

		} catch( final SQLException e) {
			log.error(e,e);
			throw new MappingStoreException(e);
		}

	}
	

	/**
	 * Fügt ein {@link IMappingEntry} ein.
	 *
	 */
	public void add(final IMappingEntry me) throws MappingStoreException {
			add( me.getLeft(), me.getRight(), me.getSimilarity());
	
	}
	
	/**
	 * Committed die Transaktion und schließt die DB-Verbindung (ausser es wurde von außen eine JDBC-Verbindung
	 * mitgegeben).
	 *
	 */
	public void closeStore() throws MappingStoreException {
		try {
			if (this.stmt != null) {
				// Flushes the rows left over from the last partial batch. If the count is an exact
				// multiple of 1024, nothing is pending here.
				if( this.batchCount != 0) {
					this.stmt.executeBatch();
				}
			}

			if (this.con != null) {
				// The commit happens before stmt is closed and before the connection is closed, so
				// rows sent in batches are not lost.
				if (!this.con.getAutoCommit())
					this.con.commit();
				this.stmt.close();

				// Only a connection opened in openStore is closed. A connection passed to the
				// constructor stays open for its owner.
				if( this.connectionURL != null) {
					this.con.close();
					this.con = null;
				}
			}

		} catch (final Exception e) {
			log.error(e,e);
			DbUtils.dbClose(this.stmt);
			if( this.connectionURL != null) {
				DbUtils.dbClose(this.con);
				this.con = null;
			}
			throw new MappingStoreException(e);
		}

	}
}
