/*
 * Reports certificate decisions through the connection's logger and stores an accepted certificate
 * as PEM text. recordServerCertificate writes that text to the certificate file;
 * verifyServerCertificate compares the file's text with the PEM form of a presented certificate.
 * As a result, a certificate recorded earlier is accepted later even when the JDK alone rejects
 * it.
 */
package CalreMex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

// logs server certificates, and keeps the accepted one in the file of the sslcert setting
class CertificateLog
{
	public static void
	log(Connection connection, LogLevel category, String serverType, String text)
	{
		// With no connection, nothing is logged.
		if (connection != null)
			connection.getLogger().log(2, category, serverType + ": " + text);
	}

	private static String
	toPem(byte[] data)
	{
		// Both writing and comparing use this exact encoding, with 64-character lines, so a match
		// needs byte-identical PEM text.
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(data) + "\n-----END CERTIFICATE-----\n";
	}

	public static void
	recordServerCertificate(String serverType, Connection connection, String certFile, String info, byte[] data, boolean accepted)
	{
		log(connection, LogLevels.MESSAGE, serverType, "Server certificate " + info + (accepted ? " accepted." : " not trusted."));
		if (accepted && !StringUtil.isEmpty(certFile))
		{
			try
			{
				Files.write(Paths.get(certFile), toPem(data).getBytes(StandardCharsets.US_ASCII));
			}
			catch (IOException e)
			{
				// A failed write only produces a warning; the acceptance already logged stands.
				Log.warn(e);
			}
		}
	}

	// a certificate the JDK does not trust is accepted when the certificate file holds it
	public static boolean
	verifyServerCertificate(String serverType, String certFile, Connection connection, String info, byte[] data, boolean accepted) throws IOException
	{
		// The file is read only when the certificate is not already accepted; a read failure
		// propagates as IOException.
		if (!accepted && StringUtil.exists(certFile))
			accepted = new String(Files.readAllBytes(Paths.get(certFile)), StandardCharsets.US_ASCII).equals(toPem(data));
		log(connection, LogLevels.MESSAGE, serverType, "Server certificate " + info + (accepted ? " accepted." : " not trusted."));
		return accepted;
	}
}
