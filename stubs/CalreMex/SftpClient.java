package CalreMex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.auth.password.PasswordAuthenticationReporter;
import org.apache.sshd.client.auth.pubkey.PublicKeyAuthenticationReporter;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.sftp.client.SftpClient.Attributes;
import org.apache.sshd.sftp.client.SftpClient.DirEntry;
import org.apache.sshd.sftp.client.SftpClient.CloseableHandle;
import org.apache.sshd.sftp.client.SftpClient.OpenMode;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.client.SftpVersionSelector;

// Stand-in for the outside SFTP client component. It hands the work to Apache SSHD's client and SFTP
// client: it connects and authenticates by the auth mode (0 None, 1 MultiFactor, 2 Password, 3 PublicKey),
// and fires the TransferEventListener events the driver reads.
public class SftpClient
{
	private static final int DOWNLOAD = 1, UPLOAD = 0;

	private TransferEventListener listener;
	private final Map<String, String> configs = new HashMap<String, String>();
	private final List<DirEntry> entries = new ArrayList<DirEntry>();
	private SshClient ssh;
	private ClientSession session;
	private org.apache.sshd.sftp.client.SftpClient sftp;
	private String user = "anonymous", password, remoteHost, remotePath = "", remoteFile = "";
	private int remotePort = 22, authMode = 2, timeout = 60;
	private KeyPair clientKey;
	private boolean overwrite;
	private volatile boolean interrupted;
	private InputStream uploadStream;
	private OutputStream downloadStream;
	private Attributes lastListed;

	public SftpClient(TransferEventListener listener)
	{
		this.listener = listener;
	}

	public void setListener(TransferEventListener listener) { this.listener = listener; }

	public void setUser(String user) { this.user = user; }

	public void setPassword(String password) { this.password = password; }

	public void setRemoteHost(String host) { remoteHost = host; }

	public void setRemotePort(int port) { remotePort = port; }

	public void setAuthMode(int mode) { authMode = mode; }

	// seconds; 0 waits without end
	public void setTimeout(int seconds) { timeout = seconds; }

	public void setOverwrite(boolean overwrite) { this.overwrite = overwrite; }

	public void setUploadStream(InputStream stream) { uploadStream = stream; }

	public void setDownloadStream(OutputStream stream) { downloadStream = stream; }

	public void setRemoteFile(String name) { remoteFile = name == null ? "" : name; }

	public String getRemotePath() { return remotePath; }

	// SSHD has no place for a firewall: these are kept as settings only
	public void resetFirewall() { configs.keySet().removeIf(key -> key.startsWith("Firewall")); }

	public void setFirewallHost(String host) { configs.put("FirewallHost", host); }

	public void setFirewallPort(int port) { configs.put("FirewallPort", String.valueOf(port)); }

	public void setFirewallUser(String user) { configs.put("FirewallUser", user); }

	public void setFirewallPassword(String password) { configs.put("FirewallPassword", password); }

	public void setFirewallType(int type) { configs.put("FirewallType", String.valueOf(type)); }

	// the private key of a PEM file
	public void
	setClientCert(int type, String file, String certPassword, String subject)
	{
		try
		{
			FileKeyPairProvider provider = new FileKeyPairProvider(Paths.get(file));
			provider.setPasswordFinder(FilePasswordProvider.of(certPassword));
			clientKey = provider.loadKeys(null).iterator().next();
		}
		catch (Exception e)
		{
			throw new SshException(1, "Unable to load the client key " + file + ": " + e.getMessage(), e);
		}
	}

	// "name=value" sets a setting; "name" reads it, AttrOwnerId and AttrGroupId for the entry just listed
	public String
	config(String setting)
	{
		int at = setting.indexOf('=');
		if (at >= 0)
		{
			configs.put(setting.substring(0, at), setting.substring(at + 1));
			return null;
		}
		if (setting.equals("AttrOwnerId"))
			return lastListed == null ? "" : String.valueOf(lastListed.getUserId());
		if (setting.equals("AttrGroupId"))
			return lastListed == null ? "" : String.valueOf(lastListed.getGroupId());
		return configs.get(setting);
	}

	// a setting that one transfer uses up
	private long
	takeLong(String name)
	{
		long value = StringUtil.toLong(configs.remove(name), 0);
		return Math.max(0, value);
	}

