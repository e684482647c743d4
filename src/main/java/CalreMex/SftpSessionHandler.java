/*
 * Prepares and holds the SFTP client for a request. open reads the request's configuration and
 * either reuses a client cached in the connection's session store under "ESFTPClient" or builds
 * and configures a new one. It then changes to the remote path and applies timeouts and extra
 * config strings. An AuthEventAdapter, recreated on each open, receives the client's events and
 * forwards most of them to the optional eventListener. It also decides whether to accept the
 * server host key and records which authentication steps succeeded, and checkStrictAuth checks
 * those records after connecting.
 */
package CalreMex;

public class SftpSessionHandler
{
    protected SftpClient sftpClient = null;
    private TransferEventListener eventListener = null;
    private SftpSessionHandler.AuthEventAdapter eventAdapter = null;
    protected SftpRequest session;
    /**
     * Stays 0 until open reads it from the Verbosity setting, with 1 as the parse fallback.
     */
    protected Integer verbosity = Integer.valueOf(0);
    /**
     * Read from sshserverfingerprint on each open and compared by onServerAuthentication.
     */
    protected String serverFingerprint = null;
    /**
     * Both flags are true only when the auth mode is nonzero and the matching setting is true;
     * either one makes checkStrictAuth verify authentication after connecting.
     */
    protected boolean strictAuthMode = false;
    protected boolean relaxedStrictMode = false;
    protected ConnectionInfo connection;
    protected String connectionId;
    protected Log logger;

