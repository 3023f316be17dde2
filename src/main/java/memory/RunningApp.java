/*
 * Holds one app's package name, the pids gathered for it and the summed resident memory of those
 * processes.
 */
package memory;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RunningApp {
    public String packageName;
    public long residentMemory;

    public List<Integer> pids = new ArrayList<>();

    public RunningApp(@NonNull String pkgName, int pid) {
        this.packageName = pkgName;
    }

}
