/*
 * Packs a tournament's files into a zip. It gathers every file beside the info file whose name
 * starts with the tournament name and a dot, adds the optional bmt file, checks the required
 * extensions, then copies each file into a flat entry and appends the info entry last. Validation
 * runs before the zip is opened, so a missing file raises PackerException without creating the
 * output. Warnings from validation stay on the instance for getWarnings.
 */
package com.bs.td.packer;

import com.bs.td.TDSpider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * 
 * Creates zip file including all kops file assigned to specific kops tournament
 * 
 */
public class KopsPacker extends TournamentPacker {

	private final String tournamentName;
	private final File directory;
	private final Logger logger = Logger.getLogger(KopsPacker.class);
	private final List<String> warnings = new ArrayList<>();
	private final File bmtFile;

	public KopsPacker(File infoFile, File bmtFile) {
		// Drops the last four characters, e.g. "Liga.inf" becomes "Liga"; a name shorter than four
		// characters throws.
		tournamentName = infoFile.getName().substring(0, infoFile.getName().length() - 4);
		directory = infoFile.getParentFile();
		this.bmtFile = bmtFile;
	}

	@Override
	public void export(File exportedFile) throws IOException, PackerException {
		logger.debug("exporting kops to file [ " + exportedFile.getAbsolutePath() + " ]");

		String tournamentToLower = tournamentName.toLowerCase();
		// A set, so the bmt file is not packed twice when it has the same path as a matched file.
		Set<File> filesToPack = new HashSet<>();
		if(bmtFile != null) {
			filesToPack.add(bmtFile);
		}

		for (File file : directory.listFiles()) {
			String fileName = file.getName().toLowerCase();
			// Matching ignores case: for "Liga", "LIGA.ZAP" is taken but "Liga2.zap" is not.
			if (fileName.startsWith(tournamentToLower + ".") && !file.isDirectory()) {
				filesToPack.add(file);
			}
		}
		logger.debug("found [ " + filesToPack.size() + " ] files for [ " + tournamentName + " ]");
		validate(filesToPack);

		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(exportedFile))) {
			for (File file : filesToPack) {
				// Only the bare file name is used, so every entry sits at the zip root.
				ZipEntry zipEntry = new ZipEntry(file.getName());
				byte[] buffer = new byte[4096];
				out.putNextEntry(zipEntry);
				try (FileInputStream stream = new FileInputStream(file)) {
					int bytesRead;
					while ((bytesRead = stream.read(buffer)) != -1) {
						out.write(buffer, 0, bytesRead);
					}
				}
				out.closeEntry();
			}
			putInfoZipEntry(out);
		}
		logger.debug("zip closed");
	}

	private void validate(Collection<File> kopsFiles) throws PackerException {
		Set<String> extensions = new HashSet<String>();
		for (File file : kopsFiles) {
			extensions.add(getExtension(file.getName()));
		}
		if (!extensions.contains("inf")) {
			throw new PackerException("Nie znaleziono pliku kopsowego INF");
		}
		if (!extensions.contains("zap")) {
			throw new PackerException("Nie znaleziono pliku kopsowego ZAP");
		}
		// A LUC file alone is accepted with a warning; having neither LU2 nor LUC is an error.
		if (!(extensions.contains("lu2"))) {
			if (!(extensions.contains("luc"))) {
				throw new PackerException("Nie znaleziono pliku kopsowego z list\u0105 zawodnik\u00f3w (LU2 lub LUC)");
			}
			else {
				// Appended and never cleared, so each further export call on one instance adds the
				// warning again.
				warnings.add("Nie znaleziono pliku z list\u0105 startow\u0105 z programu WinLista/KopsLista (plik LU2).\n"
						+ "Zesp\u00f3\u0142 BridgeSpider mo\u017ce mie\u0107 problem z ustaleniem to\u017csamo\u015bci zawodnik\u00f3w oraz naliczeniem PKLi.\n"
						+ "\n" 
						+ "Mimo to plik BS zostanie utworzony i b\u0119dzie go mo\u017cna przes\u0142a\u0107 do 'Paj\u0105czka'.");
			}
			
		}
		

	}

	public List<String> getWarnings() {
		return warnings;
	}

	private String getExtension(String filename) {
		int i = filename.lastIndexOf('.');
		// Requiring i > 0 also rejects a name that starts with a dot: ".inf" gives "", while
		// "x.Inf" gives "inf".
		if (i > 0) {
			return filename.substring(i + 1).toLowerCase();
		}
		return "";
	}

	@Override
	protected String getInfoFileName() {
		return "info.txt";
	}

	@Override
	protected String getInfoContent() {
		String time = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss").format(new Date());
		String bmtFileString = (bmtFile != null ? bmtFile.getName() : "");
		// Pipe-separated; the last field is empty when there is no bmt file.
		return "KOPS" + "|" + TDSpider.VERSION + "|" + time + "|" + tournamentName + "|" + bmtFileString;
	}

	public String getTournamentName() {
		return tournamentName;
	}

}