    /**
     * Requires the request to carry an SftpConnection under the "connection" attribute. A client
     * already held by this handler is kept unless forceNew is true. forceNew also skips the
     * session store for both lookup and storing, so the new client belongs to this handler alone.
     */
    protected void open(SftpRequest request, boolean forceNew)
        throws SftpException
    {
        RequestConfig config = request.getConfig();
        this.session = request;
        this.verbosity = Integer.valueOf(StringUtil.parseInt(config.get("Verbosity"), 1));
        this.serverFingerprint = config.get("sshserverfingerprint");
        this.eventAdapter = new SftpSessionHandler.AuthEventAdapter(this);
        SftpConnection sftpConnection = (SftpConnection)request.getAttribute("connection");
        this.connection = sftpConnection.getConnectionInfo();
        this.connectionId = sftpConnection.getConnectionId();
        this.logger = sftpConnection.getLogger();
        int authMode = ProtocolUtils.getAuthMode(this.session);
        this.strictAuthMode = authMode != 0 && StringUtil.parseBoolean(config.get("EnforceStrictAuthMode"), false);
        this.relaxedStrictMode = authMode != 0 && StringUtil.parseBoolean(config.get("EnforceRelaxedStrictMode"), false);
        if(this.sftpClient == null || forceNew)
        {
            SessionStore store = sftpConnection.getSessionStore();
            if(!forceNew)
            {
                this.sftpClient = (SftpClient)getSessionObject(store, "ESFTPClient");
            }

            if(this.sftpClient == null)
            {
                this.sftpClient = new SftpClient(this.eventAdapter);
                if(!forceNew)
                {
                    storeSessionObject(store, "ESFTPClient", this.sftpClient);
                }

                this.sftpClient.setUser(StringUtil.valueOrDefault(config.get("User"), "anonymous"));
                this.sftpClient.setAuthMode(authMode);
                this.sftpClient.setRemoteHost(config.get("RemoteHost"));
                if(!StringUtil.isEmpty(config.get("RemotePort")))
                {
                    // The port is set only when RemotePort is non-empty, with 22 passed as the
                    // parse fallback.
                    this.sftpClient.setRemotePort(StringUtil.parseInt(config.get("RemotePort"), 22));
                }

                this.sftpClient.setTimeout(StringUtil.parseInt(config.get("Timeout"), 60));
                this.sftpClient.config("LogLevel=" + ProtocolUtils.getLogLevel(this.verbosity.intValue()));
                if(StringUtil.parseBoolean(config.get("StrictJavaCrypto"), false))
                {
                    this.sftpClient.config("UsePlatformCryptoAPI=true");
                }

                // Modes 1 and 3 use a client certificate when SSHClientCert is set; mode 1, which
                // the error text calls MultiFactor, requires one unless relaxed strict mode is on.
                if(authMode == 3 || authMode == 1)
                {
                    if(!StringUtil.isEmpty(config.get("SSHClientCert")))
                    {
                        this.configureClientCert(config);
                    } else if(authMode == 1 && !this.relaxedStrictMode)
                    {
                        throw ExceptionUtil.create((new ErrorMessage.Builder()).message("Cannot authenticate with provided credentials. SSHClientCert is required when SSHAuthMode is set to \'MultiFactor\'.").build());
                    }
                }

                // Modes 1 and 2 also send a password, using "anonymous" when none is configured.
                if(authMode == 2 || authMode == 1)
                {
                    this.sftpClient.setPassword(StringUtil.valueOrDefault(config.get("Password"), "anonymous"));
                }

                if(!StringUtil.isEmpty(config.get("SSLEnabledProtocols")))
                {
                    this.sftpClient.config("SSLEnabledProtocols=" + config.get("SSLEnabledProtocols"));
                }

                this.sftpClient.config("DetectThreadInterrupt=true");
                this.configureFirewall(config);
            } else
            {
                // A client found in the store is already configured, so only its listener is
                // pointed at this handler's new adapter.
                this.sftpClient.setListener(this.eventAdapter);
            }
        }

        // Remote path changes are skipped for operations equal to NO_PATH_OPERATION.
        if(!StringUtil.areEqual(request.getValue("operation"), ProtocolUtils.NO_PATH_OPERATION))
        {
            String remotePath;
            // A relative RemotePath is applied after first changing to ".", while an absolute one
            // is applied directly.
            if(!(remotePath = config.get("RemotePath")).startsWith("/"))
            {
                this.sftpClient.changeRemotePath(".");
            }

            this.sftpClient.changeRemotePath(remotePath);
        }

        Object statement;
        // A statement timeout replaces the Timeout setting: a positive value becomes an absolute
        // timeout, and zero or less turns the absolute timeout off and sets the timeout to 0. This
        // runs on every open, for new and cached clients alike.
        if((statement = request.getAttribute("statement")) instanceof RequestStatement)
        {
            int timeout;
            if((timeout = ((RequestStatement)statement).getTimeout()) > 0)
            {
                this.sftpClient.config("AbsoluteTimeout=true");
                this.sftpClient.setTimeout(timeout);
            } else
            {
                this.sftpClient.config("AbsoluteTimeout=false");
                this.sftpClient.setTimeout(0);
            }
        }

        this.sftpClient.config("MaskPublicKeys=1");
        this.sftpClient.config("MaskSensitive=1");
        int configCount;
        // Each internalconfig entry is passed to config in index order, after all the built-in
        // config strings.
        if((configCount = config.count("internalconfig")) > 0)
        {
            for(int index = 0; index < configCount; ++index)
            {
                this.sftpClient.config(config.get("internalconfig", index));
            }
        }

    }

    /**
     * Returns false when neither strict mode is on, and true at once if the client is already
     * connected. Otherwise it connects and then reads the flags the adapter set from status
     * messages: a password success is always needed, and a public key success as well unless
     * relaxed mode is on. On failure the client is disconnected before the error is thrown.
     */
    protected boolean checkStrictAuth()
        throws SftpException
    {
        if(this.strictAuthMode || this.relaxedStrictMode)
        {
            if(this.sftpClient.isConnected())
            {
                return true;
            } else
            {
                // Host and port come from the request values, not the configuration, with 22 as
                // the port fallback.
                this.sftpClient.connect(this.session.getValue("RemoteHost"), StringUtil.parseInt(this.session.getValue("RemotePort"), 22));
                if(this.eventAdapter.passwordAuthOk)
                {
                    if(this.relaxedStrictMode || this.eventAdapter.publicKeyAuthOk)
                    {
                        return true;
                    } else
                    {
                        this.sftpClient.disconnect();
                        throw ExceptionUtil.create((new ErrorMessage.Builder()).message("Strict authentication failed: Multi-factor auth is enabled, but the server did not request a public key").build());
                    }
                } else
                {
                    this.sftpClient.disconnect();
                    throw ExceptionUtil.create((new ErrorMessage.Builder()).message("Strict authentication failed: Multi-factor auth is enabled, but the server did not request a password").build());
                }
            }
        } else
        {
            return false;
        }
    }

