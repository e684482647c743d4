package CalreMex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.KeyManagerUtils;

// Stand-in for the outside FTP/FTPS client component. It hands the work to commons-net's FTPClient
// (plain FTP) and FTPSClient (SSLStartMode EXPLICIT or IMPLICIT), and fires the FtpsClientListener
// events the driver reads: the protocol trail, directory entries and the server's certificate.
public class FtpsClient
{
	private static final Pattern LISTED_DATE = Pattern.compile("[A-Z][a-z]{2}\\s+\\d{1,2}\\s+(\\d{1,2}:\\d{2}|\\d{4})");

	private final FtpsClientListener listener;
	private final Map<String, String> configs = new HashMap<String, String>();
	private final List<FTPFile> entries = new ArrayList<FTPFile>();
	private FTPClient ftp;
	private String user = "anonymous";
	private String password = "";
	private String remoteHost;
	private int remotePort = 21;
	private String remotePath = "";
	private String remoteFile = "";
	private String sslStartMode = "NONE";
	private int timeout = 60;
	private boolean passive = true;
	private boolean overwrite;
	private String lastReply = "";
	private InputStream inputStream;
	private OutputStream outputStream;
	private Proxy proxy;
	private String firewallHost;
	private int firewallPort;
	private int firewallType;
	private javax.net.ssl.KeyManager keyManager;

	public FtpsClient(FtpsClientListener listener)
	{
		this.listener = listener;
	}

	public void setUser(String user) { this.user = user; }

	public void setPassword(String password) { this.password = password; }

	public void setRemoteHost(String remoteHost) { this.remoteHost = remoteHost; }

	public void setRemotePort(int remotePort) { this.remotePort = remotePort; }

	public void setSslStartMode(String mode) { sslStartMode = mode; }

	public void setTimeout(int seconds) { timeout = seconds; }

	public void setPassive(boolean passive) { this.passive = passive; }

	public void setSslProvider(int provider) { configs.put("SSLProvider", String.valueOf(provider)); }

	// whether an upload may replace a file that exists on the server
	public void setOverwrite(boolean overwrite) { this.overwrite = overwrite; }

	public void setInputStream(InputStream stream) { inputStream = stream; }

	public void setOutputStream(OutputStream stream) { outputStream = stream; }

	public void setRemoteFile(String name) { remoteFile = name == null ? "" : name; }

	public String getLastReply() { return lastReply; }

	// "name=value" sets a setting; "name" reads it
	public String
	config(String setting)
	{
		int at = setting.indexOf('=');
		if (at < 0)
			return configs.get(setting);
		configs.put(setting.substring(0, at), setting.substring(at + 1));
		return null;
	}

	public void setConfig(String setting) { config(setting); }

	// the firewall: SOCKS (types 2 and 3) goes to commons-net as a proxy; it has no place for the others
	public void resetFirewall() { firewallHost = null; firewallPort = 0; firewallType = 0; proxy = null; }

	public void setFirewallAutoDetect(boolean detect) { configs.put("FirewallAutoDetect", String.valueOf(detect)); }

	public void setFirewallHost(String host) { firewallHost = host; updateProxy(); }

	public void setFirewallPort(int port) { firewallPort = port; updateProxy(); }

	public void setFirewallType(int type) { firewallType = type; updateProxy(); }

	public void setFirewallUser(String user) { configs.put("FirewallUser", user); }

	public void setFirewallPassword(String password) { configs.put("FirewallPassword", password); }

