/*
 * Exercises ImageSaveHelper's downloads from the test server's img/ paths: saving into the image
 * save directory, sharing from the share directory, and fetchImage with its callback. run starts
 * downloadImagesAsync with a progress dialog, waits for the dialog to close, then checks that
 * exactly one outcome followed: one toast, or one started activity. cutShort serves a single
 * truncated response from a local socket to model an interrupted download.
 */
package com.evlezo.lifewzj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.evlezo.utils.DialogUtils;
import com.evlezo.utils.ImageSaveHelper;
import com.evlezo.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveAsyncTest {
    FragmentActivity a;
    String img;

    @Before
    public void setUp() throws Exception {
        img = TestApi.server().baseUrl() + "img/";
        a = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * The final check reads before + 1 == toasts + (activity started ? 1 : 0). A run that starts
     * an activity must add no toast, and any other run must add exactly one toast.
     */
    void run(Intent share, String... urls) throws Exception {
        int before = ShadowToast.shownToastCount();
        ProgressDialog d = DialogUtils.createProgressDialog(a);
        ImageSaveHelper.downloadImagesAsync(a, d, Arrays.asList(urls), share);
        TestApi.await(() -> !d.isShowing());
        assertEquals(before + 1, ShadowToast.shownToastCount() + (shadowOf(a).peekNextStartedActivity() == null ? 0 : 1));
    }

    @Test
    public void saveSkipsBadEntriesAndReusesSaveDirOnly() throws Exception {
        // z.png already in the save directory is reported as saved. y.png exists only in the share
        // directory and is not reused there, so saving it fails.
        assertTrue(new File(StorageUtils.getImageSaveDir(), "z.png").createNewFile());
        assertTrue(new File(StorageUtils.getImageShareDir(), "y.png").createNewFile());
        run(null, img + "z.png");
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        run(null, img + "y.png");
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        // An unusable entry fails the whole batch, but the valid picture after it is still
        // written.
        run(null, "bad", img + "g1.png");
        assertTrue(new File(StorageUtils.getImageSaveDir(), "g1.png").length() > 0);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        run(null, cutShort("cut.png"));
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        // A truncated download counts as failed and leaves no partial file behind.
        assertFalse(new File(StorageUtils.getImageSaveDir(), "cut.png").exists());
    }

    @Test
    public void shareWithFailureInTheMiddle() throws Exception {
        // A failure in the middle of a share batch gives the download-failure toast and starts no
        // activity.
        run(new Intent(Intent.ACTION_SEND_MULTIPLE), img + "g1.png", img + "missing.png", img + "g2.png");
        assertEquals("图片下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareReusesFilesInListOrder() throws Exception {
        File z = new File(StorageUtils.getImageShareDir(), "z.png");
        assertTrue(z.createNewFile());
        run(new Intent(Intent.ACTION_SEND_MULTIPLE), img + "g3.png", img + "z.png");
        // The started activity carries the share intent inside EXTRA_INTENT. Its streams follow
        // list order: g3 is downloaded into the share directory and the existing z.png is reused.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Uri.fromFile(new File(StorageUtils.getImageShareDir(), "g3.png")), Uri.fromFile(z)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fetchImage() throws Exception {
        File dir = new File(StorageUtils.getCacheDir());
        // Slot 0 holds the success path, slot 1 the thread that ran onSuccess, and slot 2 an error
        // marker.
        String[] got = new String[3];
        ImageSaveHelper.DownloadCallback cb = new ImageSaveHelper.DownloadCallback() {
            public void onSuccess(String path) {
                got[0] = path;
                got[1] = Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
            }

            public void onError(String msg) {
                got[2] = "error";
            }
        };
        ImageSaveHelper.fetchImage(img + "g1.png", "x", dir, cb);
        TestApi.await(() -> got[0] != null);
        // The file is named from the given name plus .png inside the given directory, and the
        // callback runs on the main looper.
        assertEquals(new File(dir, "x.png").getAbsolutePath(), got[0]);
        assertEquals("main", got[1]);
        assertTrue(new File(got[0]).length() > 0);
        got[0] = null;
        ImageSaveHelper.fetchImage("http://127.0.0.1:1/nothere.png", "x", dir, cb);
        // No wait here: x.png already exists, so the callback fires synchronously before any
        // network access to the unreachable address.
        assertNotNull(got[0]);
        ImageSaveHelper.fetchImage("http://127.0.0.1:1/nothere.png", "y", dir, cb);
        // Name y has no file yet, so the download is attempted and onError fires.
        TestApi.await(() -> got[2] != null);

        // A download cut short fails and leaves no file that a later call would take as done.
        got[2] = null;
        ImageSaveHelper.fetchImage(cutShort("cut.png"), "z", dir, cb);
        TestApi.await(() -> got[2] != null);
        assertFalse(new File(dir, "z.png").exists());
    }

    /** The address of a picture, served once, whose download is cut short after a few bytes. */
    String cutShort(String name) throws IOException {
        // Port 0 takes a free port on loopback, with a backlog of one connection.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket server = cut; Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                while (!in.readLine().isEmpty()) ;
                // The chunk header announces 0x400 (1024) bytes but only four follow, and closing
                // the socket then ends the stream early.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npart".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + cut.getLocalPort() + "/" + name;
    }
}
