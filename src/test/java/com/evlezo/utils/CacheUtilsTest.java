/*
 * Creates files of exact sizes in a temporary folder, one of them two levels deep, and checks the
 * recursive size sum, the megabyte text and the emptying of the folder.
 */
package com.evlezo.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;

public class CacheUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setLength gives the file its size without writing any data, and mkdirs lets nested paths
     * such as x/y/b be created.
     */
    private void file(File f, long size) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
    }

    @Test
    public void sizesCountNestedFilesAndFormatInMegabytes() throws Exception {
        File root = tmp.getRoot();
        assertEquals(0, CacheUtils.getFolderSize(root.getPath()));
        assertEquals("0MB", CacheUtils.formatSize(0));
        file(new File(root, "a"), 1024 * 1024);
        file(new File(root, "x/y/b"), 512 * 1024);
        assertEquals(1536 * 1024, CacheUtils.getFolderSize(root.getPath()));
        assertEquals("1.5MB", CacheUtils.formatSize(1536 * 1024));
        // 1290000 / 1048576 = 1.2302, so two decimals are kept; "1.5MB" shows that trailing zeros
        // are dropped.
        assertEquals("1.23MB", CacheUtils.formatSize(1290000));
        assertEquals(true, CacheUtils.clearFolder(root.getPath()));
        // root.list() would give null if the root itself had been deleted, so this expects only
        // the folder's contents to go.
        assertEquals(0, root.list().length);
    }
}