	private long waitMillis() { return timeout > 0 ? timeout * 1000L : Long.MAX_VALUE; }

	public boolean isConnected() { return session != null && session.isOpen(); }

	public void
	connect(String host, int port)
	{
		remoteHost = host;
		remotePort = port;
		disconnect();
		try
		{
			ssh = SshClient.setUpDefaultClient();
			// the auth modes are public key and password, not keyboard-interactive
			CoreModuleProperties.PREFERRED_AUTHS.set(ssh, "publickey,password");
			ssh.setServerKeyVerifier((clientSession, address, key) -> {
				boolean[] accept = { true };
				listener.onServerAuthentication(key.getEncoded(), KeyUtils.getFingerPrint(key), key.getAlgorithm(), "", "", "", accept);
				return accept[0];
			});
			ssh.start();
			session = ssh.connect(user, host, port).verify(waitMillis()).getSession();
			listener.onConnected(0, "Connected to " + host + ":" + port);
			if (authMode == 1 || authMode == 2)
				session.addPasswordIdentity(password);
			if ((authMode == 1 || authMode == 3) && clientKey != null)
				session.addPublicKeyIdentity(clientKey);
			session.setPasswordAuthenticationReporter(new PasswordAuthenticationReporter()
			{
				public void signalAuthenticationSuccess(ClientSession s, String service, String used) { listener.onStatus("Password authentication succeeded."); }

				public void signalAuthenticationFailure(ClientSession s, String service, String used, boolean partial, List<String> methods)
				{
					if (partial)
						listener.onStatus("Password authentication succeeded.");
				}
			});
			session.setPublicKeyAuthenticationReporter(new PublicKeyAuthenticationReporter()
			{
				public void signalAuthenticationSuccess(ClientSession s, String service, KeyPair used) { listener.onStatus("Public key authentication succeeded."); }

				public void signalAuthenticationFailure(ClientSession s, String service, KeyPair used, boolean partial, List<String> methods)
				{
					if (partial)
						listener.onStatus("Public key authentication succeeded.");
				}
			});
			session.auth().verify(waitMillis());
			// version 3, whose entries carry the long listing line
			sftp = SftpClientFactory.instance().createSftpClient(session, SftpVersionSelector.fixedVersionSelector(3));
		}
		catch (IOException e)
		{
			disconnect();
			throw failure(e);
		}
	}

	private static SshException
	failure(Exception e)
	{
		int code = e instanceof org.apache.sshd.sftp.common.SftpException ? ((org.apache.sshd.sftp.common.SftpException)e).getStatus() : 1;
		return new SshException(code, StringUtil.getMessage(e), e);
	}

	private org.apache.sshd.sftp.client.SftpClient
	connected()
	{
		if (!isConnected())
			connect(remoteHost, remotePort);
		return sftp;
	}

	private String
	resolve(String name)
	{
		if (name.startsWith("/") || StringUtil.isEmpty(remotePath))
			return name;
		return remotePath + (remotePath.endsWith("/") ? "" : "/") + name;
	}

	// "." goes to the login folder; another path is taken from the current one
	public void
	changeRemotePath(String path)
	{
		if (StringUtil.isEmpty(path))
			return;
		try
		{
			remotePath = connected().canonicalPath(path.equals(".") ? "." : resolve(path));
		}
		catch (IOException e)
		{
			throw failure(e);
		}
	}

	public void setRemotePath(String path) { changeRemotePath(path); }

	// lists RemotePath, or the entries RemoteFile names (a name or a pattern), firing onDirList for each
	public void
	listDirectory()
	{
		entries.clear();
		interrupted = false;
		String pattern = remoteFile;
		try
		{
			DateTimeFormatter format = DateTimeFormatter.ofPattern(StringUtil.valueOr(configs.get("FiletimeFormat"), ProtocolUtils.zonedDateFormat));
			for (DirEntry entry : connected().readDir(StringUtil.valueOr(remotePath, ".")))
			{
				if (interrupted)
					break;
				if (!pattern.isEmpty() && !StringUtil.matchesPattern(pattern, entry.getFilename()))
					continue;
				Attributes attributes = entry.getAttributes();
				entries.add(entry);
				lastListed = attributes;
				String time = attributes.getModifyTime() == null ? "" : format.format(attributes.getModifyTime().toInstant().atZone(ZoneOffset.UTC));
				listener.onDirList(entry.getLongFilename(), entry.getFilename(), attributes.isDirectory(), attributes.getSize(), time, attributes.isSymbolicLink());
			}
		}
		catch (IOException e)
		{
			throw failure(e);
		}
		catch (java.io.UncheckedIOException e)
		{
			throw failure(e.getCause());
		}
	}

