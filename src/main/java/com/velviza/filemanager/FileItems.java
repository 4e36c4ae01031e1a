package com.velviza.filemanager;

/**
 * One entry of a folder listing in the file manager: its name, its size text (files only) and the
 * drawable resource shown beside it. The size stays null for folders.
 */
public class FileItems {

    /** Name of the file or folder inside the listed directory. */
    private String fileName;

    /** Readable size such as "1.5 KB"; null for folders. */
    private String size;

    /** Drawable resource id of the entry's icon. */
    private int icon;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
