// Stand-in for the IM client library's FileInfo, written from its callers.
package io.rong.common;

/** Name and size of a file behind a content uri. */
public class FileInfo {
    private final String name;
    private final long size;

    public FileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() { return name; }
    public long getSize() { return size; }
}