	// stops a listing from the next entry on
	public void interrupt() { interrupted = true; }

	public int getEntryCount() { return entries.size(); }

	public String getEntryName(int index) { return entries.get(index).getFilename(); }

	public boolean isDirectory(int index) { return entries.get(index).getAttributes().isDirectory(); }

	public boolean isSymlink(int index) { return entries.get(index).getAttributes().isSymbolicLink(); }

	// downloads RemoteFile from the StartByte setting on, at most TransferredDataLimit bytes when it is set
	public void
	download()
	{
		String path = resolve(remoteFile);
		long offset = takeLong("StartByte"), limit = takeLong("TransferredDataLimit");
		listener.onTransferStart(DOWNLOAD, "", path);
		try
		{
			org.apache.sshd.sftp.client.SftpClient client = connected();
			long size = client.stat(path).getSize(), done = 0;
			try (CloseableHandle handle = client.open(path, OpenMode.Read))
			{
				byte[] buffer = new byte[32768];
				for (int read; (limit == 0 || done < limit) && (read = client.read(handle, offset + done, buffer, 0, (int)(limit == 0 ? buffer.length : Math.min(buffer.length, limit - done)))) > 0; )
				{
					downloadStream.write(buffer, 0, read);
					done += read;
					listener.onTransfer(DOWNLOAD, "", path, offset + done, size == 0 ? 100 : (int)((offset + done) * 100 / size), java.util.Arrays.copyOf(buffer, read), new boolean[1]);
				}
			}
		}
		catch (IOException e)
		{
			throw failure(e);
		}
		listener.onTransferEnd(DOWNLOAD, "", path);
	}

	// uploads to RemoteFile; an existing file is replaced only when Overwrite is set
	public void
	upload()
	{
		String path = resolve(remoteFile);
		listener.onTransferStart(UPLOAD, "", path);
		try
		{
			org.apache.sshd.sftp.client.SftpClient client = connected();
			if (!overwrite && exists(client, path))
				throw new SshException(11, "File already exists: " + path, null);
			try (OutputStream out = client.write(path))
			{
				byte[] buffer = new byte[32768];
				long done = 0;
				for (int read; (read = uploadStream.read(buffer)) > 0; )
				{
					out.write(buffer, 0, read);
					done += read;
					listener.onTransfer(UPLOAD, "", path, done, 0, java.util.Arrays.copyOf(buffer, read), new boolean[1]);
				}
			}
			finally
			{
				uploadStream.close();
			}
		}
		catch (IOException e)
		{
			throw failure(e);
		}
		listener.onTransferEnd(UPLOAD, "", path);
	}

	private static boolean
	exists(org.apache.sshd.sftp.client.SftpClient client, String path) throws IOException
	{
		try
		{
			client.lstat(path);
			return true;
		}
		catch (org.apache.sshd.sftp.common.SftpException e)
		{
			if (e.getStatus() == org.apache.sshd.sftp.common.SftpConstants.SSH_FX_NO_SUCH_FILE)
				return false;
			throw e;
		}
	}

	private interface Call
	{
		void run(org.apache.sshd.sftp.client.SftpClient client) throws IOException;
	}

	private void
	run(Call call)
	{
		try
		{
			call.run(connected());
		}
		catch (IOException e)
		{
			throw failure(e);
		}
	}

	public void deleteFile(String name) { run(client -> client.remove(resolve(name))); }

	public void removeDirectory(String name) { run(client -> client.rmdir(resolve(name))); }

	public void makeDirectory(String name) { run(client -> client.mkdir(resolve(name))); }

	public void renameFile(String name) { run(client -> client.rename(resolve(remoteFile), resolve(name))); }

	public void logoff() { disconnect(); }

	public void
	disconnect()
	{
		boolean open = isConnected();
		try
		{
			if (ssh != null)
				ssh.stop();
		}
		finally
		{
			ssh = null;
			session = null;
			sftp = null;
		}
		if (open)
			listener.onDisconnected(0, "Disconnected");
	}
}
