/*
 * Shared policies: DEFAULT leaves the decision unchanged, while ANY accepts every server
 * certificate.
 */
package CalreMex;

class CertificatePolicies
{
	public static final CertificatePolicy DEFAULT = new CertificatePolicy(false, null);
	public static final CertificatePolicy ANY = new CertificatePolicy(true, null);
}
