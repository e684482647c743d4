package CalreMex;

import java.util.Hashtable;
import java.util.Vector;

// Lists the remote directories as tables, down to the configured depth.
public class DirectorySchemaLister extends SchemaProviderBase
implements SchemaProvider, SftpEventListener
{
    private String remotePath ="";     // current path
    private String rootPath = "";   // initial remote path
    private int maxDepth;   // maximum depth from root
    private String prefix = ""; // prefix for current depth table names
    private boolean useSimpleNames = false;
    private String catalog;
    private String schema;

    // Pending directories for current depth
    private Vector<PathEntry> pending;

    // Collected list of directories
    private Vector<PathEntry> pentries = new Vector<PathEntry>();

    // Names already used for tables
    private Hashtable nameMap = new Hashtable();

    // Lists the entries of a single directory
    private SftpEventListener childLister = null;

    public DirectorySchemaLister() {
        this.pending = new Vector<PathEntry>();
    }

    // Stores path and table name
    public class PathEntry {
        public String name;
        public String path;

        public PathEntry(String n, String p) {
            name = n;
            path = p;
        }
    }

    //  Initialize
    @Override
    public void initialize(final SftpRequest evt) throws SftpException {
            
        if (ConfigParser.shouldHandle(evt) == false) {
            return;
        }
        
        prepare(evt);

        catalog = settings.getCatalog();
        schema = settings.getSchema();

        // Set simple names if asked
        this.useSimpleNames = 
            StringUtil.toBoolean(settings.getProperty("UseSimpleNames"), false);
        
        // Read configuration
        this.remotePath = StringUtil.defaultIfEmpty(properties.get("RemotePath"), "");
        // TableDepth defaults to 1. With that value listRecursive returns at once, so only the
        // root and its direct subdirectories are listed.
        this.maxDepth = StringUtil.toInt(properties.get("TableDepth"), 1);

        // Recursively list directories
        rootPath = this.remotePath;
        properties.set("operation", ProtocolUtils.listTablesCommand);
        if(super.useSftp){
            this.childLister = new SftpOperation(settings);
        }else{
            this.childLister = new FtpFileOperation();
        }
        output.run(this.childLister, properties, this);
        // pending is filled through onEntry while output.run lists the root.
        for (PathEntry e : pending) {
            this.prefix = e.name + "_";
            pentries.add(e);
            listRecursive(e, 1);
        }
        
        emitTables();
    }

    // Recursively lists directories; permission errors are skipped.
    private void listRecursive(PathEntry pe, int depth) throws SftpException {
        if (depth>=maxDepth) return; // Configured maximum directory depth
        
        remotePath = pe.path;
        prefix = pe.name + "_";
        properties.set("operation", ProtocolUtils.listTablesCommand);
        properties.set("RemotePath", pe.path);
        // A new vector is assigned instead of clearing the old one, so the caller's for-each loop
        // keeps iterating its own entries.
        pending = new Vector<PathEntry>(); // Reset pending directories for next search
        
        try {
            output.run(this.childLister, properties, this);
        }catch (Exception ex) {
            // Only a "permission denied" message, in any case, is swallowed, and that directory
            // then adds no children. Every other error is rethrown.
            if(!StringUtil.getMessage(ex).toLowerCase().contains("permission denied")) {
                throw ExceptionUtil.wrap(ex);
            }
        }
        
        for (PathEntry e : pending) {
            pentries.add(e);
            listRecursive(e, depth+1);
        }
    }

    // Record directory
    @Override
    public void onEntry(ConfigEntry e) throws SftpException {
        // Names chain through prefix: a root directory "logs" containing "old" gives "logs_old".
        // prefix is empty while the root is listed.
        pending.add(new PathEntry(prefix + e.getValue("OutputName"), e.getValue("FilePath")));
    }

    // Display result
    private void emitTables() throws SftpException {
        // The root is always listed, regardless of the TableDepth setting
        if (StringUtil.isEmpty(rootPath) || rootPath.equals("\\") || rootPath.equals("/")) {
            // An empty path, "\\" or "/" are all reported as "/".
            output.setValue("other:directorypath", "/");
        } else {
            output.setValue("other:directorypath", this.rootPath);
        }
        
        this.setBaseNames(catalog, schema);
        // Root is emitted first, before any directory name. nameMap is shared by every row, so
        // each uniqueTableName call sees the names already given.
        output.setValue("TableName", 
            this.uniqueTableName("Root", nameMap, useSimpleNames));
        output.setValue("TableType", "TABLE");
        output.setValue( "IsDeletable", "true");
        output.setValue( "IsInsertable", "true");
        output.setValue( "IsUpdateable", "true");
        output.addRow();
        
        // Iterate over discovered directories
        for (PathEntry e : pentries) {             
            this.setBaseNames(catalog, schema);
            output.setValue("other:directorypath", e.path);
            output.setValue("TableName", 
                this.uniqueTableName(e.name, nameMap, useSimpleNames));
            output.setValue("TableType", "TABLE");
            output.setValue( "IsDeletable", "true");
            output.setValue( "IsInsertable", "true");
            output.setValue( "IsUpdateable", "true");
            
            output.addRow();
        }
    }
    
    private void setBaseNames(String catalog, String schema) throws SftpException {
        output.setValue( "BaseSchemaName", schema);
        output.setValue( "BaseCatalogName", catalog);
    }

    @Override
    public String getDescription() {
        return null;
    }
}
