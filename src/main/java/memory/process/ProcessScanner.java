/*
 * Lists app processes by scanning the subdirectories of a decoded directory path, taking each
 * numeric directory name as a pid and wrapping it in AndroidAppProcess.
 */
package memory.process;

import com.oh.memory.process.models.AndroidAppProcess;

import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessScanner {
    public static final String label = Strings.decode("");
    public static void log(String msg, Object... args) {
    }

    public static List<AndroidAppProcess> listProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] fileArray = new File(Strings.decode("")).listFiles();

        for (File file : fileArray) {
            int pid;

            // Check to see if it is a pid directory
            if (file.isDirectory()) {
                // A non-numeric name fails parseInt, and that directory is skipped.
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    // This isn't a pid directory
                    continue;
                }

                try {
                    // A pid whose constructor throws NotAndroidAppProcessException or IOException
                    // is left out of the list without being reported.
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    processes.add(process);
                } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                } catch (IOException e) {
                    Strings.decode("");
                }
            }
        }

        return processes;
    }
}
