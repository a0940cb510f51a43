/*
 * Exports a live database into a .bs zip with ParyPacker and checks the dump entry, info.txt and
 * that no temporary dump file is left behind. A second test expects a database that does not exist
 * to fail the export without creating the output.
 */
package com.bs.td.packer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs the MariaDB or MySQL server, user and database that .ci/run creates, and mysqldump on PATH.
 */
class ParyPackerTest {

	@Test
	void dumpsTheDatabaseIntoTheZip(@TempDir Path dir) throws Exception {
		String db = "tdspider_test";
		ParyPacker packer = packer(db);
		File out = dir.resolve("pary.bs").toFile();
		File tmp = new File(System.getProperty("java.io.tmpdir"));

		packer.export(out);

		try (ZipFile zip = new ZipFile(out)) {
			// The zip entry that holds the dump is named after the database itself.
			String dump = new String(zip.getInputStream(zip.getEntry(db)).readAllBytes());
			assertTrue(dump.contains("CREATE TABLE `players`") && dump.contains("'Kowalski'"), dump);
			String info = new String(zip.getInputStream(zip.getEntry("info.txt")).readAllBytes());
			assertTrue(info.startsWith("PARY|") && info.endsWith("|" + db), info);
		}
		// After export, java.io.tmpdir may hold nothing that starts with "tempfile" plus the
		// database name. Expecting an empty array rather than null also requires that directory to
		// be listable.
		assertArrayEquals(new String[0], tmp.list((d, name) -> name.startsWith("tempfile" + db)));
	}

	@Test
	void aFailedDumpStopsTheExport(@TempDir Path dir) {
		File out = dir.resolve("missing.bs").toFile();

		assertThrows(PackerException.class, () -> packer("tdspider_missing").export(out));
		assertFalse(out.exists());
	}

	/**
	 * Builds the packer from the same system properties and defaults as the database tests:
	 * host:port, user, password, then the database name.
	 */
	private static ParyPacker packer(String db) {
		return new ParyPacker(System.getProperty("mysql.host", "localhost") + ":" + System.getProperty("mysql.port", "3306"),
				System.getProperty("mysql.user", "tdspider"), System.getProperty("mysql.password", "tdspider"), db);
	}
}
