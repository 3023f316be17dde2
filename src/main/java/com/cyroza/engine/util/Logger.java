/*
 * A static logger that routes each message through log, which picks by numeric priority whether to
 * print to the Android log, append to a file named from the current time, or both. Before output a
 * message may gain a caller line, a tag taken from the stack when the given tag is blank, JSON or
 * XML pretty printing for priorities 242 and 244, and a per-line prefix. printChunked splits long
 * bodies into 4000-character pieces for Log.println. File output goes through ensureFileExists and
 * a lazily created single-thread executor that runs FileAppendTask, so writes happen off the
 * calling thread and in order. Every setting is a public static field shared by all callers.
 */
package com.cyroza.engine.util;

import android.text.TextUtils;
import android.util.Log;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {

    /**
     * A body longer than this many characters is printed through several Log.println calls.
     */
    private static final int CHUNK_SIZE = 4000;
    public static final String LINE_SEPARATOR = System.getProperty(Strings.decode(""));

    public static boolean enabled = true;
    public static boolean showCallerInfo;
    public static boolean prefixEachLine;
    public static boolean writeToFile;
    public static String logDirectory;
    public static ExecutorService executor;
    /**
     * Console threshold: a priority from 1 to 64 is printed only when it is at least this value.
     * The default 8 hides 1, 2 and 4 and shows 8 through 64.
     */
    public static int level = 8;
    public static String tag = Strings.decode("");

    /**
     * true lowers the threshold to 2 so debug output prints; priority 1 stays hidden either way.
     */
    public static void setVerbose(boolean value) {
        level = value ? 2 : 8;
    }

    /**
     * A null or empty argument keeps the current tag.
     */
    public static void setTag(String customTag) {
        if (!TextUtils.isEmpty(customTag)) {
            tag = customTag;
        }
    }

    public static void debug(String label, String detail) {
        log(2, tag, label + ":" + detail);
    }

    /**
     * detail is a String.format pattern, so a mismatch with args throws before log is reached.
     */
    public static void debug(String label, String detail, Object... args) {
        log(2, tag, label + ":" + String.format(detail, args));
    }

    public static void debugWithThrowable(String label, String detail, Throwable throwable) {
        log(2, tag, label + ":" + detail + "\n" +
                stackTraceToString(throwable));
    }

    public static void info(String message) {
        log(4, tag, message);
    }

    public static void info(String label, String detail) {
        log(4, tag, label + ":" + detail);
    }

    public static void info(String label, String detail, Object... args) {
        log(4, tag, label + ":" + String.format(detail, args));
    }

    /**
     * Logs at priority 64, the same level as error, not at the info level 4.
     */
    public static void infoWithThrowable(String label, String detail, Throwable throwable) {
        log(64, tag, label + ":" + detail + "\n" +
                stackTraceToString(throwable));
    }

    public static void error(String label, String detail) {
        log(64, tag, label + ":" + detail);
    }

    public static void error(String label, String detail, Object... args) {
        log(64, tag, label + ":" + String.format(detail, args));
    }

    public static void errorThrowable(String message, Throwable throwable) {
        log(64, tag, message + "\n" + stackTraceToString(throwable));
    }

    public static void error(String message) {
        log(64, tag, message);
    }

    public static void debug(String message) {
        log(2, tag, message);
    }

    public static void debugFormatted(String label, String format, Object... args) {
        debug(label, format, args);
    }

    public static void infoFormatted(String label, String format, Object... args) {
        info(label, format, args);
    }

    public static void warn(String label, String detail) {
        log(8, tag, label + ":" + detail);
    }

    public static void warnException(String label, String detail, Throwable throwable) {
        log(8, tag, label + ":" + detail + "\n" + stackTraceToString(throwable));
    }

    public static void errorFormatted(String label, String format, Object... args) {
        error(label, format, args);
    }

    public static void errorFormat(String label, String format, Object... args) {
        error(label, format, args);
    }

    public static void logException(String message, Throwable throwable) {
        errorThrowable(message, throwable);
    }

    /**
     * enabled is the only gate for every priority; the level check comes later and applies only to
     * console output for 1 to 64.
     */
    public static void log(int priority, String tag, String message) {
        if (!enabled) {
            return;
        }

        String location = "";
        if (showCallerInfo) {
            // Index 5 is a fixed depth into the current stack, so the frame reported depends on
            // how many wrapper calls lie between the caller and log.
            int index = 5;
            StackTraceElement trace = Thread.currentThread().getStackTrace()[index];
            String className = trace.getClassName();
            String[] parts = className.split(Strings.decode(""));
            if (parts.length > 0) {
                className = parts[parts.length - 1];
            }
            if (className.contains(Strings.decode(""))) {
                className = className.split(Strings.decode(""))[0];
            }
            StringBuilder formatBuilder = new StringBuilder();
            formatBuilder.append(Strings.decode(""));
            formatBuilder.append(LINE_SEPARATOR);
            Formatter formatter = new Formatter();
            // The formatted caller line ends with LINE_SEPARATOR so it sits on its own line ahead
            // of the body.
            location = formatter.format(formatBuilder.toString(), Thread.currentThread().getName(),
                    trace.getMethodName(), className, trace.getLineNumber()).toString();
        }

        String resolvedTag = tag;
        // A null or all-whitespace tag is replaced by the simple class name found at the same
        // stack depth, cut at a decoded separator.
        if (isBlank(tag)) {
            int index = 5;
            StackTraceElement trace = Thread.currentThread().getStackTrace()[index];
            String className = trace.getClassName();
            StringBuilder formatBuilder = new StringBuilder();
            formatBuilder.append(Strings.decode(""));
            String[] parts = className.split(formatBuilder.toString());
            if (parts.length > 0) {
                className = parts[parts.length - 1];
            }
            if (className.contains(Strings.decode(""))) {
                className = className.split(Strings.decode(""))[0];
            }
            resolvedTag = className;
        }

        // A null message is replaced by decoded text so the later split and concat calls receive a
        // string.
        String body = (null == message) ? Strings.decode("") : message;
        if (priority == 242) {
            body = formatJson(body);
        } else if (priority == 244) {
            body = formatXml(body);
        }
        body = MenuHelper.concat(location, body);

        // Each line gets a decoded prefix and a trailing separator, so the rebuilt body ends with
        // LINE_SEPARATOR.
        if (prefixEachLine) {
            StringBuilder builder = new StringBuilder();
            for (String line : body.split(LINE_SEPARATOR)) {
                builder.append(Strings.decode("")).append(line).append(LINE_SEPARATOR);
            }
            body = builder.toString();
        }

        String[] datas = {resolvedTag, body};
        // 241 只写入文件，242 (JSON) 与 244 (XML) 按级别 2 输出，其余为普通级别
        switch (priority) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
                // The level only gates console output; writing to file for these priorities
                // depends only on writeToFile.
                if (priority >= level) {
                    printChunked(priority, datas[0], datas[1]);
                }
                if (writeToFile) {
                    writeToFile(datas[0], datas[1]);
                }
                break;
            case 242:
            case 244:
                // JSON and XML bodies always print at 2, whatever level is set, and are not
                // written to file.
                printChunked(2, datas[0], datas[1]);
                break;
            case 241:
                // 241 writes to the file even when writeToFile is false, and it prints nothing.
                writeToFile(datas[0], datas[1]);
                break;
            default:
                break;
        }
    }

    public static void printChunked(int priority, String tag, String message) {
        // With prefixEachLine the output is framed by a decoded line before and after it, and each
        // continuation piece gets a decoded prefix.
        if (prefixEachLine) {
            println(priority, tag, Strings.decode(""));
        }

        int end = message.length();
        // Example: a 9,500-character message gives chunks = 2, so pieces 0 to 4000 and 4000 to
        // 8000 print, then the tail 8000 to 9500. Exactly 8,000 characters prints two full pieces
        // followed by an empty tail.
        int chunks = end / CHUNK_SIZE;

        if (chunks > 0) {
            int pos = 0;
            println(priority, tag, message.substring(pos, pos + CHUNK_SIZE));
            pos += CHUNK_SIZE;

            for (int i = 1; i < chunks; ++i, pos += CHUNK_SIZE) {
                println(priority, tag, (prefixEachLine ?
                        Strings.decode("") : "")
                        + message.substring(pos, pos + CHUNK_SIZE));
            }

            println(priority, tag, (prefixEachLine ? Strings.decode("") : "") +
                    message.substring(pos, end));
        } else {
            println(priority, tag, message);
        }

        if (prefixEachLine) {
            println(priority, tag, Strings.decode(""));
        }
    }

    /**
     * Priorities 8, 16, 32 and 64 all map to Log.WARN, and any value outside the seven listed,
     * such as 242, prints nothing.
     */
    public static void println(int priority, String tag, String message) {
        switch (priority) {
            case 1:
                Log.println(Log.VERBOSE, tag, message);
                break;
            case 2:
                Log.println(Log.DEBUG, tag, message);
                break;
            case 4:
                Log.println(Log.INFO, tag, message);
                break;
            case 8:
            case 16:
            case 32:
            case 64:
                Log.println(Log.WARN, tag, message);
                break;
            default:
                break;
        }
    }

    /**
     * The file name is the current time formatted with a decoded pattern and is appended to
     * logDirectory with no separator in between, so logDirectory must end with its own separator.
     */
    public static void writeToFile(String tag, String message) {
        Date now = new Date();
        SimpleDateFormat fileNameDateFormat =
                new SimpleDateFormat(Strings.decode(""), Locale.getDefault());
        String filename = fileNameDateFormat.format(now);

        String logPath = logDirectory + filename + Strings.decode("");
        boolean fileExisted = ensureFileExists(logPath);
        // If the file cannot be created, or the path is a directory, the entry is dropped and
        // nothing is queued.
        if (!fileExisted) {
            StringBuilder builder = new StringBuilder(Strings.decode(""));
            MenuHelper.appendAndBuild(builder, logPath, "");
            return;
        }
        SimpleDateFormat timestampFormat =
                new SimpleDateFormat(Strings.decode(""), Locale.getDefault());
        String timestamp = timestampFormat.format(now);

        StringBuilder builder = new StringBuilder();
        String content = message;

        // content is reset after the message is appended, so the shared tail below does not add
        // the message a second time.
        if (prefixEachLine) {
            builder.append(Strings.decode("")).append(LINE_SEPARATOR)
                    .append(Strings.decode("")).append(timestamp).append(tag)
                    .append(LINE_SEPARATOR).append(content);
            content = Strings.decode("");
        } else {
            builder.append(timestamp).append(tag).append(LINE_SEPARATOR);
        }

        // Each entry ends with two separators, which leaves a blank line between entries.
        builder.append(content).append(LINE_SEPARATOR).append(LINE_SEPARATOR);

        // The append runs on the executor thread, so this method returns before the text reaches
        // the file.
        getExecutor().execute(new FileAppendTask(logPath, builder.toString(), tag));
    }

    /**
     * null and empty strings count as blank, as do whitespace-only strings.
     */
    public static boolean isBlank(String source) {
        if (null == source) {
            return true;
        }

        for (int i = 0, len = source.length(); i < len; ++i) {
            if (!Character.isWhitespace(source.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * true means a regular file exists after the call. An existing directory gives false, missing
     * parent directories are created first, and a path with no parent part gives false.
     */
    public static boolean ensureFileExists(String pathname) {
        File file = new File(pathname);
        if (file.exists()) {
            return file.isFile();
        }

        File parent = file.getParentFile();
        if (null != parent) {
            boolean exists;
            if (parent.exists()) {
                exists = parent.isDirectory();
            } else {
                exists = parent.mkdirs();
            }

            if (!exists) {
                return false;
            }

            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * synchronized so that concurrent first calls create only one executor; its single thread runs
     * appends in submission order.
     */
    public static synchronized ExecutorService getExecutor() {
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }

    /**
     * Only text starting with { or [ is reformatted, with a 4-space indent; any other text, or a
     * parse error, returns null.
     */
    public static String formatJson(String source) {
        String data = null;

        try {
            if (source.charAt(0) == '{') {
                JSONObject jsonObject = new JSONObject(source);
                data = jsonObject.toString(4);
            } else if (source.charAt(0) == '[') {
                JSONArray jsonArray = new JSONArray(source);
                data = jsonArray.toString(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Runs an identity transform with one decoded output property, then inserts a separator after
     * the first match of a decoded pattern; any failure returns null.
     */
    public static String formatXml(String body) {
        String xmlData = null;

        try {
            StreamSource xmlInput = new StreamSource(new StringReader(body));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(Strings.decode(""),
                    Strings.decode(""));

            transformer.transform(xmlInput, xmlOutput);
            xmlData = xmlOutput.getWriter()
                    .toString().replaceFirst(Strings.decode(""),
                            Strings.decode("") + LINE_SEPARATOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return xmlData;
    }

    /**
     * Writes the full printed trace, causes included, into a string; a null throwable gives an
     * empty string.
     */
    public static String stackTraceToString(Throwable reason) {
        if (null == reason) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        reason.printStackTrace(pw);
        pw.flush();

        String info = sw.toString();
        pw.close();

        try {
            sw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return info;
    }

}
