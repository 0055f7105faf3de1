/*
 * Runs the 节目下载 dialog of the 扩展菜单 group end to end against a local HttpServer. The server answers
 * /lists/tv.txt with status 200 and any other path with 404, in both cases only after release is
 * counted down. Each test opens the dialog through DanyProxy and Host.click, sets the address,
 * presses a button, and waits for the toast reporting the outcome. Results are read from the
 * telecast folder the plugin exposes through invoke, from Storage keys prefixed
 * Shw.SourceDownload@, and from MySettings.
 */
package com.player.diyp2020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import c.e.c.l1;

import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.plugin.DpPluginStore;
import com.player.activity.PlayerActivity;
import com.player.diyp2020.hotfix.Bugfix_cebD_V2;
import com.player.diyp2020.plugin.SourceDownloadPlugin;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import setting.MySettings;

/**
 * 扩展菜单 / 节目下载 as the host runs it, against a program list served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceDownloadTest {
    /**
     * The download splits this into three files. Lines before any #genre# line go to tv.txt, and
     * each X,#genre# line starts X.txt. The third field on 央视's genre line becomes the MySettings
     * address.
     */
    private static final String LIST = "CCTV1,http://tv/1\n央视,#genre#,http://src/list\nCCTV2,http://tv/2\n卫视,#genre#\nHunan,http://tv/3\n";
    private static final String AUTO = "Shw.SourceDownload@auto_download";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String body = LIST;
    /**
     * A count of zero lets the handler reply at once, and one test swaps in a count of one to hold
     * a reply back.
     */
    private CountDownLatch release = new CountDownLatch(0);

    @Before
    public void start() throws Exception {
        // Port 0 takes any free port, which url reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Only the server thread waits here, and an interrupt simply lets the reply go
                // ahead.
                release.await();
            } catch (InterruptedException ignored) {
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body is sent even with a 404, so a failed download is judged by status alone.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/lists/tv.txt") ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Host.start();
        Robolectric.buildActivity(PlayerActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop(0);
        // Clears the MySettings address so one test's download cannot show in the next test.
        MySettings.get().d("");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Each call makes a new menu, where 扩展菜单's child 0 opens the dialog, and returns the newest
     * dialog.
     */
    private AlertDialog openDialog() {
        ArrayList<l1> data = new ArrayList<>();
        DanyProxy.onMenuCreate(data);
        Host.click(data, "扩展菜单", 0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText address(AlertDialog dialog) {
        return dialog.findViewById(android.R.id.edit);
    }

    /**
     * The count is taken before the click, so toastAfter waits for this click's toast and not an
     * earlier one.
     */
    private String download(String url) throws Exception {
        int shown = ShadowToast.shownToastCount();
        AlertDialog dialog = openDialog();
        address(dialog).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return Host.toastAfter(shown);
    }

    private static File telecast() {
        return (File) DpPluginStore.findPlugin("Shw.SourceDownload").invoke("telecast");
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(telecast(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadSplitsTheListIntoCategoryFiles() throws Exception {
        // With no config and nothing stored, the address field starts empty.
        assertEquals("", address(openDialog()).getText().toString());
        DpPluginStore.findPlugin(SourceDownloadPlugin.PLUGIN_NAME).setConfigs(Collections.singletonMap("url", url("/lists/tv.txt")));
        int shown = ShadowToast.shownToastCount();
        AlertDialog dialog = openDialog();
        assertEquals(url("/lists/tv.txt"), address(dialog).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("节目列表下载完成，下次启动生效", Host.toastAfter(shown));
        // Files are written with \r\n line ends.
        assertEquals("CCTV1,http://tv/1\r\n", read("tv.txt"));
        assertEquals("CCTV2,http://tv/2\r\n", read("央视.txt"));
        assertEquals("Hunan,http://tv/3\r\n", read("卫视.txt"));
        assertEquals("http://src/list", MySettings.get().a());
        // After a success the address is stored and filled in when the dialog reopens.
        assertEquals(url("/lists/tv.txt"), address(openDialog()).getText().toString());

        shown = ShadowToast.shownToastCount();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button empties the telecast folder and clears the stored address.
        assertEquals("已经删除下载的文件和网址", Host.toastAfter(shown));
        assertEquals(0, telecast().listFiles().length);
        assertEquals("", Storage.getString("Shw.SourceDownload@url", ""));
    }

    @Test
    public void downloadErrorsAreReported() throws Exception {
        MySettings.get().d("http://mine/list");
        // The ftp address is refused with 下载地址错误 and the dialog stays open.
        assertEquals("下载地址错误", download("ftp://127.0.0.1/tv.txt"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("下载节目列表失败", download(url("/missing.txt")));
        body = "../x,#genre#\nCCTV1,http://tv/1\n";
        assertEquals("节目列表解析失败", download(url("/lists/tv.txt")));
        // A ../ category fails parsing, and no file is written into the parent folder.
        assertFalse(new File(telecast().getParentFile(), "x.txt").exists());
        // None of the failures stores the address.
        assertEquals("", Storage.getString("Shw.SourceDownload@url", ""));

        body = LIST;
        release = new CountDownLatch(1);
        AlertDialog dialog = openDialog();
        address(dialog).setText(url("/lists/tv.txt"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main thread first, so the count excludes toasts already posted.
        Host.latestToast();
        int shown = ShadowToast.shownToastCount();
        openDialog();
        // While the held download runs, reopening only reports that a download is in progress.
        assertEquals("节目列表正在下载中，请稍后...", Host.latestToast());
        release.countDown();
        assertEquals("节目列表下载完成，下次启动生效", Host.toastAfter(shown + 1));
        // An address already set in MySettings is kept, while the first test saw it filled only
        // when empty.
        assertEquals("http://mine/list", MySettings.get().a());
    }

    @Test
    public void checkboxesAreStoredAndAutoUpdateRunsOnAppStart() throws Exception {
        // Children 1 and 2 next to the address field are the two checkboxes, and one click each
        // leaves auto download stored true and active stored false.
        ViewGroup layout = (ViewGroup) address(openDialog()).getParent();
        layout.getChildAt(1).performClick();
        layout.getChildAt(2).performClick();
        assertTrue(Storage.getBoolean(AUTO, false));
        assertFalse(Storage.getBoolean("Shw.SourceDownload@active", true));
        // With active off, the plugin reports no telecast folder.
        assertNull(telecast());

        Storage.putBoolean("Shw.SourceDownload@active", true);
        Storage.putString("Shw.SourceDownload@url", url("/lists/tv.txt"));
        int shown = ShadowToast.shownToastCount();
        // With auto download, active and an address stored, a fresh load downloads without the
        // dialog.
        Host.start();
        assertEquals("节目列表下载完成，下次启动生效", Host.toastAfter(shown));
        assertEquals("CCTV2,http://tv/2\r\n", read("央视.txt"));
    }

    @Test
    public void hotfixListsTheDownloadFolderThenTheTelecastFolder() throws Exception {
        File download = folder.newFolder("download");
        File own = new File(download, "own.txt");
        // An empty download folder and no telecast folder give null.
        assertNull(Bugfix_cebD_V2.files(download));
        telecast().mkdirs();
        File got = new File(telecast(), "got.txt");
        assertTrue(got.createNewFile());
        assertArrayEquals(new File[]{got}, Bugfix_cebD_V2.files(download));
        assertTrue(own.createNewFile());
        // Files from both folders are listed, with the download folder's first.
        assertArrayEquals(new File[]{own, got}, Bugfix_cebD_V2.files(download));
        // A missing download folder still yields the telecast files.
        assertArrayEquals(new File[]{got}, Bugfix_cebD_V2.files(new File(download, "missing")));

        Storage.putBoolean("Shw.SourceDownload@active", false);
        // With active off, only the download folder is listed.
        assertArrayEquals(new File[]{own}, Bugfix_cebD_V2.files(download));
        assertTrue(got.delete());
        Storage.putBoolean("Shw.SourceDownload@active", true);
        // Once got.txt is deleted, the telecast folder adds nothing even with active on.
        assertArrayEquals(new File[]{own}, Bugfix_cebD_V2.files(download));
    }
}
