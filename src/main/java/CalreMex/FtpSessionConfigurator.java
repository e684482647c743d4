/*
 * Builds an FtpsClient from a SessionContext's configuration and relays the client's events to an
 * optional outside listener. configure reads credentials, host, path, port, SSL mode, timeout,
 * passive mode, firewall, client certificate and security settings, then passes any internalconfig
 * entries to the client last. The client is created with a ForwardingListener that checks for the
 * outside listener at each event, so setListener works whether it is called before or after
 * configure. Server certificates go through the certificate policy in onData, and the last one
 * seen is stored in certData, certSubject and certSerialNumber.
 */
package CalreMex;

public class FtpSessionConfigurator
{
	/**
	 * Variable for the FtpsClient this configurator creates.
	 */
	protected FtpsClient client = null;

	/**
	 * Variable for the SessionContext this configurator uses.
	 */
	protected SessionContext	context;

	private ForwardingListener listenerAdapter = null;

	/**
	 * Null until setListener is called; each forwarding method skips it while it is null.
	 */
	private FtpsClientListener m_outsideListener =  null;



	/**
	 * Variable for the Connection this configurator uses.
	 */
	protected Connection connection;

	/** 
	 * Designates the type of server this configurator is creating a
     * FtpsClient for.
	 */
	protected String serverType;

	/**
	 * Replaced in configure by SecurityConfigurator.createPolicy and consulted for each server
	 * certificate in onData.
	 */
	private  CertificatePolicy  policy = CertificatePolicies.DEFAULT;
    
	// last certificate data reported by the client
	private byte[] certData = null;
	private String certSubject = "";
	private String certSerialNumber = "";
	
	/**
	 * Value of the sslcert setting, passed to certificate recording and verification.
	 */
	private String	mCertFile = null;

	/**
	 * The context must hold a ConnectionManager under "connection"; its connection and server type
	 * are kept for certificate logging.
	 */
	protected void
	configure(
		SessionContext	_context
		)
		throws ConfigurationException
	{
		Configuration configuration = _context.getConfiguration();

		String ftps_mode 	= FtpsModeResolver.resolve( configuration );   // FTPS mode, e.g. IMPLICIT
		context = _context;
		mCertFile    = configuration.get("sslcert");

		listenerAdapter = new ForwardingListener( this );
		ConnectionManager manager  = (ConnectionManager)_context.getComponent("connection");
		connection = manager.getConnection();
		serverType = manager.getServerType();

		client = new FtpsClient( listenerAdapter );

        // User and Password fall back to "anonymous" when unset.
        client.setUser(	StringUtil.valueOr( configuration.get("User"), "anonymous"));
		client.setPassword(	StringUtil.valueOr( configuration.get("Password"), "anonymous"));
		client.setRemoteHost(	configuration.get("RemoteHost"));
		client.setRemotePath(	configuration.get("RemotePath"));

		// An explicit RemotePort takes priority; without one, only IMPLICIT mode sets a port, and
		// other modes keep the client's default.
		if(!StringUtil.isEmpty(configuration.get("RemotePort")))
		{
			client.setRemotePort(StringUtil.parseInt(configuration.get("RemotePort")));
		}
		else if(ftps_mode.equals("IMPLICIT"))
		{
            // default implicit FTPS port
			client.setRemotePort(990);
		}

		client.setSslStartMode(ftps_mode );
		// Timeout defaults to 60 and Passive to true when absent or unparseable by the StringUtil
		// helpers.
		client.setTimeout(	StringUtil.toInt(configuration.get("Timeout"), 60 ));
		client.setPassive(StringUtil.toBoolean(configuration.get("Passive"), true)); 

		if(manager.getBoolean("UseManagedSecurityAPI", false))
		{
			client.config("UseManagedSecurityAPI=true");
		}
		else
		{
			client.config("UseManagedSecurityAPI=false");
			client.setSslProvider(1);
		}

		if(!StringUtil.isEmpty(configuration.get("SSLEnabledProtocols")))
		{
			client.config("SSLEnabledProtocols=" + configuration.get("SSLEnabledProtocols"));
		}
		
		configureFirewall (configuration);
		configureClientCert (configuration);
		
		SecurityConfigurator.apply (client, configuration, connection);
		// A failure creating the policy is rethrown as wrapped by ExceptionUtil.wrap.
		try
		{
			policy = SecurityConfigurator.createPolicy( configuration );
		}
		catch (Exception e)
		{
			throw ExceptionUtil.wrap( e );
		}
		
		client.config("SSLIncludeCertChain=true" );
		
		// let thread interrupts abort running operations
		client.config("DetectThreadInterrupt=true");
		
		// internalconfig entries are passed verbatim to config after all other settings.
		if (configuration.count("internalconfig") > 0)
        {
            int cnt = configuration.count("internalconfig");
           
            for (int i = 0; i < cnt; i++)
            {
                
				client.config(configuration.getAt("internalconfig", i));
		    }
		}

	}

	
	/**
	 * firewall_auto set to true enables auto-detection and ignores the other firewall keys;
	 * otherwise nothing is set unless firewall_server is given. The port defaults to 0, user and
	 * password are set only when a user is given, and firewall_type maps none, tunnel, socks4 and
	 * socks5 to 0–3 ignoring case, leaving the type as resetFirewall left it for any other value.
	 */
	private void
	configureFirewall (Configuration configuration) throws ConfigurationException
	{
		if (StringUtil.toBoolean (configuration.get ("firewall_auto"), false))
		{
			client.setFirewallAutoDetect (true);
		}
		else
		{
			String firewallServer = configuration.get ("firewall_server");
			
			if (StringUtil.isEmpty (firewallServer) == false)
			{
				int firewallPort = StringUtil.toInt (configuration.get ("firewall_port"), 0);
				String firewallUser = configuration.get ("firewall_user");
				String firewallPass = configuration.get ("firewall_password");
				String firewallType = StringUtil.valueOr (configuration.get ("firewall_type"), "");
				
				client.resetFirewall ();
				client.setFirewallHost (firewallServer);
				client.setFirewallPort (firewallPort);
				if (StringUtil.isEmpty (firewallUser) == false)
				{
					client.setFirewallUser (firewallUser);
					client.setFirewallPassword (firewallPass);
				}

				if (firewallType.equalsIgnoreCase ("none"))
				{
					client.setFirewallType (0);
				}
				else if (firewallType.equalsIgnoreCase ("tunnel"))
				{
					client.setFirewallType (1);
				}
				else if (firewallType.equalsIgnoreCase ("socks4"))
				{
					client.setFirewallType (2);
				}
				else if (firewallType.equalsIgnoreCase ("socks5"))
				{
					client.setFirewallType (3);
				}
			}
		}
	}
	
