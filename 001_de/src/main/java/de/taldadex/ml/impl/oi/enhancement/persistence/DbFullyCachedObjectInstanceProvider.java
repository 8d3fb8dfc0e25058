/*
 * Wraps another object instance provider and, during a first pass over its iterator, writes each
 * delivered instance as a Java-serialized blob into an oistore table row keyed by the wrapped
 * provider's UID and the instance id. The set of written ids decides whether getInstance reads
 * from the table or delegates to the wrapped provider. Once a caching pass runs to the end, the
 * fullyCached flag switches iterator() to reading all rows for that UID from the table. open must
 * run before any iteration or lookup because it creates the connection and statements, and close
 * deletes this UID's rows before releasing them.
 */
package de.taldadex.ml.impl.oi.enhancement.persistence;

import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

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
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * This {@link IObjectInstanceProvider} caches all OIs it delivers in a DB. Once all OIs are loaded (by the
 * {@link Iterator}) the nature of this IObjectInstanceProvider changes to a DbLike provider, i.e. iterations are
 * conducted on the DB only, and calls to getInstance(String) for cached OIs are read from the DB instead of being
 * delegated to the original {@link IObjectInstanceProvider}.
 * 
 */
public class DbFullyCachedObjectInstanceProvider extends AbstractObjectInstanceProvider {

  protected static final Logger log = Logger.getLogger(DbFullyCachedObjectInstanceProvider.class);
  protected final IObjectInstanceProvider in;
  /**
   * Set only by the caching iterator when the wrapped iterator reports no further element;
   * iterator() reads it to pick the table-backed iterator.
   */
  protected boolean fullyCached = false;
  /**
   * Taken once from the wrapped provider and bound as the first key in every statement, so rows of
   * different wrapped providers in one table stay apart.
   */
  protected final String oip_uid;

  protected final String connectionURL;

  protected Connection con;
  protected PreparedStatement psInsert;
  protected PreparedStatement psRemove;
  protected PreparedStatement psQueryAll;
  protected PreparedStatement psQueryInstance;
  /**
   * Result set of the most recent table iteration; each new table iterator replaces it, and close
   * releases the one held at that time.
   */
  protected ResultSet rsQueryAll;
  /**
   * Ids whose insert succeeded; only these are answered from the table, and saveInDb uses it to
   * skip ids already stored.
   */
  protected final HashSet<String> chachedOIKeys = new HashSet<String>();

  public DbFullyCachedObjectInstanceProvider(final IObjectInstanceProvider in, final String connectionURL) {
    super(in.getCapabilities(), EOIProviderCapabilityHint.DBLIKE);
    this.in = in;
    this.oip_uid = in.getObjectInstanceProviderUID();
    this.connectionURL = connectionURL;
  }

  /**
   * In additin to the {@link #in} provider also made obvious preparations for DB use
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#open()
   */
  @Override
  public void open() throws ObjectInstanceProviderException {
    // The wrapped provider is opened first, so if the connection or a statement fails it stays
    // open while the SQLException is rethrown wrapped.
    in.open();
    try {
      con = DriverManager.getConnection(connectionURL);
      psInsert = con.prepareStatement("INSERT INTO oistore ( oip_uid, oi_id, ser) VALUES ( ?, ?, ?);");
      psRemove = con.prepareStatement("DELETE FROM oistore WHERE oip_uid = ?;");
      psQueryAll = con.prepareStatement("SELECT ser FROM oistore WHERE oip_uid = ?;");
      psQueryInstance = con.prepareStatement("SELECT ser FROM oistore WHERE oip_uid = ? and oi_id = ?;");
    } catch (SQLException e) {
      log.error(e, e);
      throw new ObjectInstanceProviderException(e);
    }
  }

  /**
   * after close no calls to this IOP are allowed - the db resources are removed, too
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#close()
   */
  @Override
  public void close() throws ObjectInstanceProviderException {
    try {
      // Deleting this UID's rows first means a later open with the same UID starts with no stored
      // rows; a failed delete is only logged so everything is still closed.
      psRemove.setString(1, oip_uid);
      psRemove.executeUpdate();
    } catch (SQLException e) {
      log.error(e, e);
    }
    DbUtils.dbClose(psRemove);
    DbUtils.dbClose(psInsert);
    DbUtils.dbClose(psQueryAll, rsQueryAll);
    DbUtils.dbClose(con);
    in.close();
  }

  /**
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#getInstance(java.lang.String)
   */
  @Override
  public IObjectInstance getInstance(String id) {
    // For example, after an instance with id "7" was stored, getInstance("7") deserializes its row
    // while getInstance("8") goes to the wrapped provider.
    if (chachedOIKeys.contains(id)) {
      return getCachedInstance(id);
    } else {
      return in.getInstance(id);
    }
  }

  /**
   * IO, class and SQL failures are logged and give null; the IllegalArgumentException for a
   * missing row is not caught here and reaches the caller.
   */
  protected IObjectInstance getCachedInstance(String id) {
    try {
      return loadFromCassandra(id);
    } catch (IOException e) {
      log.error(e, e);
    } catch (ClassNotFoundException e) {
      log.error(e, e);
    } catch (SQLException e) {
      log.error(e, e);
    }
    return null;
  }

