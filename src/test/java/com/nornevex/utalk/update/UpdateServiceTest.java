/*
 * Runs UpdateService against a local HTTPS server reached through a CONNECT proxy inside the test,
 * then checks the folder under SilentUpdateThread.rootFolder and the update preferences. The
 * server answers any URL containing .zip with a two-file archive, and every other request with a
 * version 8 plist that names a zip URL and an MD5. Each test starts the service, joins its update
 * thread and inspects what was written. setUp and tearDown clear the folder and restore the global
 * proxy and socket settings.
 */
package com.nornevex.utalk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.nornevex.utalk.services.PreferencesService;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A local HTTPS server on 127.0.0.1, with a certificate for download.example made by keytool, stands in for the
 * download host. It is reached through a tunnelling proxy set in the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateServiceTest {

	private static final File ROOT = new File(SilentUpdateThread.rootFolder);

	private static SSLContext tls;
	private HttpsServer server;
	private ServerSocket proxy;
	private SSLSocketFactory defaultFactory;
	private List<String> requests = new ArrayList<String>();
	private byte[] archive;
	private String md5;
	private SharedPreferences settings;

	@BeforeClass
	public static void makeCertificate() throws Exception {
		// createTempFile only reserves a name; the file is deleted so that keytool creates the
		// keystore itself rather than finding an empty file there.
		File store = File.createTempFile("download", ".p12");
		store.delete();
		// Makes a self-signed RSA key pair whose certificate names the host both as subject and as
		// a DNS subject alternative name, which hostname checks use.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=download.example", "-ext", "SAN=dns:download.example")
				.inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store also serves as the trust store, so clients using this context accept the
		// server's self-signed certificate.
		trustManagers.init(keys);
		tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
	}

	@Before
	public void setUp() throws Exception {
		delete(ROOT);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : new String[] {"m1.txt", "f1.txt"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(("phrase " + name).getBytes(StandardCharsets.UTF_8));
		}
		zip.close();
		archive = bytes.toByteArray();
		// The lowercase hex MD5 of the exact archive bytes, as the plist advertises it.
		md5 = hex(MessageDigest.getInstance("MD5").digest(archive));
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			requests.add(uri);
			// md5 is read at request time, so a test that changes it before running the update
			// changes what the plist advertises.
			byte[] body = uri.contains(".zip") ? archive : plist(8, md5).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Port 0 picks a free port on the server's loopback address.
		proxy = new ServerSocket(0, 0, server.getAddress().getAddress());
		Thread tunnels = new Thread(this::tunnel);
		tunnels.setDaemon(true);
		tunnels.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(proxy.getLocalPort()));
		defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The default factory is JVM-wide, so it is saved first and restored in tearDown.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		settings = RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesService.PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Storage counts as mounted unless a test sets it otherwise.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// Stopping the server and closing the proxy socket ends the tunnel loop through its
		// IOException.
		server.stop(0);
		proxy.close();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
		delete(ROOT);
	}

	@Test
	public void newerVersionIsDownloadedCheckedAndUnpacked() throws Exception {
		// Recorded before the run so the stored last-update time can be checked as not older than
		// it.
		long before = System.currentTimeMillis();
		runUpdate();
		assertEquals("phrase m1.txt", read("Phrases8/m1.txt"));
		assertEquals("phrase f1.txt", read("Phrases8/f1.txt"));
		// The defaults 7, false and 0 differ from what a successful run writes, so they show
		// whether anything was stored.
		assertEquals(8, settings.getInt("preferences.language.sources.version", 7));
		assertTrue(settings.getBoolean("preferences.language.sources.update", false));
		assertTrue(settings.getLong("preferences.language.sources.lastupdate", 0) >= before);
	}

	@Test
	public void nothingIsRecordedWhenTheArchiveDoesNotMatchItsMD5() throws Exception {
		// The plist now advertises this sum in place of the archive's digest.
		md5 = "00000000000000000000000000000000";
		runUpdate();
		// Both the plist and the archive were fetched, yet nothing may be kept.
		assertEquals(2, requests.size());
		assertNothingRecorded();
	}

	@Test
	public void olderOrSameVersionIsNotDownloaded() throws Exception {
		// A stored version equal to the advertised 8 stops after the plist: one request, no folder
		// and no timestamp.
		settings.edit().putInt("preferences.language.sources.version", 8).commit();
		runUpdate();
		assertEquals(1, requests.size());
		assertFalse(new File(ROOT, "Phrases8").exists());
		assertEquals(0, settings.getLong("preferences.language.sources.lastupdate", 0));
	}

	@Test
	public void nothingIsDownloadedWithinADayOfTheLastCheck() throws Exception {
		// A check an hour ago is within a day, so not even the plist is fetched.
		settings.edit().putLong("preferences.language.sources.lastupdate", System.currentTimeMillis() - 60 * 60 * 1000).commit();
		runUpdate();
		assertTrue(requests.isEmpty());
		assertFalse(new File(ROOT, "Phrases8").exists());
	}

	@Test
	public void noUpdateRunsWhenStorageIsNotMounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// setupService runs create and start; with storage removed, no update thread is made.
		UpdateService service = Robolectric.setupService(UpdateService.class);
		assertNull(ReflectionHelpers.getField(service, "threadUpdate"));
		assertTrue(requests.isEmpty());
	}

	private void runUpdate() throws Exception {
		UpdateService service = Robolectric.setupService(UpdateService.class);
		// threadUpdate is the service's private worker. It is joined for up to 10 s so that its
		// results exist before the asserts run.
		Thread thread = ReflectionHelpers.getField(service, "threadUpdate");
		thread.join(10000);
	}

	/** Answers each CONNECT and then passes the bytes both ways between the client and the server. */
	private void tunnel() {
		try {
			while (true) {
				Socket client = proxy.accept();
				InputStream in = client.getInputStream();
				// Reads the CONNECT request byte by byte until its header ends. last keeps only
				// the four latest bytes because older ones shift out of the int, so after bytes 0d
				// 0a 0d 0a it equals 0x0d0a0d0a and the loop stops.
				for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) != -1; last = last << 8 | b) {
				}
				// The client starts TLS through the socket only after it has this reply.
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				// Every tunnel goes to the local server, whatever host the request named.
				Socket target = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
				// Each direction gets its own thread, so the accept loop moves on at once.
				pass(in, target.getOutputStream());
				pass(target.getInputStream(), client.getOutputStream());
			}
		} catch (java.io.IOException e) {
			// the proxy was closed
		}
	}

	/**
	 * Copies until the end of the stream, then closes the output so the far side sees the end too.
	 */
	private static void pass(InputStream in, OutputStream out) {
		Thread thread = new Thread(() -> {
			try {
				in.transferTo(out);
				out.close();
			} catch (java.io.IOException e) {
				// the other side was closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void assertNothingRecorded() {
		assertFalse(new File(ROOT, "Phrases8").exists());
		assertEquals(7, settings.getInt("preferences.language.sources.version", 7));
		assertFalse(settings.contains("preferences.language.sources.update"));
		assertFalse(settings.contains("preferences.language.sources.lastupdate"));
	}

	private static String plist(int version, String md5) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>\n"
				+ "<key>latestSourcePhrasesVersion</key><integer>" + version + "</integer>\n"
				+ "<key>latestSourcePhrasesURLString</key><string>https://download.example/Phrases" + version + ".zip?list=phrases&amp;version=" + version + "</string>\n"
				+ "<key>latestSourcePhrasesMD5Sum</key><string>" + md5 + "</string>\n"
				+ "</dict></plist>\n";
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(ROOT, path).toPath()), StandardCharsets.UTF_8);
	}

	private static String hex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff turns a signed byte into 0..255, so byte -1 prints as ff rather than as a
			// sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static void delete(File folder) throws Exception {
		if (folder.exists()) {
			// Reverse path order puts children before their parent, so each folder is already
			// empty when it is deleted.
			Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}
}
