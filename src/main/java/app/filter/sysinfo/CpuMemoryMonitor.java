/*
 * Reports CPU load and memory for this process and for the device, from Linux /proc and sysfs
 * files and from ActivityManager. CPU percentages come from tick counters: readCpuStats gives the
 * system's total and idle ticks, readProcessCpuTicks gives this process's ticks, and each
 * percentage is the change in a counter divided by the change in total ticks. getCpuUsage keeps
 * the previous readings in static fields, so each call measures the interval since the last call,
 * while its first call takes its own 360 ms sample instead. The memory methods use
 * CocoInitializer.context, which isSupported checks for null.
 */
package app.filter.sysinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import app.compat.Compat;
import app.compat.Monitored;
import com.welvavia.coco.impl.CocoInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuMemoryMonitor {

    /**
     * Holds the process tick count read at the previous getCpuUsage call, not a percentage.
     */
    private static float lastCpuUsage;

    /**
     * System total and idle ticks from the previous getCpuUsage call; it stays null until the
     * first call, and that null is what sends a call down the first-call path.
     */
    private static long[] lastCpuStats;

    /**
     * Accepts entries named "cpu" followed only by digits, such as cpu0 or cpu7, and rejects names
     * like cpufreq or cpuidle; a bare "cpu" also passes because the digit loop has nothing to
     * check.
     */
    private final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    public CpuMemoryMonitor() {
    }

    /**
     * Reads the single line of /proc/<pid>/stat and sums the tokens at indices 13 to 16, which in
     * the proc stat layout are this process's user and system ticks plus those of its waited-for
     * children; it returns 1 if the file cannot be opened or read.
     */
    private static long readProcessCpuTicks() {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream("/proc/" + Process.myPid()
                    + "/stat"));
            BufferedReader cpuInfoReader = new BufferedReader(inputStreamReader, 1000);
            String load = cpuInfoReader.readLine();
            cpuInfoReader.close();
            String[] toks = load.split(" ");
            long usr = Long.parseLong(toks[13]);
            long sys = Long.parseLong(toks[14]);
            long idle = Long.parseLong(toks[15]);
            long waitfor = Long.parseLong(toks[16]);
            return usr + sys + idle + waitfor;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return 1;
    }

    /**
     * Returns the total PSS that ActivityManager reports for this process, which Android gives in
     * kilobytes.
     */
    @Compat
    @Monitored
    public static int getProcessPssMemory() {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) CocoInitializer.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        int shareDirty = memInfo[0].getTotalSharedDirty();
        return memInfo[0].getTotalPss();
    }

    /**
     * Takes two readings 360 ms apart, blocking the calling thread, and returns {process percent,
     * system busy percent}, or null if /proc/stat cannot be read.
     */
    private static float[] computeCpuUsageSample() {
        long[] result = readCpuStats();
        if (result == null) {
            return null;
        }
        float previousTotalCpu = result[0];
        float previousAvailCpu = result[1];
        float previousAppUsages = readProcessCpuTicks();
        SystemClock.sleep(360);
        result = readCpuStats();
        if (result == null) {
            return null;
        }
        float currentTotalCpu = result[0];
        float currentAvailCpu = result[1];
        float currentAppUsages = readProcessCpuTicks();
        // Worked example: total ticks go from 1000 to 1100 and idle ticks from 800 to 860, so
        // system use is (100 - 60) * 100 / 100 = 40; process ticks going from 50 to 55 give 5 *
        // 100 / 100 = 5.
        float appCpuUsed = (currentAppUsages - previousAppUsages) * 100;
        float cpuTotalTime = currentTotalCpu - previousTotalCpu;
        float cpuAvailTime = currentAvailCpu - previousAvailCpu;
        // Shares of the elapsed CPU time in percent: this process, and all non-idle work
        float cpuUsed = (cpuTotalTime - cpuAvailTime) * 100f / cpuTotalTime;
        appCpuUsed = appCpuUsed / cpuTotalTime;
        return new float[]{appCpuUsed, cpuUsed};
    }

    /**
     * Returns {process percent, system busy percent} as truncated ints, with {0, 0} when
     * /proc/stat cannot be read.
     */
    @Compat
    @Monitored
    public static int[] getCpuUsage() {
        if (lastCpuStats == null) {
            float[] cpuUsage = computeCpuUsageSample();
            // The baseline is read after the sample, so the next call measures from this point
            // rather than from the start of the sample.
            lastCpuStats = readCpuStats();
            lastCpuUsage = readProcessCpuTicks();
            return cpuUsage != null ? new int[]{(int) cpuUsage[0], (int) cpuUsage[1]}
                    : new int[]{0, 0};
        }
        float previousTotalCpu = lastCpuStats[0];
        float previousAvailCpu = lastCpuStats[1];
        float previousAppUsages = lastCpuUsage;
        long[] result = readCpuStats();
        if (result == null) {
            return new int[]{0, 0};
        }
        float currentTotalCpu = result[0];
        float currentAvailCpu = result[1];
        float currentAppUsages = readProcessCpuTicks();

        float appCpuUsed = (currentAppUsages - previousAppUsages) * 100;
        float cpuTotalTime = currentTotalCpu - previousTotalCpu;
        float cpuAvailTime = currentAvailCpu - previousAvailCpu;
        // The current reading becomes the baseline before the division, so the next call's
        // interval starts here.
        lastCpuStats = result;
        lastCpuUsage = currentAppUsages;
        float cpuUsed = (cpuTotalTime - cpuAvailTime) * 100f / cpuTotalTime;
        appCpuUsed = appCpuUsed / cpuTotalTime;
        return new int[]{(int) appCpuUsed, (int) cpuUsed};
    }

    @Compat
    @Monitored
    public static long getAvailableMemory() {
        ActivityManager am = (ActivityManager) CocoInitializer.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives kilobytes: for example, 2147483648 bytes
        // becomes 2097152.
        long availableMegs = mi.availMem / 1024L;
        return availableMegs;
    }

    /**
     * Returns {total ticks, idle ticks} from the aggregate first line of /proc/stat, or null if
     * the file cannot be opened or read.
     */
    private static long[] readCpuStats() {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream("/proc/stat"));
        } catch (FileNotFoundException e1) {
            return null;
        }

        BufferedReader cpuInfoReader = new BufferedReader(inputStreamReader, 1000);
        String load = null;
        try {
            load = cpuInfoReader.readLine();
            cpuInfoReader.close();
        } catch (IOException e) {
            return null;
        }

        String[] toks = load.split(" ");

        // That line reads "cpu" then two spaces, so toks[1] is empty and toks[2] to toks[8] are
        // user, nice, system, idle, iowait, irq and softirq; the total adds all seven.
        long currentTotalCpu = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                + Long.parseLong(toks[4]) + Long.parseLong(toks[6]) + Long.parseLong(toks[5])
                + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
        // Only the idle column counts as available; iowait stays in the busy share.
        long currentIdleCpu = Long.parseLong(toks[5]);
        return new long[]{currentTotalCpu, currentIdleCpu};
    }

    @Compat
    @Monitored
    public static long getTotalMemory() {

        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        long initial_memory = 0;
        String totalMemory = "";

        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);

            // If several lines contain MemTotal, the last one wins.
            while ((str2 = localBufferedReader.readLine()) != null) {
                if (str2.contains("MemTotal")) {
                    totalMemory = str2.split(":")[1].trim();
                }
            }

            localBufferedReader.close();

            // For example, "MemTotal:       3874512 kB" becomes "3874512 kB" after the split on
            // the colon and the trim, and 3874512 after the split on spaces.
            arrayOfString = totalMemory.split(" ");
            initial_memory = Long.parseLong(arrayOfString[0].trim());// 获得系统总内存，单位是KB

        } catch (IOException e) {
        }
        // The result stays 0 when the file cannot be read.
        return initial_memory;
    }

    @Compat
    @Monitored
    public static boolean isSupported() {
        // True only below API level 26 and once CocoInitializer.context is set, since the
        // ActivityManager methods dereference that context.
        return Build.VERSION.SDK_INT < 26 && CocoInitializer.context != null;
    }

    /**
     * Counts the entries under /sys/devices/system/cpu that pass cpuDirFilter; if the listing
     * returns null, the resulting exception is caught and the method returns 1.
     */
    public int getCoreCount() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(cpuDirFilter);
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            e.printStackTrace();
        }
        return 1;
    }
}
