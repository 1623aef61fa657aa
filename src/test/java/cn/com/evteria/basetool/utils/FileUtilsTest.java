/*
 * Tests FileUtils on files in a temporary folder. It covers saving into new directories, copying
 * over a longer file, moving, deleting a folder's files, and exporting a classpath resource only
 * when asked to update. The helpers write and read UTF-8 text.
 */
package cn.com.evteria.basetool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private File file(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void savesCopiesMovesAndDeletes() throws Exception {
        // This directory does not exist yet, so a passing save shows that SaveToFile creates it.
        String dir = new File(folder.getRoot(), "saves/slot1").getPath();
        assertTrue(FileUtils.SaveToFile(dir, "save.dat", "level=3".getBytes(StandardCharsets.UTF_8)));
        File saved = new File(dir, "save.dat");
        assertEquals("level=3", read(saved));

        // The target is longer than the copied text, so the equality check shows that copy
        // replaces the old content instead of overwriting only its start.
        File longer = file("copy.dat", "an older and much longer save");
        assertTrue(FileUtils.copy(saved, longer));
        assertEquals("level=3", read(longer));
        assertFalse(FileUtils.copy(new File(dir, "missing.dat"), longer));

        File moved = new File(folder.getRoot(), "moved.dat");
        assertTrue(FileUtils.moveFile(saved, moved));
        assertFalse(saved.exists());
        assertEquals("level=3", read(moved));
        // The source is gone after the first move, so a second move must report failure.
        assertFalse(FileUtils.moveFile(saved, moved));

        File sub = new File(folder.getRoot(), "sub");
        assertTrue(new File(sub, "kept").mkdirs());
        // The files moved.dat and copy.dat must go, while the directory sub must survive.
        FileUtils.deletAllFiles(folder.getRoot().getPath());
        assertFalse(moved.exists());
        assertFalse(longer.exists());
        assertTrue(sub.exists());
    }

    @Test
    public void exportsAJarResourceOnlyWhenAskedToUpdate() throws Exception {
        String resource;
        try (InputStream in = FileUtils.OpenJarResourceInputStream("/robolectric.properties")) {
            resource = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        File dest = file("export.properties", "kept");
        // With update false, an existing destination keeps its content, and the call still reports
        // success.
        assertTrue(FileUtils.ExportJarResourceToFile("/robolectric.properties", dest, false));
        assertEquals("kept", read(dest));

        // The stale copy starts with the resource text and adds a tail, so the final check shows
        // that the update truncates the file.
        file("export.properties", resource + "\nand an old tail");
        assertTrue(FileUtils.ExportJarResourceToFile("/robolectric.properties", dest, true));
        assertEquals(resource, read(dest));

        assertFalse(FileUtils.ExportJarResourceToFile("/missing.properties", new File(folder.getRoot(), "none"), false));
    }
}
