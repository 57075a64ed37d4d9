package cn.callazo.app.widget.uk.co.senab.photoview.log;

/**
 * Represents the data-sentencing interface that PhotoView uses to write logs.
 * 
 */
public interface Logger {

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public int d(final String tag, final String msg);

    /**
     * Send a {@link android.util.Log#DEBUG} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public int d(final String tag, final String msg, final Throwable tr);

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public int e(final String tag, final String msg);

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public int e(final String tag, final String msg, final Throwable tr);

    /**
     * Send an {@link android.util.Log#INFO} log message.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public int i(final String tag, final String msg);

    /**
     * Send a {@link android.util.Log#INFO} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public int i(final String tag, final String msg, final Throwable tr);

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public int v(final String tag, final String msg);

    /**
     * Send a {@link android.util.Log#VERBOSE} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public int v(final String tag, final String msg, final Throwable tr);

    /**
     * Send a {@link android.util.Log#WARN} log message.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public int w(final String tag, final String msg);

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     * 
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public int w(final String tag, final String msg, final Throwable tr);

}
