/*
 * Assembles a JSON object of build and system details, then Base64-encodes it for the report body.
 * Each value comes from Build where available; otherwise from a system property, and when that is
 * empty, from the first line a shell command prints. One more value is a token pulled from another
 * command's output. toString recomputes all of this on every call, so each call runs the commands
 * again.
 */
package com.cyroza.engine.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.StringUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import lib.text.codec.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfo extends BaseRequest {
    // Reads a system property; if it is empty, the first output line of a command is used instead.
    public static String readSystemProperty(int param) {
        String key;
        // Only params 1 to 3 map to a property; any other value returns "" before any command
        // runs.
        switch (param) {
            case 1:
                key = "";
                break;
            case 2:
                key = "";
                break;
            case 3:
                key = "";
                break;
            default:
                return "";
        }
        String result = System.getProperty(Strings.decode(key));
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        String cmd;
        switch (param) {
            case 1:
                cmd = Strings.decode("");
                break;
            case 2:
                cmd = Strings.decode("");
                break;
            case 3:
                cmd = Strings.decode("");
                break;
            default:
                IoUtils.closeQuietly((Closeable) null);
                IoUtils.closeQuietly((Closeable) null);
                return "";
        }
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            // If exec fails, result stays the empty or null property value. If the command prints
            // nothing, readLine returns null and so does the method.
            Process process = Runtime.getRuntime().exec(cmd);
            isr = new InputStreamReader(process.getInputStream());
            // Only the first line of output is used.
            reader = new BufferedReader(isr, 2048);
            String line = reader.readLine();
            result = line;
        } catch (IOException e) {
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
        } catch (RuntimeException e2) {
            Logger.debugWithThrowable(Strings.decode(""), Strings.decode(""), e2);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(isr);
        }
        return result;
    }

    public static String collectBuildInfo() {
        String baseOs;
        String securityPatch;
        JSONObject object = new JSONObject();
        try {
            int sdk = Build.VERSION.SDK_INT;
            // BASE_OS and SECURITY_PATCH exist only from API level 23, so older devices read
            // properties 1 and 2 instead. Property 3 is read on every level.
            if (sdk >= 23) {
                baseOs = Build.VERSION.BASE_OS;
                securityPatch = Build.VERSION.SECURITY_PATCH;
            } else {
                baseOs = readSystemProperty(1);
                securityPatch = readSystemProperty(2);
            }
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(Build.MANUFACTURER));
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(Build.PRODUCT));
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(baseOs));
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(readSystemProperty(3)));
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(String.valueOf(sdk)));
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(Build.VERSION.INCREMENTAL));
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(securityPatch));
            object.put(Strings.decode(""), StringUtils.nonEmptyOrEmpty(readCommandValue()));
        } catch (JSONException e) {
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
        }
        // Uses the platform default charset and Base64 flag 2 (NO_WRAP), giving one line with no
        // newlines.
        return Base64.encodeToString(object.toString().getBytes(), 2);
    }

    // Runs a command and extracts the token that follows a marker in its output.
    public static String readCommandValue() {
        String secContext = "";
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String result;
        try {
            Process process = Runtime.getRuntime().exec(Strings.decode(""));
            isr = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isr, 8192);
            StringBuilder sb = new StringBuilder();
            // Lines are concatenated with no separator, so words at line ends run together.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else {
                    sb.append(line);
                }
            }
            String lines = sb.toString();
            boolean empty = TextUtils.isEmpty(lines);
            if (!empty) {
                String key = Strings.decode("");
                int idx = lines.indexOf(key);
                // A marker at index 0, or no marker, yields "". Otherwise the token ends at the
                // first space (char 32), so remaining text "abc def" gives "abc".
                if (idx > 0) {
                    String tmp = lines.substring(idx + key.length());
                    int iSpaceIdx = tmp.indexOf(32);
                    if (iSpaceIdx > 0) {
                        secContext = tmp.substring(0, iSpaceIdx);
                    } else {
                        // With no space after the marker, or one at its very start, at most 12
                        // chars are kept, so "abcdefghijklmnop" gives "abcdefghijkl".
                        int max = tmp.length();
                        secContext = max > 12 ? tmp.substring(0, 12) : tmp;
                    }
                }
            }
            result = secContext;
        } catch (IOException e) {
            result = "";
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(isr);
        }
        return result;
    }

    @Override
    public final String describe() {
        return toString();
    }

    @Override
    public final String toString() {
        // The header is followed directly by the encoded JSON, with no separator.
        StringBuilder builder = new StringBuilder(Strings.decode(""));
        String json = collectBuildInfo();
        return builder.append(StringUtils.nonEmptyOrEmpty(json)).toString();
    }
}
