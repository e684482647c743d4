/*
 * Starts an embedded Apache FtpServer on the loopback address with one write-enabled account
 * rooted at the given folder, and adds TLS when a keystore is passed. request then builds an
 * SftpRequest already filled in to reach that server. request reads port, so it is only usable
 * once the constructor has started the server.
 */
package CalreMex;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

// Apache FtpServer on 127.0.0.1, a free port, user "user"/"secret" over a folder; with TLS when a keystore is given
class FtpTestServer
{
	final FtpServer server;
	final int port;

	FtpTestServer(Path home, File keystore) throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the operating system choose a free port at bind time, so parallel runs do
		// not collide; the real number is read back after start.
		listener.setPort(0);
		if (keystore != null)
		{
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keystore);
			// Must match the store and key password used to create the keystore, which FtpsTest
			// sets to "secret" for both.
			ssl.setKeystorePassword("secret");
			listener.setSslConfiguration(ssl.createSslConfiguration());
		}
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// Without WritePermission the account is read-only in FtpServer, and uploads, deletes and
		// directory creation would be refused.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		// The FtpServer interface does not expose its listeners, so the cast reaches the bound
		// port of the listener registered as "default".
		port = ((DefaultFtpServer)server).getListener("default").getPort();
	}

	SftpRequest request(String operation)
	{
		SftpRequest request = new SftpRequest();
		request.set("RemoteHost", "127.0.0.1");
		request.set("RemotePort", String.valueOf(port));
		request.set("User", "user");
		request.set("Password", "secret");
		request.set("RemotePath", "/");
		request.set("operation", operation);
		// The connection is stored under "connection" only after every setting above has been
		// placed on the request.
		request.setObject("connection", new SftpConnection(request));
		return request;
	}
}
