/*
 * Builds small KoPS tournament folders in a JUnit temporary directory and checks what KopsPacker
 * writes. The tests cover which files go into the .bs zip and the info.txt line, the refusal when
 * the ZAP or the player list is missing, and the warning when only a LUC is present.
 */
package com.bs.td.packer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KopsPackerTest {

	@TempDir
	Path dir;

	/**
	 * Creates the file and its parent folders, writing the file's own relative name as content so
	 * that no file is empty.
	 */
	private File touch(String name) throws IOException {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, name).toFile();
	}

	@Test
	void packsTheTournamentFilesTheBmtAndInfo() throws Exception {
		// t2.inf shares the folder and starts with "t", yet must stay out: only files with the
		// INF's exact stem go in, whatever the case of their extension.
		File inf = touch("kops/t.INF");
		touch("kops/t.ZAP");
		touch("kops/t.lu2");
		touch("kops/t2.inf");
		File bmt = touch("bmt/b.BMT");
		File out = dir.resolve("t.bs").toFile();

		KopsPacker packer = new KopsPacker(inf, bmt);
		packer.export(out);

		Set<String> names = new TreeSet<>();
		try (ZipFile zip = new ZipFile(out)) {
			zip.stream().forEach(e -> names.add(e.getName()));
			String info = new String(zip.getInputStream(zip.getEntry("info.txt")).readAllBytes());
			// info.txt must be five pipe-separated fields: KOPS, a field that may be empty, a
			// non-empty field, the INF stem and the BMT file name.
			assertTrue(info.matches("KOPS\\|[^|]*\\|[^|]+\\|t\\|b\\.BMT"), info);
		}
		assertEquals(Set.of("t.INF", "t.ZAP", "t.lu2", "b.BMT", "info.txt"), names);
		assertTrue(packer.getWarnings().isEmpty());
	}

	@Test
	void refusesAMissingZapOrPlayerListBeforeWritingAnything() throws Exception {
		File inf = touch("t.inf");
		File out = dir.resolve("out.bs").toFile();
		touch("t.lu2");
		// A null BMT is accepted; the first failure must name the missing ZAP, and the second the
		// missing LU2 or LUC.
		PackerException e = assertThrows(PackerException.class, () -> new KopsPacker(inf, null).export(out));
		assertTrue(e.getMessage().contains("ZAP"));

		Files.delete(dir.resolve("t.lu2"));
		touch("t.zap");
		e = assertThrows(PackerException.class, () -> new KopsPacker(inf, null).export(out));
		assertTrue(e.getMessage().contains("LU2 lub LUC"));
		// Neither refusal leaves an output file behind.
		assertFalse(out.exists());
	}

	@Test
	void warnsWhenOnlyLucIsThere() throws Exception {
		File inf = touch("t.inf");
		touch("t.zap");
		touch("t.luc");
		File out = dir.resolve("out.bs").toFile();

		KopsPacker packer = new KopsPacker(inf, null);
		packer.export(out);

		// A LUC alone is enough to export, but it produces exactly one warning.
		assertEquals(1, packer.getWarnings().size());
		assertTrue(out.exists());
	}
}