	/**
	 * Runs only when SSLClientCert is set; the password defaults to empty and the subject to "*".
	 * A type that toCertStoreType maps to -1 raises an error quoting the configured value.
	 */
	private void
	configureClientCert (Configuration configuration) throws ConfigurationException
	{
		if (StringUtil.isEmpty (configuration.get("SSLClientCert")) == false)
		{
			int cert_type = StringUtil.toCertStoreType(configuration.get("SSLClientCertType"));
			String cert_file = configuration.get("SSLClientCert");
			String cert_pass = "";
			String cert_subject = "*";

			if ( !StringUtil.isEmpty(configuration.get("SSLClientCertPassword"))){
				
				cert_pass = configuration.get("SSLClientCertPassword");
			}
			if ( !StringUtil.isEmpty(configuration.get("SSLClientCertSubject")))
				cert_subject = configuration.get("SSLClientCertSubject");

			if (cert_type == -1)
				throw ExceptionUtil.fromMessage(new ErrorMessage.Builder().setText("The SSLClientCertType" +
						" value '" + configuration.get("SSLClientCertType") +
						"' is invalid.").build());

			client.setSslCert(cert_type, cert_file, cert_pass, cert_subject);
		}		
	}

	
	protected void
	setListener(
		FtpsClientListener	listener )
	{
		m_outsideListener	= listener;
	}
	
	/**
	 * Passes each client event on to the owner's outside listener when one is set; onData and
	 * onMessage first do certificate handling or logging of their own.
	 */
	static class ForwardingListener implements FtpsClientListener {

		private FtpSessionConfigurator owner;
	
		public ForwardingListener( FtpSessionConfigurator owner )
		{
			this.owner = owner;
		}
	
		@Override
		public void
		onStatusLine(
			String		text,
			int			type_hint,
			String		os_error )
		{
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onStatusLine(text, type_hint, os_error);
		}
	
		@Override
		public void
		onEntry(
			String		listing,
			String		name,
			boolean			is_folder,
			long		size,
			String		time)
		{
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onEntry(listing, name, is_folder, size, time);
		}
	
		@Override
		public void
		onCode(
			int		code)
		{
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onCode(code);
		}
	
		@Override
		public void
		onReply(
			int	direction,
			String	reply)
		{
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onReply(direction, reply);
		}
	
		@Override
		public void
		onResponse(
			int	code,
			String	description)
		{
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onResponse(code, description);
		}
	
		@Override
		public void 
		onData(
			byte[]		data,
			String		cert_serialno,
			String		cert_subject,
			String		cert_info,
			boolean[]	accept)
		{
			// If the policy is strict or the client already accepted the certificate, it is only
			// recorded; otherwise verifyServerCertificate decides acceptance, and an exception
			// there leaves accept[0] as it was.
			if ( owner.policy.isStrict() || accept[0]) {
			    
								CertificateLog.recordServerCertificate( owner.serverType, owner.connection, owner.mCertFile, cert_info, data, accept[0]);
			}else{
				try{
								accept[0] = CertificateLog.verifyServerCertificate( owner.serverType,  owner.mCertFile, owner.connection, cert_info, data, accept[0]);
				}
				catch(Exception e){
				}
			}

			// The policy receives the one-element accept array before the outside listener does,
			// so the listener sees the policy's outcome.
			owner.policy.apply(owner.connection, data, owner.client, accept);
	        
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onData(data, cert_serialno, cert_subject, cert_info, accept);
	
			// trap read certificate info from server 
			owner.certData = data;
			owner.certSubject = cert_subject;
			owner.certSerialNumber = cert_serialno;
		}
	
		@Override
		public void
		onMessage(
			String		text)
		{
			// Each message is logged at MESSAGE level even when no outside listener is set.
			CertificateLog.log( owner.connection, LogLevels.MESSAGE, owner.serverType, text);
			
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onMessage(text);
		}
	
		@Override
		public void
		onProgress(
			int		percent)
		{
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onProgress(percent);
		}
	
		@Override
		public void
		onBlock(
			int direction,
			long offset,
			int       count,
			byte[]    data )
		{
			if (owner.m_outsideListener != null)
				owner.m_outsideListener.onBlock(direction, offset, count, data);
		}	
	}
}
