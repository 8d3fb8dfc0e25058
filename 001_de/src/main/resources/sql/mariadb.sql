-- Tables of the Db* classes on MariaDB (oistore: DbFullyCachedObjectInstanceProvider;
-- oimappingstore_meta and oimappingstore: DbMapping and its factories).
-- Run once per database, e.g.: mariadb detest < mariadb.sql

CREATE TABLE IF NOT EXISTS oistore (
	oip_uid TEXT,
	oi_id TEXT,
	ser LONGBLOB
);

CREATE TABLE IF NOT EXISTS oimappingstore_meta (
	id INT AUTO_INCREMENT PRIMARY KEY,
	mp_uid TEXT,
	oip_uid_left TEXT,
	oip_uid_right TEXT,
	name TEXT,
	with_ois BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS oimappingstore (
	mp_id INT,
	oi_id_left TEXT,
	oi_id_right TEXT,
	ser_left LONGBLOB,
	ser_right LONGBLOB,
	ser_sim LONGBLOB
);
