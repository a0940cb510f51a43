/*
 * Exports a MySQL database by running the external mysqldump tool into a temporary SQL file, then
 * zipping that file as one entry named after the database, followed by the info entry. A failed
 * start or a non-zero exit of the dump raises PackerException. The temporary file is deleted both
 * when the dump fails and after zipping. Host and port come from a single host:port string.
 */
package com.bs.td.packer;

import com.bs.td.TDSpider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * 
 *
 * Creates zip file for JFR Pary tournament.
 * 
 */
public class ParyPacker extends TournamentPacker {

	private final String dbName;
	private final String hostAndPort;
	private final String mysqlUser;
	private final String mysqlPassword;
	private final Logger logger = Logger.getLogger(ParyPacker.class);


	public ParyPacker(String hostAndPort, String mysqlUser, String mysqlPassword, String dbName) {
		 this.dbName = dbName;
		 this.hostAndPort = hostAndPort;
		 this.mysqlUser = mysqlUser;
		 this.mysqlPassword = mysqlPassword;
	}


	@Override
	public void export(File exportedFile) throws IOException, PackerException {

		logger.debug("exporting Pary tournament into file [ " + exportedFile.getAbsolutePath() + " ]");
		// The "tempfile" prefix keeps the prefix above the three-character minimum that
		// createTempFile requires.
		File temp = File.createTempFile("tempfile" + dbName, ".sql");
		logger.debug("temp file created: " + temp.getAbsolutePath() );

		Process proc;
		try {
			proc = Runtime.getRuntime().exec(new String[] { "mysqldump", "--host=" + getHost(), "--port=" + getPort(), "-u" + mysqlUser, "-p" + mysqlPassword, dbName,
					"-r" + temp.getAbsolutePath() });
		} catch (IOException e) {
			throw new PackerException("Nie znaleziono narz\u0119dzia mysqldump.\nCzy katalog serwera MySQL zosta\u0142 dodany do zmiennej \u015brodowiskowej\nPATH? Bez tego JFR Pary i TD Spider b\u0119d\u0105 dzia\u0142a\u0107 nieprawid\u0142owo.", e);
		}
		
		BufferedReader errorReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		BufferedReader outputReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		// Stays -1 if the wait is interrupted, which then counts as a failed dump.
		int exitCode = -1;
		try {
			exitCode = proc.waitFor();
		} catch (InterruptedException e) {
		}
		logger.debug("MySQL dump done for [ " + dbName + " ]");
		String error = "";
		String line;
		// Error lines are joined without separators and are read only after the process has
		// exited.
		while ((line = errorReader.readLine()) != null) {
			error += line;
		}
		if(error.length() > 0) {
			logger.error("MySQL dump error [ " + error + " ]");
		}
		// A failed dump stops the export before the zip is opened.
		if(exitCode != 0) {
			temp.delete();
			throw new PackerException("Nie uda\u0142o si\u0119 wykona\u0107 zrzutu bazy " + dbName + ":\n" + error);
		}
		String output = "";
		while ((line = outputReader.readLine()) != null) {
			output += line;
		}
		if(output.length() > 0) {
			logger.debug(" [ " + output + " ]");
		}


		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(exportedFile))){
			// The entry is named after the database, with no extension.
			ZipEntry zipEntry = new ZipEntry(dbName);
			byte[] buffer = new byte[4096];
			out.putNextEntry(zipEntry);
			try(FileInputStream stream = new FileInputStream(temp.getAbsolutePath());) {
				int bytesRead;
				while ((bytesRead = stream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			}
			out.closeEntry();
			putInfoZipEntry(out);
		} finally {
			// Removes the dump even when zipping fails.
			temp.delete();
		}
		logger.debug("zip closed");
	}

	private String getPort() {
		// E.g. "db.local:3307" gives "3307"; "db.local", or a string with two colons, falls back
		// to "3306".
		String [] p = hostAndPort.split(":");
		if(p.length == 2) {
			return p[1];
		}
		return "3306";
	}

	private String getHost() {
		String [] p = hostAndPort.split(":");
		// Everything before the first colon, e.g. "db.local" for "db.local:3307".
		return p[0];
	}


	@Override
	protected String getInfoFileName() {
		return "info.txt";
	}

	@Override
	protected String getInfoContent() {
		String time = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss").format(new Date());
		// Pipe-separated type, version, timestamp and database name.
		return "PARY" + "|" + TDSpider.VERSION + "|" + time + "|" + dbName; 
	}
	
	public String getTournamentName() {
		return dbName;
	}
	



}
