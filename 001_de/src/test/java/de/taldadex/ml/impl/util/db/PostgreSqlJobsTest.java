package de.taldadex.ml.impl.util.db;

import de.taldadex.ml.impl.mapping.db.AbstractDbMappingFactory;
import de.taldadex.ml.impl.mapping.db.DbPostgreSQLMappingFactory;

/**
 * The SQL jobs on the PostgreSQL server of DE_POSTGRES_URL; mapping metadata rows come from
 * DbPostgreSQLMappingFactory.
 */
public class PostgreSqlJobsTest extends DbJobsTestBase {

	public PostgreSqlJobsTest() {
		super("DE_POSTGRES_URL");
	}

	@Override
	protected AbstractDbMappingFactory mappingFactory() {
		return new DbPostgreSQLMappingFactory(url);
	}

	@Override
	protected String binaryType() {
		return "BYTEA";
	}
}
