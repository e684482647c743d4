/*
 * Creates a short-lived RSA keystore with the JDK's keytool and exports its certificate as PEM
 * text. It then starts a TLS-enabled FtpTestServer over a temporary home that holds a single
 * folder. The test lists that home over explicit TLS and checks which SSLServerCert values let the
 * handshake through. The server lives in static fields, so @BeforeAll must run before any test,
 * and it is stopped once after all of them.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtpsTest
{
	@TempDir
	static Path dir;
	static FtpTestServer server;
	static String certificate;

	/**
	 * Runs keytool with the given arguments and fails the setup if the tool exits with anything
	 * but 0.
	 */
	private static void keytool(String... args) throws Exception
	{
		String[] command = new String[args.length + 1];
		// Uses the keytool that ships with the running JVM, found under java.home, so the test
		// does not depend on PATH.
		command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@BeforeAll
	static void start() throws Exception
	{
		Path keystore = dir.resolve("server.jks"), pem = dir.resolve("server.pem");
		// The subject CN is the loopback address the client connects to, and the certificate is
		// only needed for this run, hence the two-day validity.
		keytool("-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
			"-keystore", keystore.toString(), "-storepass", "secret", "-keypass", "secret", "-storetype", "JKS");
		// -rfc writes Base64 PEM text, which is read back as a string so it can be compared
		// against SSLServerCert.
		keytool("-exportcert", "-rfc", "-alias", "ftp", "-keystore", keystore.toString(), "-storepass", "secret", "-file", pem.toString());
		certificate = Files.readString(pem);
		// "folder" becomes the only entry in the home, so a table listing returns it as row 0.
		Files.createDirectories(dir.resolve("home/folder"));
		server = new FtpTestServer(dir.resolve("home"), keystore.toFile());
	}

	@AfterAll
	static void stop()
	{
		server.server.stop();
	}

	/**
	 * Builds a table-listing request over explicit TLS; a null serverCert leaves SSLServerCert
	 * unset.
	 */
	private static SftpRequest explicit(String serverCert)
	{
		SftpRequest request = server.request(ProtocolUtils.listTablesCommand);
		request.set("SSLMode", "EXPLICIT");
		if (serverCert != null)
			request.set("SSLServerCert", serverCert);
		return request;
	}

	@Test
	void listsOverTlsWhenTheCertificateIsAccepted()
	{
		// Both the wildcard "*" and the exact exported PEM have to be accepted.
		for (String accepted : new String[] { "*", certificate })
		{
			SftpRequest request = explicit(accepted);
			new FtpFileOperation().execute(request);
			assertEquals("folder", request.getRows().get(0).get("OutputName"));
		}
		// When no SSLServerCert is given, the self-signed certificate must be rejected with a
		// message that names the refusal.
		String refused = assertThrows(SftpException.class, () -> new FtpFileOperation().execute(explicit(null))).getMessage();
		assertTrue(refused.contains("certificate was not accepted"), refused);
	}
}
