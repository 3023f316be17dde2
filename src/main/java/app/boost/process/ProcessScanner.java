/*
 * Reads a delimiter-joined list from a preferences store, and scans a shell command's output for
 * lines containing a marker, parsing an integer from each such line. The class is a singleton
 * holding only static final constants, and its string constants are all decoded once when the
 * class loads. getStoredList and scanProcesses share nothing beyond those constants and the prefs
 * store. scanProcesses runs on the calling thread and blocks until the command's output ends,
 * passing each number to the callback as soon as it is read.
 */
package app.boost.process;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

import kotlin.collections.SetsKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;

public final class ProcessScanner {
    /**
     * Single shared instance: getStoredList is an instance method reached through it, while
     * scanProcesses is static.
     */
    public static final ProcessScanner INSTANCE = new ProcessScanner();

    public static final String LIST_DELIMITER = Strings.decode("");
    /**
     * Read-only set built once at class load; any duplicate entries collapse into one element.
     */
    public static final Set<String> SYSTEM_APP_SET = SetsKt.setOf(new String[]{Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode("")});
    public static final String PS_COMMAND = Strings.decode("");
    public static final String PREF_KEY = Strings.decode("");
    /**
     * Store handle fetched once at class load and shared by every call to getStoredList.
     */
    public static final PrefsStore prefs = PrefsStore.Companion.get(Strings.decode(""));
    public static final String PID_MARKER = Strings.decode("");

    public final List<String> getStoredList() {
        // An absent key yields the empty default, and checkNotNull throws NullPointerException if
        // the store returns null anyway.
        String savedString = prefs.getString(PREF_KEY, "");
        Intrinsics.checkNotNull(savedString);
        // Splitting keeps empty pieces: an empty saved value gives one empty element, and a
        // trailing delimiter after a and b gives a, b and an empty string.
        List<String> list = CollectionsKt.toMutableList(StringsKt.split(savedString, new String[]{LIST_DELIMITER}, false, 0));
        // Only the first empty element is removed, so the two cases above become an empty list and
        // a, b; the returned list is mutable.
        list.remove("");
        return list;
    }

    // Runs a shell command and passes the number parsed from each matching output line to the callback.
    public static final void scanProcesses(Function1<? super Integer, ?> callback) {
        Intrinsics.checkNotNullParameter(callback, Strings.decode(""));
        String suffix = Strings.decode("");
        try {
            // The command is the concatenation of two decoded pieces; its standard output is read
            // line by line until readLine returns null at end of stream.
            Process process = Runtime.getRuntime().exec(Intrinsics.stringPlus(Strings.decode(""), suffix));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;

                if (StringsKt.contains((CharSequence) line, (CharSequence) Strings.decode(""), false)) {
                    int startIndex = StringsKt.indexOf((CharSequence) line, Strings.decode(""), 0, false);
                    // The +1 skips the opening token itself, so if it sits at index 5 the number
                    // starts at index 6 and runs up to the next closing token after that.
                    int endIndex = StringsKt.indexOf((CharSequence) line, Strings.decode(""), startIndex, false) + 1;
                    String substring = line.substring(endIndex, StringsKt.indexOf((CharSequence) line, Strings.decode(""), endIndex, false));
                    Intrinsics.checkNotNullExpressionValue(substring, Strings.decode(""));
                    // A non-numeric slice throws NumberFormatException, and a missing token makes
                    // indexOf return -1 so substring throws; either exception jumps to the catch
                    // and ends reading of all remaining lines.
                    int pid = Integer.parseInt(substring);
                    callback.invoke(pid);
                }
            }
        } catch (Exception e) {
            // The failure is only logged: the caller gets no signal, and numbers already passed to
            // the callback stay delivered.
            e.printStackTrace();
            String message = e.getMessage();
            Intrinsics.stringPlus(Strings.decode(""), message);
        }
    }
}
