/*
 * Stores one file for each key in a folder and keeps the total size under mMaxSize. Writes go
 * through an Editor to a key.tmp file, which commit renames to the key's name, so get never sees a
 * partial entry. While a key has an open editor it is held in mEditing, and commit and abort both
 * release it. Recency is each file's modification time: get updates it, and trimToSize deletes the
 * oldest committed files after each successful commit. The public entry points synchronize on the
 * cache.
 */
package com.soldarix.lib.klib.image.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A folder of files, one a key, trimmed to a maximum size by dropping the least recently used.
 * An entry is written through an Editor and becomes readable only when committed.
 */
public final class DiskLruCache {
    private static final String DIRTY = ".tmp";
    private final File mDirectory;
    private final long mMaxSize;
    /**
     * A second edit of a key that is still listed here gets null from edit.
     */
    private final Set<String> mEditing = new HashSet<String>();

    private DiskLruCache(File directory, long maxSize) {
        mDirectory = directory;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, maxSize);
    }

    /** The committed entry of this key, or null. */
    public synchronized Snapshot get(String key) {
        File file = new File(mDirectory, key);
        if (!file.isFile()) {
            return null;
        }
        // Reading resets the file's timestamp, so trimming treats it as recently used.
        file.setLastModified(System.currentTimeMillis());
        return new Snapshot(file);
    }

    /** An editor for this key, or null while another edit of it is open. */
    public synchronized Editor edit(String key) {
        return mEditing.add(key) ? new Editor(key) : null;
    }

    private synchronized void completeEdit(String key, boolean success) {
        mEditing.remove(key);
        File dirty = new File(mDirectory, key + DIRTY);
        // Trimming runs only after a successful rename. An abort or a failed rename deletes the
        // temp file instead.
        if (success && dirty.renameTo(new File(mDirectory, key))) {
            trimToSize();
        } else {
            dirty.delete();
        }
    }

    private void trimToSize() {
        File[] files = mDirectory.listFiles();
        long size = 0;
        // The total includes any .tmp files still being written, but they are never deleted below.
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes oldest first until the total fits. For example, with a 10 MB limit and three 4
        // MB files, the total of 12 MB drops to 8 MB after one deletion and the loop stops.
        for (int i = 0; size > mMaxSize && i < files.length; i++) {
            if (!files[i].getName().endsWith(DIRTY)) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    public final class Snapshot {
        private final File mFile;

        private Snapshot(File file) {
            mFile = file;
        }

        /**
         * The index is ignored, because each key has a single file.
         */
        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(mFile);
        }
    }

    public final class Editor {
        private final String mKey;

        private Editor(String key) {
            mKey = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(new File(mDirectory, mKey + DIRTY));
        }

        public void commit() {
            completeEdit(mKey, true);
        }

        public void abort() {
            completeEdit(mKey, false);
        }
    }
}
