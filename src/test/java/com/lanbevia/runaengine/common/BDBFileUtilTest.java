package com.lanbevia.runaengine.common;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File names and folders worked out from a path relative to the working folder, by the engine and by the app. */
public class BDBFileUtilTest {

    @Rule
    public TemporaryFolder tmp = TemporaryFolder.builder().parentFolder(new File("target").getAbsoluteFile()).build();

    @Test
    public void aRelativePathStaysUnderTheWorkingFolder() throws Exception {
        tmp.newFile("notes.txt");
        String folder = "target/" + tmp.getRoot().getName();
        assertEquals(folder + "/", BDBFileUtil.GetPathFromFullFilePath(folder + "/notes.txt"));
        // notes.txt is taken there, so the next free name is given
        assertEquals(new File(tmp.getRoot(), "notes(0).txt").getAbsolutePath(),
                BDBFileUtil.GetUniqueFileName(folder + "/notes.txt"));
        // the app's own FileUtil works these out the same way
        assertEquals(java.net.URLEncoder.encode(folder + "/", "UTF-8"),
                com.quavolio.ebook.fourth.util.FileUtil.INSTANCE.GetPathFromFullFilePath(folder + "/notes.txt"));
        assertEquals(new File(tmp.getRoot(), "notes(0).txt").getAbsolutePath(),
                com.quavolio.ebook.fourth.util.FileUtil.INSTANCE.GetUniqueFileName(folder + "/notes.txt"));
    }
}
