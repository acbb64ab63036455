/*
 * Finds, lists, names and prunes log files. Directories are resolved through Utilities helpers,
 * with a flag taken from the stored log location setting, where 1 means true. logFiles deletes zip
 * archives before listing. loadLogFiles wraps plain files as SIFile entries, and the pruning
 * methods use those entries to delete files by name prefix or by age.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.text.format.DateFormat;

import com.bridabex.goops.manager.UserDefaultManager;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.media.utilities.Utilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileCenter {
    private static final String LOGS_FOLDER = "Logs";

    /**
     * The returned path comes only from Utilities.getLogsDirectory, with locationSaved true when
     * the stored log location equals 1.
     */
    private String getLogsFileDirectory(String FIRST_DIR) {
        String logsURL = "Cache";
        
        if (FIRST_DIR != null) {
            logsURL.concat(String.format("/%s", FIRST_DIR));
        }

        Boolean locationSaved = UserDefaultManager.Companion.getLogFilesLocation() == 1;

        return Utilities.Companion.getLogsDirectory(SubWayApplication.getAppContext(), locationSaved);
    }

    public String getPrefsFileDirectory() {
        boolean locationSaved = UserDefaultManager.Companion.getLogFilesLocation() == 1;
        return Utilities.Companion.getPrefsDirectory(SubWayApplication.getAppContext(), locationSaved);
    }

    /**
     * Gathers the entries of every directory that getAllLogsDirectories reports, skipping paths
     * that are missing or are not directories. Subdirectories appear as entries and are not
     * searched. If nothing is found, an empty array is returned.
     */
    public File[] getAllFilesFromAllDirectories() {

        ArrayList<File> allFilesToSend = new ArrayList<>();
        ArrayList<String> directories = Utilities.Companion.getAllLogsDirectories(SubWayApplication.getAppContext());

        for (String path : directories) {
            File[] filesInPath = listFilesWithPath(path);
            if (filesInPath != null) {
                Collections.addAll(allFilesToSend, listFilesWithPath(path));
            }
        }

        File[] files = new File[allFilesToSend.size()];
        return allFilesToSend.toArray(files);
    }

    /**
     * Zip archives are deleted before listing, so they never appear in the result. Returns null if
     * the logs directory does not exist.
     */
    public File[] logFiles() {
        String logsPath = getLogsFileDirectory(LOGS_FOLDER);

        clearZippedLogs();

        return listFilesWithPath(logsPath);
    }

    /**
     * Matches .zip case-insensitively. Failed deletions are ignored, and any exception is
     * swallowed.
     */
    void clearZippedLogs() {
        File dir = new File(getLogsFileDirectory(LOGS_FOLDER));

        try {
            if (!dir.exists()) {
                return;
            }
            File[] filesArray = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return (name.toLowerCase(Locale.US).endsWith(".zip"));
                }
            });
            if (filesArray == null) {
                return;
            }

            for (File f : filesArray) {
                f.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when the path is missing or is not a directory, and File.listFiles itself can
     * also return null.
     */
    private File[] listFilesWithPath(String path) {
        File filesDir = new File(path);
        if (filesDir.exists() && filesDir.isDirectory()) {
            return filesDir.listFiles();
        }
        return null;
    }

    /**
     * Creates the logs directory if needed. If any entry's name starts with the day's yyyy-MM-dd
     * text, the first match that listFiles returns is reused. Otherwise a new .log name is built
     * from the date plus kk-mm hour and minute.
     */
    public String logsFilePathWithDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern("yyyy-MM-dd kk-mm");

        String logsPath = getLogsFileDirectory(LOGS_FOLDER);

        File logsDir = new File(logsPath);

        if (!logsDir.exists() || !logsDir.isDirectory()) {
            logsDir.mkdirs();
        }

        SimpleDateFormat searchDateFormat = new SimpleDateFormat();
        searchDateFormat.applyPattern("yyyy-MM-dd");

        final String searchPattern = searchDateFormat.format(date);

        File[] logList = logsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getName().startsWith(searchPattern)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (logList != null && logList.length > 0) {
            return String.format("%s/%s", logsPath, logList[0].getName());
        } else {
            return String.format("%s/%s.log", logsPath, dateFormat.format(date));
        }
    }

    /**
     * A null size returns every file unsorted, and 0 returns an empty list. Otherwise files are
     * sorted oldest first and the newest size files are returned.
     */
    private List<SIFile> loadLogFilesWithSize(Integer size) {
        List<SIFile> logFiles = new ArrayList<>();

        File[] files = logFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }

                SIFile svFile = new SIFile();
                svFile.name = file.getName();
                svFile.fullPath = file.getAbsolutePath();
                svFile.lastModified = file.lastModified();
                logFiles.add(svFile);
            }
        }

        if (size == null) {
            return logFiles;
        }

        if (size == 0) {
            return new ArrayList<>();
        }

        // Sorts oldest first by lastModified, so the newest files sit at the end of the list.
        Collections.sort(logFiles, new Comparator<SIFile>() {
            @Override
            public int compare(SIFile lhs, SIFile rhs) {
                return (Long.valueOf(lhs.lastModified)).compareTo(Long.valueOf(rhs.lastModified));
            }
        });

        if (size > logFiles.size()) {
            return logFiles;
        }

        // Returns the last size entries as a subList view. For example, 5 files with size 2 give
        // indices 3 and 4, the two newest. A negative size makes subList throw.
        return logFiles.subList(logFiles.size() - size, logFiles.size());
    }

    public List<SIFile> loadLogFiles(Integer size) {
        return loadLogFilesWithSize(size);
    }

    public List<SIFile> loadLogFiles() {
        return loadLogFilesWithSize(null);
    }

    /**
     * Works in two passes. First it deletes every file whose name starts with CB. Then it lists
     * again and removes the oldest files above maxLogs. For example, 7 remaining files with
     * maxLogs 5 delete the 2 oldest.
     */
    public void setMaxNumberOfLogFiles(int maxLogs) {
        List<SIFile> files = loadLogFiles();

        for (SIFile fileToCheck : files) {
            if (fileToCheck.name.startsWith("CB")) {
                File file = new File(fileToCheck.fullPath);
                if (file.exists()) {
                    boolean result = file.delete();
                    if (result) {
                        SubwayLog.i("File deleted: " + fileToCheck.name);
                    }
                }
            }
        }

        files = loadLogFiles();

        if (files.size() > maxLogs) {
            Collections.sort(files, new Comparator<SIFile>() {
                @Override
                public int compare(SIFile lhs, SIFile rhs) {
                    return (Long.valueOf(lhs.lastModified)).compareTo(Long.valueOf(rhs.lastModified));
                }
            });

            int deleteAmount = files.size() - maxLogs;

            for (int i = 0; i < deleteAmount; i++) {
                SIFile fileToDelete = files.get(i);
                SubwayLog.i("Removing file %s, last modified date: %s", fileToDelete.name, new Date(fileToDelete.lastModified).toString());

                File file = new File(fileToDelete.fullPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes the one file with the smallest lastModified. An empty directory does nothing.
     */
    public void deleteOldestFile() {
        List<SIFile> files = loadLogFiles();

        Collections.sort(files, new Comparator<SIFile>() {
            @Override
            public int compare(SIFile lhs, SIFile rhs) {
                return (Long.valueOf(lhs.lastModified)).compareTo(Long.valueOf(rhs.lastModified));
            }
        });

        if (files.size() > 0) {
            SIFile fileToDelete = files.get(0);

            File file = new File(fileToDelete.fullPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Builds a digits-only stamp running from the year down to the seconds, using Android's
     * DateFormat.
     */
    public static String timestampStringFromDate(Date date) {
        return DateFormat.format("yyyyMMddkkmmss", date).toString();
    }

    /**
     * Plain holder filled in by loadLogFilesWithSize. lastModified is the File.lastModified value,
     * in milliseconds.
     */
    public static class SIFile {
        public String name;
        public String fullPath;
        public long lastModified;
    }
}