    /**
     * Applies proxy settings only when firewall_server is non-empty. Credentials are set only for
     * a non-empty user. firewall_type maps none, tunnel, socks4 and socks5, in any letter case, to
     * 0 to 3; any other value, including the empty default, sets no type after the reset.
     */
    private void configureFirewall(RequestConfig config)
        throws SftpException
    {
        String server;
        if(!StringUtil.isEmpty(server = config.get("firewall_server")))
        {
            int port = StringUtil.parseInt(config.get("firewall_port"), 0);
            String user = config.get("firewall_user");
            String password = config.get("firewall_password");
            String type = StringUtil.valueOrDefault(config.get("firewall_type"), "");
            this.sftpClient.resetFirewall();
            this.sftpClient.setFirewallHost(server);
            this.sftpClient.setFirewallPort(port);
            if(!StringUtil.isEmpty(user))
            {
                this.sftpClient.setFirewallUser(user);
                this.sftpClient.setFirewallPassword(password);
            }

            if(type.equalsIgnoreCase("none"))
            {
                this.sftpClient.setFirewallType(0);
            } else if(type.equalsIgnoreCase("tunnel"))
            {
                this.sftpClient.setFirewallType(1);
            } else if(type.equalsIgnoreCase("socks4"))
            {
                this.sftpClient.setFirewallType(2);
            } else if(type.equalsIgnoreCase("socks5"))
            {
                this.sftpClient.setFirewallType(3);
            }

        }
    }

    /**
     * Sends the certificate with an empty password when none is configured; a type that parses to
     * -1 is rejected with an error that quotes the raw setting.
     */
    private void configureClientCert(RequestConfig config)
        throws SftpException
    {
        int certType = StringUtil.parseCertType(config.get("SSHClientCertType"));
        String cert = config.get("SSHClientCert");
        String certPassword = StringUtil.valueOrDefault(config.get("SSHClientCertPassword"), "");
        if(certType == -1)
        {
            throw ExceptionUtil.create((new ErrorMessage.Builder()).message("The SSHClientCertType value \'" + config.get("SSHClientCertType") + "\' is invalid.").build());
        } else
        {
            this.sftpClient.setClientCert(certType, cert, certPassword, "*");
        }
    }

    protected void setEventListener(TransferEventListener listener)
    {
        this.eventListener = listener;
    }

    /**
     * Reuses any holder already under key, so the same holder object stays registered and only its
     * value changes; the key is put again either way.
     */
    public static void storeSessionObject(SessionStore store, String key, Object value)
        throws SftpException
    {
        SessionObjectHolder holder;
        if((holder = (SessionObjectHolder)store.get(key)) == null)
        {
            holder = new SessionObjectHolder();
        }

        holder.value = value;
        store.put(key, holder);
    }

    /**
     * Returns null both when no holder exists and when the holder's value is null.
     */
    public static Object getSessionObject(SessionStore store, String key)
        throws SftpException
    {
        SessionObjectHolder holder = (SessionObjectHolder)store.get(key);
        return holder != null?holder.value:null;
    }

    /**
     * release casts the value to SftpClient before disconnecting it, so only SftpClient objects or
     * null may be stored through storeSessionObject.
     */
    static class SessionObjectHolder implements Releasable
    {
        public Object value;

