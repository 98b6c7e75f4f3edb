/*
 * Checks for a newer phrase pack in the background, at most once a day. It downloads an update
 * list, parses it with XMLParser into an UpdateInfoSet and, if that list announces a version above
 * the stored one, downloads the zip, verifies its MD5, unpacks it under the root folder and
 * records the new version. run drives these steps in order and stops at the first one that returns
 * false. The later steps read updateInfo and updateFileName set by the earlier ones, so they only
 * work in this sequence. Progress is kept in the given SharedPreferences, and failures are not
 * reported.
 */
package com.nornevex.utalk.update;

import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SilentUpdateThread extends Thread {

	/**
	 * Set by DownloadUpdate and read by UnpackUpdate to find the saved archive.
	 */
	String updateFileName; 
	private SharedPreferences settings;
	private UpdateInfoSet updateInfo;

	public static final String rootFolder = "/sdcard/uTalk/";
	public static final String updateFolder = rootFolder + "update/";
	public static final String updateFileNamePattern = "Phrases";

	private String updateUrl = "https://download.example/";
	private String updateUrlFile = "ChatNowAndroidUpdate.plist";

	public SilentUpdateThread(SharedPreferences settings) {
		this.settings = settings;
	}
	
	public void run () {
		// With no stored time (0) the check always runs; otherwise it runs only when more than one
		// day, 86,400,000 ms, has passed. The time is written only after a successful install, so
		// when the server has nothing newer the check runs again on every start.
		long lastUpdate = settings.getLong("preferences.language.sources.lastupdate", 0);
		long delta = System.currentTimeMillis() - lastUpdate;
		if (!(delta>1000*60*60*24 || lastUpdate == 0)) {
			return;
		}		
		
		if (!DownloadUpdateXML()) {
			return;
		}
		if (!ParseUpdateXML()) {
			return;
		}

		// Without a stored version the comparison starts from 7, so a list announcing 7 or less
		// installs nothing.
		int version = settings.getInt("preferences.language.sources.version", 7);
		if (updateInfo.getVersion() > version) {
			if (DownloadUpdate() && UnpackUpdate()) {
				// Version, update flag and time are saved together, and only when both the
				// download and the unpacking succeeded.
				SharedPreferences.Editor editor = settings.edit(); 
				editor.putInt("preferences.language.sources.version", updateInfo.getVersion());
				editor.putBoolean("preferences.language.sources.update", true);
				editor.putLong("preferences.language.sources.lastupdate", System.currentTimeMillis());
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns true only once the whole response has been written to disk; a network or write error
	 * returns false and run stops.
	 */
	private boolean DownloadUpdateXML() {
		boolean success=false;
		try {
			BufferedInputStream getit = new BufferedInputStream(new URL(updateUrl + updateUrlFile).openStream());

			/* Read the whole response, not only what is already buffered. */
			ByteArrayBuffer data = new ByteArrayBuffer(50);
			int current;
			while ((current = getit.read()) != -1) {
				data.append((byte) current);
			}
			getit.close();

			File file = new File(updateFolder + updateUrlFile);
			/* Creates the parent folders; the folder made for the file itself is removed again. */
			file.mkdirs();
			file.delete();
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(data.buffer(), 0, data.length());
			fout.flush();
			fout.close();
			success = true;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return success;
	}


	/**
	 * Parses the saved copy from disk, so it relies on DownloadUpdateXML having succeeded first;
	 * on any parser or I/O error it returns false and updateInfo is not assigned.
	 */
	private boolean ParseUpdateXML() {
		XMLParser updateSAX = new XMLParser();
		/* Get a SAXParser from the SAXPArserFactory. */
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// XMLParser matches on localName, which SAX fills in reliably only when namespace
		// awareness is on.
		spf.setNamespaceAware(true);
		SAXParser sp;
		try {
			sp = spf.newSAXParser();
			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Do not resolve external entities of the downloaded file. */
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}
			/* Apply the handler to the XML-Reader */
			xr.setContentHandler(updateSAX);
			
			InputStream fis = new FileInputStream(updateFolder + updateUrlFile);
			InputSource is = new InputSource(fis);
			//Parse the downloaded xml file.
			xr.parse(is);
			fis.close();
			/* Parsing has finished. */
			/* The handler now provides the parsed data to us. */
			updateInfo = updateSAX.getResult();
	
		} catch (ParserConfigurationException e) {
			return false;
		} catch (SAXException e) {
			return false;
		} 
		catch (FileNotFoundException e) {
			return false;
		}
		catch (IOException e) {
			return false;
		}		
		return true;
	}

	private boolean DownloadUpdate() {
		boolean success = false;

		// For version 9 this gives "Phrases9.zip", the name used both for the saved file and later
		// by UnpackUpdate.
		updateFileName = updateFileNamePattern + Integer.toString(updateInfo.getVersion()) + ".zip"; //"Pure" filename

		try {
			URL url = new URL(updateInfo.getPhrasesUrlString());
			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();
			BufferedInputStream bis = new BufferedInputStream(ucon.getInputStream());

			/* Read bytes to the Buffer until there is nothing more to read(-1). */
			ByteArrayBuffer baf = new ByteArrayBuffer(50);

			int current;
			while((current = bis.read()) != -1){
				baf.append((byte)current);
			}
			bis.close();

			/* Only keep the archive if it matches the checksum announced in the update list. */
			if (!matchesMD5(baf.buffer(), baf.length(), updateInfo.getMD5())) {
				return false;
			}
			
			// The archive is written only after verification, so a mismatched download leaves no
			// new file and run skips unpacking.
			File file = new File(updateFolder + updateFileName);

	        file.delete();
	        file.createNewFile();
	        	
            FileOutputStream fout = new FileOutputStream(file);
            fout.write(baf.buffer(), 0, baf.length());
            fout.flush();
            fout.close();
            
			success = true;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return success;
	}

	/**
	 * Hashes the first length bytes, formats the digest as 32 lowercase hex digits and compares
	 * them to the expected value, ignoring case and surrounding whitespace. A missing expected sum
	 * returns false, so a list without an MD5 entry never installs.
	 */
	private static boolean matchesMD5(byte[] data, int length, String expected) {
		if (expected == null) {
			return false;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data, 0, length);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Masking with 0xff and %02x keeps every byte at two digits; for example, byte -1
				// becomes "ff" and 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString().equalsIgnoreCase(expected.trim());
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	private boolean UnpackUpdate() {
		boolean success = false;
		// For version 9 the pack unpacks into /sdcard/uTalk/Phrases9/.
		String unzipFolder = rootFolder + updateFileNamePattern + Integer.toString(updateInfo.getVersion()) + "/";

		try {
			FileInputStream fis = new FileInputStream(updateFolder + updateFileName);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			// The trailing separator keeps a sibling folder such as Phrases90 from passing the
			// prefix test below.
			String unzipRoot = new File(unzipFolder).getCanonicalPath() + File.separator;
			ZipEntry ze;
			int count;
			byte[] data = new byte[2048];
			while ((ze = zis.getNextEntry()) != null) {
				// Entry names are appended to the unzip folder, so a name such as "../x" resolves
				// outside unzipRoot and is skipped.
				File file = new File(unzipFolder + ze.getName());
				/* Skip entries that would end up outside the unzip folder. */
				if (!file.getCanonicalPath().startsWith(unzipRoot)) {
					continue;
				}
				if (ze.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here because an entry may come without a separate
				// directory entry for its folder.
				file.getParentFile().mkdirs();
				file.createNewFile();
				
				FileOutputStream fout = new FileOutputStream(file);
				BufferedOutputStream dest = new BufferedOutputStream(fout, 2048);
				// Reads only the current entry, in chunks of up to 2048 bytes, until that entry is
				// exhausted.
				while ((count = zis.read(data, 0, 2048)) > 0) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
			}
			zis.close();
			// Success means every entry was read; a failure part way through leaves the files
			// already written in place.
			success = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return success;
	}


}
