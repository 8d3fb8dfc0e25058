/*
 * Holds one row of oimappingstore_meta: mapping id, name, the UIDs of the left and right object
 * instance providers, the with_ois flag, the mapping provider class, and the JDBC URL where the
 * entries live. Every field is final. One constructor takes live providers and a Class when a row
 * is created, the other takes the stored strings when a row is loaded.
 */
package de.taldadex.ml.impl.mapping.db;

import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

public class DbMappingMetaData
{
	protected final int												id;
	protected final String											name;
	protected final String											oip_uid_left;
	protected final String											oip_uid_right;
	/**
	 * True when entries carry serialized objects; false when only ids are stored and resolved
	 * again on read.
	 */
	protected final boolean											with_ois;

	protected final Class<? extends IMappingProvider>	classIMatchResultProvider;

	protected final String											connectionURL;

	public DbMappingMetaData(int id, String name, IObjectInstanceProvider oip_left, IObjectInstanceProvider oip_right, boolean with_ois,
			Class<? extends IMappingProvider> classIMatchResultProvider, String connectionURL)
	{
		this.id = id;
		this.name = name;
		// Only the providers' UIDs are kept, not the providers, so both must be non-null here.
		this.oip_uid_left = oip_left.getObjectInstanceProviderUID();
		this.oip_uid_right = oip_right.getObjectInstanceProviderUID();
		this.with_ois = with_ois;
		this.classIMatchResultProvider = classIMatchResultProvider;
		this.connectionURL = connectionURL;
	}

	@SuppressWarnings("unchecked")
	public DbMappingMetaData(int id, String name, String oip_uid_left, String oip_uid_right, boolean with_ois, String classIMatchResultProvider,
			String connectionURL) throws ClassNotFoundException
	{
		this.id = id;
		this.name = name;
		this.oip_uid_left = oip_uid_left;
		this.oip_uid_right = oip_uid_right;
		this.with_ois = with_ois;

		// An unknown class name throws ClassNotFoundException; the cast is unchecked, so a class
		// outside IMappingProvider is not rejected at this point.
		this.classIMatchResultProvider = (Class<? extends IMappingProvider>) Class.forName(classIMatchResultProvider);
		this.connectionURL = connectionURL;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getOip_uid_left()
	{
		return oip_uid_left;
	}

	public String getOip_uid_right()
	{
		return oip_uid_right;
	}

	public Class<? extends IMappingProvider> getClassIMatchResultProvider()
	{
		return classIMatchResultProvider;
	}

	public String getConnectionURL()
	{
		return connectionURL;
	}
}
