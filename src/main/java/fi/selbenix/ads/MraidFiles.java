/*
 * Manages the on-disk MRAID script: one current file named filenameBase + filenameSuffix inside a
 * base directory, plus removal of any other file there with the same suffix. Writing is delegated
 * to Helpers.saveStringToDisk.
 */
package fi.selbenix.ads;

import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;

import java.io.File;
import java.io.FilenameFilter;

class MraidFiles {
    private final File mBaseDirectory;
    private final File mMraidFile;
    private final String mFilenameSuffix;

    public MraidFiles(File baseDirectory, String filenameBase, String filenameSuffix) {
        mBaseDirectory = baseDirectory;
        mMraidFile = new File(baseDirectory, filenameBase + filenameSuffix);
        mFilenameSuffix = filenameSuffix;
    }

    public File getMraidFile() {
        return mMraidFile;
    }

    /**
     * With suffix ".mraid.js" and current file "a.mraid.js", a stray "b.mraid.js" is deleted,
     * while "a.mraid.js" and files with other suffixes are kept.
     */
    public void removeOldMraidFiles() {
        // Clear unneeded MRAID files
        File[] oldFiles = mBaseDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(mFilenameSuffix);
            }
        });
        // listFiles returns null when the directory is missing or cannot be read, so that case
        // simply skips cleanup.
        if (oldFiles != null && oldFiles.length > 0) {
            for (File oldFile : oldFiles) {
                // If it's not the current MRAID file, delete it
                if (!oldFile.getName().equals(mMraidFile.getName())) {
                    Log.debug("Deleting old MRAID file: " + oldFile.getName());
                    // A failed delete is only logged; the loop goes on with the remaining files.
                    if (!oldFile.delete()) {
                        Log.error("Could not delete file: " + oldFile.getName());
                    }
                }
            }
        }
    }

    public void saveMraid(String mraidContent) {
        Helpers.saveStringToDisk(mMraidFile, mraidContent);
    }
}
