package CalreMex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

// Apache SSHD on 127.0.0.1, a free port, with SFTP over a folder: user "user" with password "secret"
// or the key in clientKey (a PEM file)
class SftpTestServer
{
	final SshServer sshd = SshServer.setUpDefaultServer();
	final Path clientKey;
	final String fingerprint;

	SftpTestServer(Path home, Path dir) throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair key = generator.generateKeyPair();
		clientKey = Files.writeString(dir.resolve("client.pem"), "-----BEGIN PRIVATE KEY-----\n"
			+ Base64.getMimeEncoder().encodeToString(key.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> user.equals("user") && password.equals("secret"));
		sshd.setPublickeyAuthenticator((user, offered, session) -> KeyUtils.compareKeys(offered, key.getPublic()));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(home));
		sshd.start();
		fingerprint = KeyUtils.getFingerPrint(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
	}

	SftpRequest request(String operation, SftpConnection connection)
	{
		SftpRequest request = new SftpRequest();
		request.set("RemoteHost", "127.0.0.1");
		request.set("RemotePort", String.valueOf(sshd.getPort()));
		request.set("User", "user");
		request.set("Password", "secret");
		request.set("RemotePath", "/");
		request.set("sshserverfingerprint", fingerprint);
		request.set("operation", operation);
		request.setObject("queryid", "q1");
		request.setObject("connection", connection != null ? connection : new SftpConnection(request));
		return request;
	}

	SftpRequest request(String operation)
	{
		return request(operation, null);
	}
}