	private void
	updateProxy()
	{
		boolean socks = (firewallType == 2 || firewallType == 3) && firewallHost != null;
		proxy = socks ? new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved(firewallHost, firewallPort > 0 ? firewallPort : 1080)) : null;
	}

	// a client certificate from a PFX (1) or JKS (2) store
	public void
	setSslCert(int type, String file, String password, String subject) throws SftpException
	{
		if (type != 1 && type != 2)
			throw new SftpException("500", "Only PFXFILE and JKSFILE client certificates are supported.");
		try
		{
			keyManager = KeyManagerUtils.createClientKeyManager(type == 1 ? "PKCS12" : "JKS", new File(file), password, null, password);
		}
		catch (Exception e)
		{
			throw new SftpException("500", "Unable to load the client certificate: " + e.getMessage(), e);
		}
	}

	public String getRemotePath() { return remotePath; }

	// an absolute path replaces the current one, a relative one is taken from it; "." stays
	public void
	setRemotePath(String path)
	{
		if (!StringUtil.isEmpty(path) && !path.equals("."))
			remotePath = resolve(path);
	}

	private String
	resolve(String name)
	{
		if (name.startsWith("/") || StringUtil.isEmpty(remotePath))
			return name;
		return remotePath + (remotePath.endsWith("/") ? "" : "/") + name;
	}

	private void
	check(boolean ok) throws SftpException
	{
		lastReply = ftp.getReplyString().trim();
		if (!ok)
			throw new SftpException(String.valueOf(ftp.getReplyCode()), lastReply);
	}

	private FTPClient
	connected() throws SftpException
	{
		if (ftp != null && ftp.isConnected())
			return ftp;
		if (sslStartMode.equals("NONE"))
			ftp = new FTPClient();
		else
		{
			FTPSClient ftps = new FTPSClient("TLS", sslStartMode.equals("IMPLICIT"));
			ftps.setTrustManager(new CertificateEvents());
			if (keyManager != null)
				ftps.setKeyManager(keyManager);
			if (configs.containsKey("SSLEnabledProtocols"))
				ftps.setEnabledProtocols(configs.get("SSLEnabledProtocols").split(","));
			ftp = ftps;
		}
		ftp.addProtocolCommandListener(new ProtocolCommandListener()
		{
			public void protocolCommandSent(ProtocolCommandEvent event) { listener.onReply(0, event.getMessage().trim()); }

			public void protocolReplyReceived(ProtocolCommandEvent event)
			{
				listener.onReply(1, event.getMessage().trim());
				listener.onCode(event.getReplyCode());
			}
		});
		if (proxy != null)
			ftp.setProxy(proxy);
		ftp.setConnectTimeout(timeout * 1000);
		ftp.setDefaultTimeout(timeout * 1000);
		try
		{
			ftp.connect(remoteHost, remotePort);
			listener.onMessage("Connected to " + remoteHost + ":" + remotePort);
			if (!ftp.login(user, password))
			{
				lastReply = ftp.getReplyString().trim();
				ftp.disconnect();
				throw new SftpException(String.valueOf(ftp.getReplyCode()), lastReply);
			}
			if (ftp instanceof FTPSClient)
			{
				((FTPSClient)ftp).execPBSZ(0);
				((FTPSClient)ftp).execPROT("P");
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			if (passive)
				ftp.enterLocalPassiveMode();
		}
		catch (IOException e)
		{
			throw new SftpException("500", "Unable to connect to " + remoteHost + ": " + StringUtil.getMessage(e), e);
		}
		return ftp;
	}

	// fires onData for the server's certificate, with accept[0] set when the JDK trusts it
	private class CertificateEvents implements X509TrustManager
	{
		public void checkClientTrusted(X509Certificate[] chain, String authType) { }

		public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }

		public void
		checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			boolean[] accept = { false };
			try
			{
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore)null);
				((X509TrustManager)factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
				accept[0] = true;
			}
			catch (Exception e)
			{
				accept[0] = false;
			}
			X509Certificate cert = chain[0];
			listener.onData(cert.getEncoded(), cert.getSerialNumber().toString(16), cert.getSubjectX500Principal().getName(), cert.getSubjectX500Principal().getName(), accept);
			if (!accept[0])
				throw new CertificateException("The server certificate was not accepted.");
		}
	}

	public void
	checkConnection() throws SftpException
	{
		try
		{
			check(connected().sendNoOp());
		}
		catch (IOException e)
		{
			throw new SftpException("500", StringUtil.getMessage(e), e);
		}
	}

	private interface Call
	{
		boolean run(FTPClient ftp) throws IOException;
	}

	private void
	run(Call call) throws SftpException
	{
		try
		{
			check(call.run(connected()));
		}
		catch (IOException e)
		{
			throw new SftpException("500", StringUtil.getMessage(e), e);
		}
	}

	// lists RemotePath (by MLSD when the UseMLSD setting is true), firing onEntry for each entry
	public void
	listDirectory() throws SftpException
	{
		boolean mlsd = StringUtil.toBoolean(configs.get("UseMLSD"), false);
		run(ftp -> {
			FTPFile[] files = mlsd ? ftp.mlistDir(remotePath) : ftp.listFiles(remotePath);
			entries.clear();
			for (FTPFile file : files)
			{
				if (file == null || file.getName().equals(".") || file.getName().equals(".."))
					continue;
				if (remoteFile.contains("*") && !StringUtil.matchesPattern(remoteFile, file.getName()))
					continue;
				entries.add(file);
				String listing = mlsd ? toListing(file) : file.getRawListing();
				listener.onEntry(listing, file.getName(), file.isDirectory(), file.getSize(), mlsd ? modifyFact(file) : listedDate(file));
			}
			return replyOk(ftp);
		});
	}

	private static boolean
	replyOk(FTPClient ftp)
	{
		return ftp.getReplyCode() < 400;
	}

	private static String
	listedDate(FTPFile file)
	{
		Matcher matcher = LISTED_DATE.matcher(file.getRawListing());
		return matcher.find() ? matcher.group() : "";
	}

	private static String
	modifyFact(FTPFile file)
	{
		for (String fact : file.getRawListing().split(";"))
			if (fact.toLowerCase().startsWith("modify="))
				return fact.substring(7, Math.min(fact.length(), 21));
		return "";
	}

	// a Unix listing line for an MLSD entry
	private static String
	toListing(FTPFile file)
	{
		StringBuilder permissions = new StringBuilder(file.isDirectory() ? "d" : "-");
		for (int access = FTPFile.USER_ACCESS; access <= FTPFile.WORLD_ACCESS; access++)
		{
			permissions.append(file.hasPermission(access, FTPFile.READ_PERMISSION) ? 'r' : '-');
			permissions.append(file.hasPermission(access, FTPFile.WRITE_PERMISSION) ? 'w' : '-');
			permissions.append(file.hasPermission(access, FTPFile.EXECUTE_PERMISSION) ? 'x' : '-');
		}
		return permissions + " " + Math.max(1, file.getHardLinkCount()) + " " + StringUtil.valueOr(file.getUser(), "-")
			+ " " + StringUtil.valueOr(file.getGroup(), "-") + " " + file.getSize() + " " + file.getName();
	}

	public int getEntryCount() { return entries.size(); }

	public boolean isDirectory(int index) { return entries.get(index).isDirectory(); }

	public String getEntryName(int index) { return entries.get(index).getName(); }

	// runs a transfer, then closes its stream
	private void
	transfer(Call call, java.io.Closeable stream) throws SftpException
	{
		try
		{
			run(call);
		}
		finally
		{
			closeQuietly(stream);
		}
	}

	public void download() throws SftpException { transfer(ftp -> ftp.retrieveFile(resolve(remoteFile), outputStream), outputStream); }

	// refuses to store over an existing file unless Overwrite is set
	public void
	upload() throws SftpException
	{
		String path = resolve(remoteFile);
		transfer(ftp -> {
			if (!overwrite && ftp.getModificationTime(path) != null)
				throw new SftpException("550", "File already exists: " + path);
			return ftp.storeFile(path, inputStream);
		}, inputStream);
	}

	// STOU in RemotePath; the last reply is then the name the server gave the file
	public void
	storeUnique() throws SftpException
	{
		String[] name = { null };
		ProtocolCommandListener names = new ProtocolCommandListener()
		{
			public void protocolCommandSent(ProtocolCommandEvent event) { }

			public void protocolReplyReceived(ProtocolCommandEvent event)
			{
				Matcher matcher = Pattern.compile("^1\\d\\d FILE: (.+)$").matcher(event.getMessage().trim());
				if (matcher.find())
					name[0] = matcher.group(1);
			}
		};
		try
		{
			run(ftp -> {
				ftp.addProtocolCommandListener(names);
				return (StringUtil.isEmpty(remotePath) || ftp.changeWorkingDirectory(remotePath)) && ftp.storeUniqueFile(inputStream);
			});
			if (name[0] != null)
				lastReply = name[0];
		}
		finally
		{
			ftp.removeProtocolCommandListener(names);
			closeQuietly(inputStream);
		}
	}

	private static void
	closeQuietly(java.io.Closeable stream)
	{
		try
		{
			if (stream != null)
				stream.close();
		}
		catch (IOException e)
		{
		}
	}

	public void deleteFile(String name) throws SftpException { run(ftp -> ftp.deleteFile(resolve(name))); }

	public void removeDirectory(String name) throws SftpException { run(ftp -> ftp.removeDirectory(resolve(name))); }

	public void makeDirectory(String name) throws SftpException { run(ftp -> ftp.makeDirectory(resolve(name))); }

	public void renameTo(String name) throws SftpException { run(ftp -> ftp.rename(resolve(remoteFile), resolve(name))); }

	// sends a raw command; its reply, whatever the code, is the last reply
	public void
	sendCommand(String command) throws SftpException
	{
		run(ftp -> {
			ftp.sendCommand(command);
			return true;
		});
	}

	public void
	logoff() throws SftpException
	{
		if (ftp == null || !ftp.isConnected())
			return;
		try
		{
			ftp.logout();
			ftp.disconnect();
		}
		catch (IOException e)
		{
			throw new SftpException("500", StringUtil.getMessage(e), e);
		}
	}
}
