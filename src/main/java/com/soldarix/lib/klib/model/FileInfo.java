/*
 * Holds a file's name, extension, size and path, and derives most of them from the path when one
 * is given. setFilePath fills in the name (unless one is already set), stores the text after the
 * last dot as mimeType, and reads the size. setFileSizeLong also formats that size into
 * fileSizeStr through FileUtils.createFileSize, and getFileSizeStr fills the string lazily when
 * only the path is known.
 */
package com.soldarix.lib.klib.model;

import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.klib.file.FileUtils;

import java.io.File;

/**
 * File info model class
 */
public class FileInfo {
    protected String fileName;
    protected String fileSizeStr;
    protected long fileSizeLong;
    protected String mimeType;
    protected String filePath;

    public FileInfo() {
    }

    public FileInfo(String filePath) {
        setFilePath(filePath);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSizeStr() {
        // The size is only read when no size string is stored yet and a path exists, so a string
        // the caller set is returned unchanged.
        if (fileSizeStr == null && filePath != null) {
            try {
                File file = new File(filePath);
                setFileSizeLong(file.length());
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
        return fileSizeStr;
    }

    public void setFileSizeStr(String fileSizeStr) {
        this.fileSizeStr = fileSizeStr;
    }

    public long getFileSizeLong() {
        return fileSizeLong;
    }

    /**
     * auto set File size short string
     */
    public void setFileSizeLong(long fileSize) {
        this.fileSizeLong = fileSize;
        fileSizeStr = FileUtils.createFileSize(fileSize);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * auto set file name and file type
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (filePath != null) {
            File file = new File(filePath);
            String fileName = file.getName();
            if (fileName != null) {
                if (this.fileName == null) {
                    setFileName(fileName);
                }
                // For "photo.jpg" this gives "jpg". For a name with no dot, lastIndexOf returns -1
                // and the start index becomes 0, so the whole name, such as "README", is stored.
                String fileType = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
                setMimeType(fileType);
                // File.length returns 0 for a file that does not exist, so a path to a missing
                // file gives a size of 0.
                setFileSizeLong(file.length());
            }
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
