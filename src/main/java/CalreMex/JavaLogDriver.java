package CalreMex;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

class JavaLogDriver extends AbstractLogDriver {
    private Logger logger;

    public JavaLogDriver(
            String path,
            String options,
            Vector outputInfos) {
        super(path, options, outputInfos);
        // The prefix length is skipped without checking the prefix, so options shorter than ten
        // characters throw here.
        String eventSourceName = options.substring("JAVALOG://".length());
        if (eventSourceName.length() == 0)
            eventSourceName = "CData";
        logger = Logger.getLogger(eventSourceName);
    }

    /**
     * @see AbstractLogDriver#log(int, String, boolean)
     */
    @Override
    protected void log(int logLevel, String line, boolean isSensitive) throws Exception {
        Level level = toLevel(logLevel);
        // Logs with "driver" as the source class and getSourceName() as the source method;
        // isSensitive does not change the output.
        logger.logp(level, "driver", getSourceName(), line);
    }

    /**
     * @see AbstractLogDriver#open()
     */
    @Override
    protected void open() throws Exception {
    }

    /**
     * @see AbstractLogDriver#close()
     */
    @Override
    protected void close() throws Exception {
    }

    /**
     * Maps levels 0 to 5 onto WARNING, INFO, CONFIG, FINE, FINER and FINEST. Any other value maps
     * to Level.OFF.
     */
    private Level toLevel(int logLevel) {
        Level level;
        switch (logLevel) {
            case 0:
                level = Level.WARNING;
                break;

            case 1:
                level = Level.INFO;
                break;

            case 2:
                level = Level.CONFIG;
                break;

            case 3:
                level = Level.FINE;
                break;

            case 4:
                level = Level.FINER;
                break;

            case 5:
                level = Level.FINEST;
                break;

            default:
                level = Level.OFF;
        }
        return level;
    }
}
