package com.bs.td.packer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 
 *
 * Base class for packers creating zip files for tournaments
 * 
 */
public abstract class TournamentPacker {
	
	/**
	 * Main method exporting tournament to a file
	 * @param exportedFile
	 * @throws IOException
	 * @throws PackerException
	 */
	public abstract void export(File exportedFile) throws IOException, PackerException;
	
	public abstract String getTournamentName();
	
	protected abstract String getInfoFileName();
	protected abstract String getInfoContent();
	
	/**
	 * Writes the info entry; callers add it last, after the data entries, before the zip is
	 * closed.
	 */
	protected void putInfoZipEntry(ZipOutputStream zipOutputStream) throws IOException {
		ZipEntry zipEntry = new ZipEntry(getInfoFileName());
		zipOutputStream.putNextEntry(zipEntry);
		// Uses the platform default charset, so non-ASCII names depend on the machine.
		zipOutputStream.write(getInfoContent().getBytes());
		zipOutputStream.closeEntry();
	}

	/**
	 * Null by default, so callers must treat null as having no warnings.
	 */
	public List<String> getWarnings() {
		return null;
	}



}
