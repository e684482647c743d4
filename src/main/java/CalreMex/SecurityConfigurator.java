/*
 * Reads the SSLServerCert setting: apply logs it at detail level, or a placeholder when it is
 * unset, and createPolicy turns it into a certificate policy.
 */
package CalreMex;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;

class SecurityConfigurator
{
	public static void
	apply(FtpsClient client, Configuration configuration, Connection connection)
	{
		connection.getLogger().log(3, LogLevels.DETAILS, "SSLServerCert: " + StringUtil.valueOr(configuration.get("SSLServerCert"), "(trusted certificates)"));
	}

	// SSLServerCert: "*", a PEM certificate, or the path of a file that holds one
	public static CertificatePolicy
	createPolicy(Configuration configuration) throws Exception
	{
		String value = configuration.get("SSLServerCert");
		if (StringUtil.isEmpty(value))
			return CertificatePolicies.DEFAULT;
		if (value.equals("*"))
			return CertificatePolicies.ANY;
		// A value starting with the PEM header is parsed as text; any other value is taken as a
		// file path and read whole.
		byte[] pem = value.startsWith("-----BEGIN") ? value.getBytes(StandardCharsets.US_ASCII) : Files.readAllBytes(Paths.get(value));
		// Re-encoding stores the certificate as DER whatever form it came in; a missing file or a
		// bad certificate throws out of createPolicy.
		byte[] encoded = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem)).getEncoded();
		return new CertificatePolicy(false, encoded);
	}
}
