/*
 * Runs AndroidQUtils under Robolectric with the application context. One test writes a private
 * file and reads its bytes back as UTF-8. The other copies a source path that does not exist to a
 * shared directory and checks the outcome on the content resolver.
 */
package com.qualerel.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidQUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void writeToPrivateFileReturnsTheFileItWrote() throws Exception {
        File file = AndroidQUtils.writeToPrivateFile(context, "notes", "a.txt", "你好");
        // Reading the returned File directly checks both that it is the file written and that the
        // text was stored as UTF-8.
        assertEquals("你好", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aCopyWhoseSourceIsMissingSaysSoAndLeavesNoSharedEntry() {
        assertFalse(AndroidQUtils.copyPrivateFileToShareDir(context, "/no/such/file.txt", "Download", "text/plain", "file.txt"));
        // Exactly one URI is deleted through the resolver, so the shared entry made for the copy
        // is removed once the source cannot be read.
        assertEquals(1, shadowOf(context.getContentResolver()).getDeletedUris().size());
    }
}
