/*
 * Checks three helpers of the basics library under Robolectric with native graphics, so Bitmap
 * pixels are really drawn. AwMarkUtil.mark must draw the face box as an outline,
 * AwMD5Util.getFileMD5String must not keep file descriptors open, and SaveFileThread's worker must
 * end without an uncaught exception when interrupted.
 */
package com.dorteto.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.dorteto.basics.bean.AwFaceInfo;
import com.dorteto.basics.thread.SaveFileThread;
import com.dorteto.basics.utils.AwMD5Util;
import com.dorteto.basics.utils.AwMarkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The utility library's face marking, file hash and file-saving worker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BasicsTest {

    @Test
    public void markDrawsFaceBoxAsOutline() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        AwFaceInfo face = new AwFaceInfo();
        face.x0 = 20;
        face.y0 = 20;
        face.x1 = 80;
        face.y1 = 80;
        face.points = new Point[]{new Point(35, 40), new Point(65, 40), new Point(50, 55),
                new Point(40, 70), new Point(60, 70)};

        Bitmap marked = AwMarkUtil.mark(photo, face);

        // (20, 50) lies on the left edge of the box from (20, 20) to (80, 80), so it is cyan. (50,
        // 30) is inside the box and away from the points; staying white shows the box is not
        // filled.
        assertEquals(Color.CYAN, marked.getPixel(20, 50));
        assertEquals(Color.WHITE, marked.getPixel(50, 30));
    }

    @Test
    public void fileHashReleasesTheFile() throws Exception {
        File file = File.createTempFile("hash", ".bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Counts this process's open descriptors through /proc/self/fd, which exists on Linux.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            try {
                AwMD5Util.getFileMD5String(file);
            } catch (RuntimeException e) {
                // the hash itself is not checked here, only that the file is let go
            }
        }
        // If each of the 100 calls kept one descriptor open, the count would rise far beyond the
        // margin of 10. The margin leaves room for descriptors opened by other threads.
        assertTrue(new File("/proc/self/fd").list().length - open < 10);
    }

    @Test
    public void saveWorkerStopsOnInterrupt() throws Exception {
        SaveFileThread saver = SaveFileThread.getInstance();
        saver.start();
        Thread worker = saver.getSaveFileThread();
        // Polls for up to 250 × 20 ms = 5 s until the worker blocks waiting, so the interrupt
        // reaches it in that wait.
        for (int i = 0; i < 250 && worker.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(20);
        }
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The handler is set before the interrupt, so an exception thrown while stopping is
        // collected rather than lost.
        worker.setUncaughtExceptionHandler((t, e) -> crashes.add(e));

        saver.interrupt();
        worker.join(5000);

        assertFalse(worker.isAlive());
        assertTrue(crashes.isEmpty());
    }
}