  protected IObjectInstance getOriginalInstance(String id) {
    return in.getInstance(id);
  }

  /**
   * delegate to inner provider
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#getMetaData()
   */
  @Override
  public IObjectInstanceMetaData getMetaData() {
    return in.getMetaData();
  }

  /**
   * nature of this iterator changes after first full iteration.. first iteration : getCachingIterator, afterwards
   * getDbIterator
   * 
   * @see de.taldadex.ml.interfaces.oi.IObjectInstanceProvider#iterator()
   */
  @Override
  public Iterator<IObjectInstance> iterator() {
    if (fullyCached) {
      return getDbIterator();
    } else {
      return getCachingIterator();
    }
  }

  protected Iterator<IObjectInstance> getDbIterator() {
    return new Iterator<IObjectInstance>() {

      IObjectInstance next;
      {
        try {
          // start iteration
          psQueryAll.setString(1, oip_uid);
          rsQueryAll = psQueryAll.executeQuery();
        } catch (SQLException e) {
          log.error(e, e);
        }
      }
      @Override
      public boolean hasNext() {
        try {
          // Each hasNext call advances the shared result set by one row and decodes it into next,
          // so hasNext and next must alternate one to one.
          if (!rsQueryAll.next()) {
            return false;
          }
          next = loadFromDb(rsQueryAll);
          if (next != null) {
            return true;
          }
        } catch (SQLException e) {
          log.error(e, e);
        } catch (IOException e) {
          log.error(e, e);
        } catch (ClassNotFoundException e) {
          log.error(e, e);
        }
        return false;
      }

      @Override
      public IObjectInstance next() {
        return next;
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }

    };
  }

  protected Iterator<IObjectInstance> getCachingIterator() {
    return new Iterator<IObjectInstance>() {

      // Set when storing an element fails; hasNext then returns false even if the wrapped iterator
      // has more, and fullyCached is set only if the wrapped iterator is in fact exhausted at that
      // call.
      boolean exception = false;
      Iterator<IObjectInstance> inIt;
      {
        inIt = in.iterator();
      }

      @Override
      public boolean hasNext() {
        boolean hasNextInIt = inIt.hasNext();
        if (!hasNextInIt) {
          // Reaching the end of the wrapped iterator marks the data set as stored, so the next
          // iterator() call reads from the table.
          fullyCached = true;
        }
        if (exception || !hasNextInIt) {
          return false;
        }
        return true;
      }

      @Override
      public IObjectInstance next() {
        IObjectInstance next = inIt.next();
        try {
          // The element is returned to the caller even when storing it fails.
          saveInDb(next);
        } catch (IOException e) {
          log.error(e, e);
          exception = true;
        } catch (SQLException e) {
          log.error(e, e);
          exception = true;
        }
        return next;
      }

      @Override
      public void remove() {
        inIt.remove();
      }

    };
  }

  protected void saveInDb(IObjectInstance oi) throws IOException, SQLException {
    // An id that an earlier, unfinished pass wrote is not written again.
    if (chachedOIKeys.contains(oi.getId())) {
      return;
    }
    // The instance and everything it references must be Serializable; otherwise writeObject fails
    // with an IOException.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream o = new ObjectOutputStream(baos);
    o.writeObject(oi);
    o.close();
    psInsert.setString(1, oip_uid);
    psInsert.setString(2, oi.getId());
    psInsert.setBytes(3, baos.toByteArray());
    psInsert.executeUpdate();
    // The id is recorded only after the insert succeeds, so an instance whose insert failed keeps
    // being served by the wrapped provider.
    chachedOIKeys.add(oi.getId());
  }

  protected IObjectInstance loadFromCassandra(String key) throws SQLException, IOException, ClassNotFoundException {
    psQueryInstance.setString(1, oip_uid);
    psQueryInstance.setString(2, key);
    // The per-lookup result set is closed in finally whether a row is found or the
    // IllegalArgumentException is thrown.
    ResultSet rs = psQueryInstance.executeQuery();
    try {
      if (rs.next()) {
        return loadFromDb(rs);
      }
      throw new IllegalArgumentException("OI not found! " + key);
    } finally {
      DbUtils.dbClose(rs);
    }
  }

  protected IObjectInstance loadFromDb(ResultSet rs) throws SQLException, IOException, ClassNotFoundException {
    // Deserializes the first selected column, ser; the stored class must be loadable or
    // ClassNotFoundException is thrown.
    ByteArrayInputStream bais = new ByteArrayInputStream(rs.getBytes(1));
    ObjectInputStream o = new ObjectInputStream(bais);
    IObjectInstance oi = (IObjectInstance) o.readObject();
    o.close();
    return oi;
  }

  public boolean isFullyCached() {
    return fullyCached;
  }

  @Override
  public String getObjectInstanceProviderUID() {
    return oip_uid;
  }

}
