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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * Liefert Mappings aus dem Ergebnis einer beliebigen SQL-Abfrage. Die Ergebnisspalten sind:
 * <dl>
 *  <dt>1</dt><dd>ID des linken Elements</dd>
 *  <dt>2</dt><dd>ID des rechten Elements</dd>
 *  <dt>3</dt><dd>Ähnlichkeitswert (nur bei withSimiliarity == true)</dd>
 * </dl>
 */


public class GenericSimpleDbMappingProvider extends AbstractMapping {

	protected static final Logger log = Logger.getLogger( GenericSimpleDbMappingProvider.class );

	protected final String connectionULR;

	protected final String query;

	protected Connection con;

	protected PreparedStatement psQueryMappingEntry;

	protected final IObjectInstanceProvider leftProvider;

	protected final IObjectInstanceProvider rightProvider;

	protected final boolean withSimiliarity;


	/**
	 * Each iterator adds its ResultSet here and removes it once its rows are used up.
	 */
	private final Vector<ResultSet> resultsSets = new Vector<ResultSet>();

	/**
	 * Erzeugt einen {@link GenericSimpleDbMappingProvider}, welcher mit minimaler
	 * Konfiguration auskommt und für verschiedene DBMS geeignet ist
	 * @param connectionULR ConnectionUrl (String)
	 * @param query SQL-Statement
	 * @param leftProvider Left IObjectInstanceProvider, muss die enthaltenen IDs im MatchResult enthalten. IDs
	 *        die im MatchResult enthalten sind, aber nicht in IObjectInstanceProvider führen zu einer
	 *        RuntimeException
	 * @param rightProvider Right IObjectInstanceProvider, muss die enthaltenen IDs im MatchResult enthalten
	 * @param withSimiliarity Wenn withSimilarity == false wird für jedes Mapping die Ähnlichkeit 1.0 angenommen
	 */
	public GenericSimpleDbMappingProvider(final String connectionULR, final String query, final IObjectInstanceProvider leftProvider, final IObjectInstanceProvider rightProvider, final boolean withSimiliarity) {
		super(EOIProviderCapabilityHint.DBLIKE);
		this.connectionULR = connectionULR;
		this.query = query;
		this.leftProvider = leftProvider;
		this.rightProvider = rightProvider;
		this.withSimiliarity = withSimiliarity;
	}


	
	/**
	 * Liefert Iterator für MatchEntries, der Iterator nutzt
	 * einen SQL-Cursor um auf die Datenbank zuzugreifen.
	 * RemoveIterator wird im Moment noch nicht unterstützt
	 */
	public Iterator<IMappingEntry> iterator() {

		try {
			// openProvider must be called first, because psQueryMappingEntry is created there.
			// Every call to iterator runs the query again and opens a new cursor.
			return new Iterator<IMappingEntry>() {

				final ResultSet rs;
				{
					// This initializer may throw SQLException. The exception surfaces from the
					// creation expression and is wrapped as a RuntimeException by the outer catch.
					rs = GenericSimpleDbMappingProvider.this.psQueryMappingEntry.executeQuery();
					GenericSimpleDbMappingProvider.this.resultsSets.add(rs);
				}

				public IMappingEntry next() {
					try {
						final String idLeft = rs.getString(1);
						final String idRight = rs.getString(2);
						// Every id in the result must exist in its provider. A missing id stops
						// the iteration with a RuntimeException.
						final IObjectInstance oiLeft = GenericSimpleDbMappingProvider.this.leftProvider.getInstance(idLeft);
						final IObjectInstance oiRight = GenericSimpleDbMappingProvider.this.rightProvider.getInstance(idRight);

						if( oiLeft == null){
							throw new RuntimeException("OILeft not found! " + idLeft);
						}

						if( oiRight == null){
							throw new RuntimeException("OIRight not found! " + idRight);
						}

						// When withSimiliarity is false, column 3 is never read and every entry
						// gets similarity 1.0.
						double sim = 1.0d;

						if( GenericSimpleDbMappingProvider.this.withSimiliarity){
							sim = rs.getDouble(3);
						}

						return new MappingEntry( oiLeft, oiRight, new Similarity(sim));

					} catch (final SQLException e) {
						log.error(e,e);
						throw new RuntimeException(e);
					}

				}

				// hasNext moves the cursor forward. Each next call must follow exactly one hasNext
				// call that returned true. A second hasNext call skips a row.
				public boolean hasNext() {
					try {
						final boolean more = rs.next();
						if( !more) {
							GenericSimpleDbMappingProvider.this.resultsSets.remove(rs);
						}
						return more;
					} catch( final SQLException e) {
						log.error(e,e);
						throw new RuntimeException(e);
					}

				}

				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		} catch (final Exception e) {
			log.error(e,e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns always 0, ( not Supported)
	 *
	 */
	public int getSize() {
		// The size is not known without running the query, so callers cannot use it to size
		// buffers or detect an empty mapping.
		return 0;
	}

	/**
	 * Öffnet Verbindung zur DB
	 */
	
	public void openProvider() throws MappingProviderException {

		try {
			this.con = DriverManager.getConnection(this.connectionULR);
			this.psQueryMappingEntry = this.con.prepareStatement( this.query);
		}catch (final SQLException e) {
			throw new MappingProviderException(e);
		}

	}

	/**
	 * Schließt Verbindung zur DB.
	 */

	public void closeProvider() throws MappingProviderException {
		DbUtils.dbClose(this.con);
	}

	/**
	 * Liefert UID aus Verbindungs-URL und SQL-Statement
	 */
	public String getUID() {
		// Two providers with the same URL and query get the same UID, whatever their left and
		// right providers are.
		return "GenericSimpleDbMappingProvider:" + this.connectionULR + ":" + this.query;
	}

	public IObjectInstanceProvider getLeftOip() {
		return this.leftProvider;
	}

	public IObjectInstanceProvider getRightOip() {
		return this.rightProvider;
	}
}
