/*
 * Holds, per protocol name, a fixed table of named script texts and a list of string-array rows,
 * both filled once when the class loads. forProtocol hands out an instance whose fields point at
 * the shared table and list of the requested protocol. getScript and hasScript then look names up
 * through upper-case keys, so case does not matter. Only FTP is registered, with table scripts
 * ending in .RSD and operation scripts ending in .RSB.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class FtpScripts 
{
	/**
	 * Static registry keyed by upper-case protocol name. Each value maps upper-case script file
	 * names to script text and is shared by every instance created for that protocol.
	 */
	private static Hashtable<String, Hashtable<String, String>> tableScripts = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Static row lists, keyed the same way as tableScripts.
	 */
	private static Hashtable<String, List<String[]>> protocolRows = new Hashtable<String, List<String[]>>();
	/**
	 * Per-instance defaults are empty, so an instance for an unregistered protocol gives a null
	 * script, no names and no rows.
	 */
	private Hashtable<String, String> scripts = new Hashtable<String, String>();
	private List<String[]> rows =  new ArrayList<String[]>();
	
	/**
	 * Private, so instances come only from forProtocol and getFtpInstance.
	 */
	private FtpScripts ()
	{
	}

	/**
	 * The name is upper-cased to match how keys are stored, so "sys_tables.rsd" finds the
	 * SYS_TABLES.RSD entry. A null or empty name returns null without a lookup.
	 */
	public String getScript (String resourceName)
	{
		String script = null;
		if (resourceName != null && resourceName.length() > 0)
		{
			String key = resourceName.toUpperCase();
			if (this.scripts.containsKey(key))
				script = this.scripts.get(key);
		}
		return script;
	}

	/**
	 * Returns the list itself, so changes made through it are seen by every instance of the same
	 * protocol.
	 */
	public List<String[]> getRows()
	{
		return this.rows;
	}

	public boolean hasScript (String resourceName)
	{
		return (this.getScript(resourceName) != null);
	}

	/**
	 * The array is sized from the table and filled from its key enumeration, whose order Hashtable
	 * does not define, so callers cannot rely on the order of names.
	 */
	public String[] getScriptNames()
	{
		int i = 0;
		Enumeration e = this.scripts.keys();
		String[] scriptNames = new String[this.scripts.size()];
		while (e.hasMoreElements())
			scriptNames[i++] = (String)e.nextElement();

		return scriptNames;
	}  

	public static FtpScripts getFtpInstance() throws SftpException
	{
		return forProtocol("FTP");
	}

	/**
	 * The name is upper-cased, so the check ignores case; a null name throws NullPointerException.
	 */
	public static boolean isSupported (String protocolName)
	{
		String protocol = protocolName.toUpperCase();
		return tableScripts.containsKey(protocol);
	}

	/**
	 * Always returns a new instance. For a registered protocol its fields are replaced by
	 * references to the shared table and list; otherwise they keep their empty defaults. Matching
	 * ignores case, so "ftp" gets the FTP scripts.
	 */
	public static FtpScripts forProtocol (String protocolName) throws SftpException
	{
		String protocol = protocolName.toUpperCase();
		FtpScripts instance = new FtpScripts();
		if (FtpScripts.tableScripts.containsKey(protocol))
		{
			instance.scripts = FtpScripts.tableScripts.get(protocol);
			instance.rows = FtpScripts.protocolRows.get(protocol);
		}
		return instance;
	}

	/**
	 * The list is registered in protocolRows before it is filled, and forProtocol("FTP") later
	 * receives this same list object.
	 */
	private static void initProtocolRows()
	{
		List<String[]> instance = new ArrayList<String[]>();
		FtpScripts.protocolRows.put("FTP".toUpperCase(), instance);
		populateRows(instance);
	}

	private static void populateRows(List<String[]> rows)
	{
	}

	/**
	 * Runs once when the class loads: the row lists first, then the FTP script table. That table
	 * is registered before its entries are added, and because the registry holds the same object,
	 * every entry added below is visible through tableScripts.
	 */
	static
	{
		initProtocolRows();
		Hashtable<String, String> scripts = new Hashtable<String, String>();
		FtpScripts.tableScripts.put("FTP".toUpperCase(), scripts);
		// Connection test table: sets operationName to TestConnection and pushes the result of
		// ftpadoExecuteOperation.
		scripts.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"TestConnection\" /><rsb:call op=\"ftpadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// Generic data table that requires a Table input and accepts any other input. GET pushes
		// ftpadoSelect, while MERGE, POST and DELETE call ftpadoUpdate, ftpadoInsert and
		// ftpadoDelete respectively.
		scripts.put("SYS_DATA.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified Box List. Normally you do not use this table directly. It is used when you access data from custom lists.\"><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" desc=\"The name of the table.\" required=\"true\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"ftpadoSelect\" input=\"_input\" /></rsb:script><rsb:script method=\"MERGE\"><rsb:call op=\"ftpadoUpdate\" output=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script><rsb:script method=\"POST\"><rsb:call op=\"ftpadoInsert\" output=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script><rsb:script method=\"DELETE\"><rsb:call op=\"ftpadoDelete\" output=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script></rsb:script>");
		// Index listing table, filled by coreListIndexes for an optional TableName. Its columns
		// are index, column, catalog, schema and table names, unique and primary flags, type and
		// sort order.
		scripts.put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>");
		// Column metadata table for a TableName input, filled by ftpadoListColumns. Its columns
		// are name, key flag, data type, read-only, nullable, generated and description.
		scripts.put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_TableColumns\" description=\"This is a system table that lists the metadata of the table columns.\"><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" /><attr name=\"IsNullable\" desc=\"Whether or not the column is nullable.\" xs:type=\"boolean\" /><attr name=\"IsDBGenerated\" desc=\"Whether or not the column will have a default value in Salesforce.\" xs:type=\"string\" /><attr name=\"Description\" desc=\"The description of the column.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /></rsb:info><rsb:call op=\"ftpadoListColumns\"><rsb:push /></rsb:call></rsb:script>");
		// Table list with Id, schema, catalog, table type and table name columns, filled by
		// ftpadoListTables.
		scripts.put("SYS_TABLES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tables\" description=\"This is a system table that provides a list of tables.\"><attr name=\"Id\" /><attr name=\"SchemaName\" /><attr name=\"CatalogName\" /><attr name=\"TableType#\" /><attr name=\"TableName\" desc=\"The name of the table.\" /></rsb:info><rsb:call op=\"ftpadoListTables\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// Like the five entries after it, this one sets operationName and calls
		// ftpadoExecuteOperation. DeleteFile takes RemoteFile and reports Success.
		scripts.put("DELETEFILE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title='DeleteFile' desc=\"Deletes a specific file from the connected FTP server, which is useful for removing outdated or unwanted files during automated file management processes.\"><input name=\"RemoteFile\" desc=\"The full path and name of the file on the remote FTP server that should be deleted.\" /><output name=\"Success\" desc=\"Indicates whether the delete operation completed successfully (true) or unsuccessfully (false).\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DeleteFile\" /><rsb:call op=\"ftpadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// DownloadFile takes a remote file or folder, an optional local path or file, Overwrite
		// (default true), TransferMode (DEFAULT, ASCII or BINARY) and IncludeSubFolders (default
		// false). It can write to a FileStream and returns Success, plus Base64 FileData when no
		// local target or stream is given.
		scripts.put("DOWNLOAD.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title='Download' desc=\"Retrieves a file from the FTP server to the local system as a backup, or transfers a file from the FTP server for remote data ingestion.\"><input name=\"RemoteFile\" desc=\"The name and path of the file to be downloaded from the remote FTP server.\" /><input name=\"RemotePath\" desc=\"The path to the remote folder for downloading files. If no RemoteFile is specified, all files in this folder will be downloaded.\" /><input name=\"LocalPath\" desc=\"The destination folder on the local system where the downloaded files will be stored.\" required='false' other:ispath=\"true\" /><input name=\"LocalFile\" desc=\"The local filename to use for the downloaded file. (Applies only if one particular file is downloaded. Not needed if all the files in a folder will be downloaded.)\" other:ispath=\"true\" /><input name=\"Overwrite\" desc=\"Specifies whether existing local files should be overwritten (true) or preserved (false).\" values='true,false' default='true' /><input name=\"TransferMode\" desc=\"The transfer method to use, which is typically ASCII or Binary, depending on the file type.\" values='DEFAULT,ASCII,BINARY' default='DEFAULT' /><input name=\"IncludeSubFolders\" desc=\"Indicates whether to include subfolders within the remote path in the download (true) or to ignore them (false).\" values='true,false' default='false' /><input name=\"FileStream\" desc=\"The output stream for writing the downloaded file, returned only if LocalPath is not specified.\" streamoutput=\"true\" /><output name=\"Success\" desc=\"Indicates whether the download operation was successful (true) or unsuccessful (false).\" /><output name=\"FileData\" desc=\"The Base64-encoded content of the downloaded file. Returned only if neither LocalPath nor FileStream is specified.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"DownloadFile\" /><rsb:call op=\"ftpadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// MoveFile requires RemoteFile and DestinationPath and reports Success.
		scripts.put("MOVEFILE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title='MoveFile' desc=\"Transfers a file from one directory to another on the FTP server. This is useful for organizing files into appropriate folders or for archiving after processing.\"><input name=\"RemoteFile\" desc=\"The full path of the existing file on the FTP server that will be moved.\" required=\"true\" /><input name=\"DestinationPath\" desc=\"The target path on the FTP server where the file should be relocated.\" required=\"true\" /><output name=\"Success\" desc=\"Indicates whether the file move operation was successful (true) or unsuccessful (false).\" /></rsb:info><rsb:set attr=\"operationName\" value=\"MoveFile\" /><rsb:call op=\"ftpadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// RenameFile requires RemoteFile and NewFileName and reports Success.
		scripts.put("RENAMEFILE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title='RenameFile' desc=\"Renames a file on the FTP server without altering its location. This helps standardize naming conventions and resolve conflicts.\"><input name=\"RemoteFile\" desc=\"The full path and current name of the file on the FTP server that will be renamed.\" required='true' /><input name=\"NewFileName\" desc=\"The new name to assign to the file while keeping it in the same directory.\" required='true' /><output name=\"Success\" desc=\"Indicates whether the rename operation was successful (true) or unsuccessful (false).\" /></rsb:info><rsb:set attr=\"operationName\" value=\"RenameFile\" /><rsb:call op=\"ftpadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// SendCommand requires raw Command text and returns the server Response. It also sets
		// constraintType to insert, update and delete.
		scripts.put("SENDCOMMAND.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title='SendCommand' desc=\"Executes a raw FTP command directly against the server, providing flexibility for advanced operations not covered by standard stored procedures.\"><input name=\"Command\" desc=\"The raw FTP command text to be sent directly to the connected server for execution.\" required='true' /><output name=\"Response\" desc=\"The message or data returned by the server after processing the command, which can include success confirmation or error details.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SendCommand\" /><rsb:set attr=\"constraintType\" value=\"insert,update,delete\" /><rsb:call op=\"ftpadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// UploadFile reads from LocalFile, LocalFolder or a Content stream into RemotePath and
		// RemoteFile, with TransferMode, StoreUnique and Overwrite (both default false). It sets
		// constraintType to insert and returns Success and UniqueFileName.
		scripts.put("UPLOAD.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title='Upload' desc=\"Sends a file from the local system to the FTP server, often for the purpose of publishing new files, updates, or reports to remote environments.\"><input name=\"LocalFile\" desc=\"The local system path to a single file that is uploaded to the FTP server.\" other:ispath=\"true\" /><input name=\"LocalFolder\" desc=\"The local system path to a folder that is uploaded, specify this or LocalFile for one upload source but not both.\" other:ispath=\"true\" /><input name=\"RemotePath\" desc=\"The destination directory on the FTP server where the file or folder is stored.\" /><input name=\"RemoteFile\" desc=\"The name of the single file to be uploaded to the FTP server. Required only if StoreUnique is not enabled.\" /><input name=\"TransferMode\" desc=\"The transfer mode used for the upload, such as ASCII or Binary, depending on the file type.\" values='DEFAULT,ASCII,BINARY' default='DEFAULT' /><input name=\"StoreUnique\" desc=\"Uploads the file to the server with a unique name automatically assigned by the FTP server.\" default='false' /><input name=\"Overwrite\" desc=\"Determines whether an existing file on the server with the same name should be overwritten.\" default='false' /><input name=\"Content\" desc=\"The file content provided as an InputStream when neither LocalFile nor LocalFolder is specified.\" streaminput=\"true\" /><output name=\"UniqueFileName\" desc=\"The unique file name generated by the server when StoreUnique is set to true.\" /><output name=\"Success\" desc=\"Indicates whether the upload operation was successful (true) or unsuccessful (false).\" /></rsb:info><rsb:set attr=\"operationName\" value=\"UploadFile\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"ftpadoExecuteOperation\" out=\"toout\"><rsb:push item=\"toout\" /></rsb:call></rsb:script>");
		// Hidden operation requiring ProductKey and FileLocation, pushed to coreInstallLicense.
		scripts.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		// Hidden operation that passes an optional CacheType (All, Tables, Views, TableColumns,
		// Procedures or ProcedureParameters) and Name to coreClearMetadataCache.
		scripts.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
		// Hidden operation requiring Name, Email and FileLocation, also pushed to
		// coreInstallLicense.
		scripts.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		// Internal table declaring one string column, NextPageToken, of size 255, marked as an
		// api_call extension and calling no operation.
		scripts.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");
	}
}
