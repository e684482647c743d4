package CalreMex;

import java.util.Arrays;

// which server certificates the SSLServerCert setting accepts: any ("*"), one certificate, or those the JDK trusts
class CertificatePolicy
{
	private final boolean acceptAny;
	private final byte[] certificate;

	CertificatePolicy(boolean acceptAny, byte[] certificate)
	{
		this.acceptAny = acceptAny;
		this.certificate = certificate;
	}

	// a strict policy decides alone, without the certificate log
	public boolean
	isStrict()
	{
		return acceptAny || certificate != null;
	}

	/**
	 * accept is a one-element array. A non-strict policy leaves accept[0] as the caller set it; a
	 * stored certificate must equal data byte for byte.
	 */
	public void
	apply(Connection connection, byte[] data, FtpsClient client, boolean[] accept)
	{
		if (acceptAny)
			accept[0] = true;
		else if (certificate != null)
			accept[0] = Arrays.equals(certificate, data);
	}
}