        private SessionObjectHolder()
        {
        }

        @Override
        public void release()
            throws Exception
        {
            if(this.value != null)
            {
                ((SftpClient)this.value).disconnect();
            }

            this.value = null;
        }
    }

    /**
     * The two flags start false and are never reset, but open creates a new adapter each time, so
     * they reflect only events since the last open. Forwarding reads owner.eventListener when each
     * event arrives, so a listener set after open still receives events.
     */
    class AuthEventAdapter implements TransferEventListener
    {
        private SftpSessionHandler owner;
        public boolean passwordAuthOk = false;
        public boolean publicKeyAuthOk = false;

        public AuthEventAdapter(SftpSessionHandler owner)
        {
            this.owner = owner;
        }

        @Override
        public void onConnected(int statusCode, String description)
        {
        }

        @Override
        public void onConnectionStatus(String connectionEvent, int statusCode, String description)
        {
            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onConnectionStatus(connectionEvent, statusCode, description);
            }

        }

        @Override
        public void onDirList(String entry, String fileName, boolean isDirectory, long fileSize, String fileTime, boolean isSymlink)
        {
            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onDirList(entry, fileName, isDirectory, fileSize, fileTime, isSymlink);
            }

        }

        @Override
        public void onDisconnected(int statusCode, String description)
        {
        }

        @Override
        public void onTransferEnd(int direction, String localFile, String remoteFile)
        {
            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onTransferEnd(direction, localFile, remoteFile);
            }

        }

        @Override
        public void onError(int errorCode, String description, String localFile, String remoteFile)
        {
            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onError(errorCode, description, localFile, remoteFile);
            }

        }

        @Override
        public void onTransferStart(int direction, String localFile, String remoteFile)
        {
            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onTransferStart(direction, localFile, remoteFile);
            }

        }

        @Override
        public void onCustomAuth(String[] packet)
        {
        }

        @Override
        public void onKeyboardInteractive(String name, String instructions, String prompt, String[] response, boolean echoResponse)
        {
        }

        /**
         * The decision goes back through accept[0]; when a real fingerprint is configured, only an
         * exact match with the server's is accepted.
         */
        @Override
        public void onServerAuthentication(byte[] hostKey, String fingerprint, String keyAlgorithm, String certSubject, String certIssuer, String status, boolean[] accept)
        {
            // A "*" fingerprint accepts any host key; an empty one accepts none.
            if(this.owner.serverFingerprint != null && this.owner.serverFingerprint.length() > 0)
            {
                if(StringUtil.areEqual("*", this.owner.serverFingerprint))
                {
                    accept[0] = true;
                    return;
                }

                if(!StringUtil.areEqual(this.owner.serverFingerprint, fingerprint))
                {
                    accept[0] = false;
                    return;
                }
            }

            // Reached when no fingerprint is configured or the configured one equals the server's;
            // the result is true only in the second case.
            accept[0] = !StringUtil.isEmpty(this.owner.serverFingerprint);
        }

        @Override
        public void onStatus(String message)
        {
            // Only these exact status texts set the flags, and any other wording leaves them
            // unchanged; every message is then forwarded.
            if(message.equals("Public key authentication succeeded."))
            {
                this.publicKeyAuthOk = true;
            }

            if(message.equals("Password authentication succeeded."))
            {
                this.passwordAuthOk = true;
            }

            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onStatus(message);
            }

        }

        @Override
        public void onLog(int logLevel, String message, String logType)
        {
            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onLog(logLevel, message, logType);
            }

        }

        @Override
        public void onTransfer(int direction, String localFile, String remoteFile, long bytesTransferred, int percentDone, byte[] text, boolean[] cancel)
        {
            if(this.owner.eventListener != null)
            {
                this.owner.eventListener.onTransfer(direction, localFile, remoteFile, bytesTransferred, percentDone, text, cancel);
            }

        }
    }
}
