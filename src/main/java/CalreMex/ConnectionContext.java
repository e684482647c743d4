package CalreMex;

import java.util.Hashtable;

/**
 * Per-connection access to options, caches, logging, session and transport handles. Each typed
 * option getter takes a fallback value as its second argument.
 */
public interface ConnectionContext extends OptionSource {

    /**
     * @return returns the override options associated with the context
     */
    OptionSet getOptions();

    /**
     * @return returns the defaults associated with the context
     */
    OptionSet getDefaults();

    /**
     * @return returns a session associated with the context
     */
    DriverSession getSession();

    /**
     * @return returns a connection associated with the context
     */
    DriverConnection getConnection(boolean force) throws Exception;

    /**
     * @param letter driver-specific identifier
     * @return returns a driver-specific string
     */
    @Override
    String getDriverString(String letter);

    /**
     * @param letter driver-specific identifier
     * @return returns a driver-specific boolean
     */
    boolean getDriverBoolean(String letter, boolean defaultValue);

    /**
     * @param letter driver-specific identifier
     * @return returns a driver-specific integer
     */
    int getDriverInt(String letter, int defaultValue);

    /**
     * @param name   driver-specific identifier
     * @return returns an attribute from the context
     */
    Object getAttribute(OptionKey name);

    /**
     * @param name name of the Connection context parameter
     * @return string value of the specified Connection Context parameter
     */
    String getStringOption(OptionKey name, String defaultValue);

    /**
     * Array-valued counterpart of getStringOption, taking the same kind of default.
     */
    String[] getStringArrayOption(OptionKey name, String[] defaultValue);

    /**
     * @param name driver-specific identifier
     * @return returns an option from the context
     */
    boolean getBooleanOption(OptionKey name, boolean defaultValue);

    /**
     * @param name driver-specific identifier
     * @return returns an option from the context
     */
    int getIntOption(OptionKey name, int defaultValue);

    String getDriverName();

    MetadataCache getMetadataCache();

    ObjectCache getTablesCache();

    ObjectCache getColumnsCache();

    ObjectCache getProceduresCache();

    @Override
    TableInfo getTableInfo(TableName name);

    SqlDialect getDialect();

    LogContext getLogContext();

    Statistics getStatistics();

    Object unwrap(Class jdbcInterface);

    String getHost();

    void log(int level, LogCategory category, String format, Object... args);

    /**
     * Column details for one table, keyed by string; the lookup may throw.
     */
    Hashtable<String, ColumnInfo> getColumnInfos(TableName name) throws Exception;

    AuthContext getAuthContext();

    int getTimeout();

    FtpConnection getFtpConnection();

    ContextProvider getProvider();
}
