/*
 * Robolectric tests for the download manager and the cache screen. Tasks are added from the detail
 * screen's download button or straight through App.manager. Their progress is checked through
 * DownLoadListener callbacks, through the finished records that DataKeeper reads back, and through
 * the files under FileHelper's default path, compared byte for byte with what the server serves.
 * Some tests set the vrbox.api.slow property while they need a transfer to still be running; the
 * @After hook clears it so later tests are unaffected.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrirex.vrbox.activity.CaCheActivity;
import com.renrirex.vrbox.activity.MyVideoPlayerActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.fileDownLoad.DataKeeper;
import com.renrirex.vrbox.fileDownLoad.DownLoadListener;
import com.renrirex.vrbox.fileDownLoad.DownLoadService;
import com.renrirex.vrbox.fileDownLoad.TaskInfo;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.FileHelper;
import com.renrirex.vrbox.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;
import com.renrirex.vrbox.tools.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /** The host runs the service that App starts; App's handler then takes its manager. */
    @Before
    public void startService() {
        // Idling 60 ms of main looper time lets the startup hand-off run, so that App.manager is
        // the very manager the running service holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(App.manager == DownLoadService.getDownLoadManager());
    }

    @After
    public void fast() {
        System.clearProperty("vrbox.api.slow");
    }

    private static DataKeeper keeper() {
        // Each call builds a new DataKeeper, so the finished records are read fresh from storage
        // every time.
        return new DataKeeper(RuntimeEnvironment.getApplication());
    }

    /** Opens the video's detail screen and taps its download button. */
    private static View download(String uuid, String title) {
        Record.videoUuid = uuid;
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        Host.waitFor(() -> Host.texts(a).contains(title));
        a.findViewById(R.id.img_download).performClick();
        // The same view is returned so that tests can tap download again on that screen.
        return a.findViewById(R.id.img_download);
    }

    /** Waits until n downloads are finished and the manager holds `left` tasks. */
    private static void waitFinished(int n, int left) {
        Host.waitFor(() -> keeper().getAllFinishInfo().size() == n && App.manager.getAllTask().size() == left);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies the stream in chunks of 8192 bytes until read returns -1, then closes the input.
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void assertServerBytes(String uuid, String name) throws Exception {
        File file = new File(FileHelper.getFileDefaultPath(), name);
        // The downloaded file must equal, byte for byte, what vrbox.baseurl serves for that video.
        assertArrayEquals(read(new URL(System.getProperty("vrbox.baseurl") + "/files/" + uuid + ".mp4").openStream()),
                read(new FileInputStream(file)));
    }

    private static View row(ListView list, int position) {
        // Rows exist only after the list has laid them out, so this waits for at least position +
        // 1 children.
        Host.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void detailButtonAddsOnceThenOnlyToasts() {
        System.setProperty("vrbox.api.slow", "4096");
        View button = download("v101", "Aurora Night Sky");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_cache_success), ShadowToast.getTextOfLatestToast());
        // The task id is the video's uuid, and the file name starts with the title followed by
        // "(".
        assertEquals("v101", App.manager.getAllTask().get(0).getTaskID());
        assertTrue(App.manager.getAllTask().get(0).getFileName().startsWith("Aurora Night Sky("));

        button.performClick();
        // A second tap while the task is still in the manager only shows a toast and adds no
        // second task.
        assertEquals("视频已添加至我的缓存", ShadowToast.getTextOfLatestToast());
        assertEquals(1, App.manager.getAllTask().size());

        waitFinished(1, 0);
        button.performClick();
        // Once the file is finished and the task has left the manager, a tap reports that the file
        // is already downloaded and adds nothing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_have_down), ShadowToast.getTextOfLatestToast());
        assertTrue(App.manager.getAllTask().isEmpty());
    }

    @Test
    public void stoppedDownloadResumesWithRangeAndFinishes() throws Exception {
        final long[] stoppedAt = {-1};
        final int[] speed = {0};
        App.manager.setAllTaskListener(new DownLoadListener() {
            public void onStart(SQLDownLoadInfo info) {
            }

            public void onProgress(SQLDownLoadInfo info, boolean breakpoint) {
                // Progress must reach listeners on the main looper. The highest speed seen is
                // kept, and v101 is stopped on its first progress event.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                speed[0] = Math.max(speed[0], info.getDownLoadSpeed());
                if (info.getTaskID().equals("v101") && stoppedAt[0] < 0)
                    App.manager.stopTask("v101");
            }

            public void onStop(SQLDownLoadInfo info, boolean breakpoint) {
                // Records how many bytes were saved when the stop happened, for the later resume
                // checks.
                stoppedAt[0] = info.getDownloadSize();
            }

            public void onSuccess(SQLDownLoadInfo info) {
            }

            public void onError(SQLDownLoadInfo info) {
            }
        });
        System.setProperty("vrbox.api.slow", "4096");
        download("v102", "Deep Sea Dive");
        download("v101", "Aurora Night Sky");
        // Both tasks are added. v101 is stopped, and v102 is then expected to finish while v101
        // stays in the manager, giving one finished record and one task left.
        Host.waitFor(() -> stoppedAt[0] >= 0);
        assertTrue(stoppedAt[0] > 0 && speed[0] > 0);
        waitFinished(1, 1);
        // 进程重启：新的管理器从数据库恢复停下的任务
        Robolectric.setupService(DownLoadService.class);
        ((App) RuntimeEnvironment.getApplication()).handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        TaskInfo task = App.manager.getAllTask().get(0);
        assertEquals(1, App.manager.getAllTask().size());
        // The restored task keeps the stopped size, is not running, and is not complete.
        assertEquals(stoppedAt[0], task.getDownFileSize());
        assertFalse(task.isOnDownloading());
        assertTrue(task.getProgress() < 100);

        System.clearProperty("vrbox.api.slow");
        ApiServer.ranges.clear();
        App.manager.startTask("v101");
        waitFinished(2, 0);
        // The resume must request a Range that starts at the saved size, for example bytes=N- when
        // N bytes were saved. It must not fetch the whole file again.
        assertTrue(ApiServer.ranges.toString(), ApiServer.ranges.contains("v101.mp4 bytes=" + stoppedAt[0] + "-"));
        List<SQLDownLoadInfo> done = keeper().getAllFinishInfo();
        for (SQLDownLoadInfo info : done) assertServerBytes(info.getTaskID(), info.getFileName());
        // Once finished, the temporary copy under temp/ is removed.
        assertFalse(new File(FileHelper.getFileDefaultPath(), "temp/" + done.get(0).getFileName()).exists());
    }

    @Test
    public void cacheScreenPausesResumesAndDeletes() throws Exception {
        App.manager.addTask("v104", System.getProperty("vrbox.baseurl") + "/files/v104.mp4", "Desert Caravan(1).mp4", "");
        // v104 is finished first so that the finished list has a row. v103 is then stopped right
        // after being added, so it shows as paused.
        waitFinished(1, 0);
        System.setProperty("vrbox.api.slow", "2048");
        App.manager.addTask("v103", System.getProperty("vrbox.baseurl") + "/files/v103.mp4", "Roller Coaster Rush(1).mp4", "");
        App.manager.stopTask("v103");
        CaCheActivity a = Robolectric.buildActivity(CaCheActivity.class).setup().get();
        ListView downing = (ListView) a.findViewById(R.id.listView), finished = (ListView) a.findViewById(R.id.finishListView);
        assertTrue(Host.texts(row(finished, 0)).contains("Desert Caravan"));
        // 点一下继续，显示进度和速度；再点暂停；全部开始后下载完成
        assertTrue(Host.texts(row(downing, 0)).contains("已暂停\nRoller Coaster Rush"));
        // Tapping a paused row resumes it, and its text then shows a speed in KB/S.
        downing.performItemClick(row(downing, 0), 0, 0);
        Host.waitFor(() -> Host.texts(row(downing, 0)).contains("KB/S"));
        assertTrue(Host.texts(row(downing, 0)).contains("缓存中"));
        // A second tap pauses the task again, both on screen and in the manager.
        downing.performItemClick(row(downing, 0), 0, 0);
        Host.waitFor(() -> Host.texts(row(downing, 0)).contains("已暂停"));
        assertFalse(App.manager.getAllTask().get(0).isOnDownloading());
        System.clearProperty("vrbox.api.slow");
        a.findViewById(R.id.button_start_all).performClick();
        // 下载完成后移到已缓存列表
        Host.waitFor(() -> finished.getAdapter().getCount() == 2 && downing.getAdapter().getCount() == 0);
        assertServerBytes("v103", "Roller Coaster Rush(1).mp4");

        // 左滑删除第一条已缓存：记录和文件都删去
        View menu = ((ViewGroup) row(finished, 0)).getChildAt(0);
        ((ViewGroup) menu).getChildAt(0).performClick();
        assertEquals(1, keeper().getAllFinishInfo().size());
        assertFalse(new File(FileHelper.getFileDefaultPath(), "Desert Caravan(1).mp4").exists());

        // 编辑、全选、删除
        a.findViewById(R.id.top_right_layout).performClick();
        a.findViewById(R.id.button_select_all).performClick();
        a.findViewById(R.id.button_delete).performClick();
        assertTrue(keeper().getAllFinishInfo().isEmpty());
        assertFalse(new File(FileHelper.getFileDefaultPath(), "Roller Coaster Rush(1).mp4").exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_content_layout).getVisibility());
    }

    @Test
    public void tapOnFinishedPlaysItsFile() {
        App.manager.addTask("v105", System.getProperty("vrbox.baseurl") + "/files/v105.mp4", "Space Walk(1).mp4", "");
        waitFinished(1, 0);
        CaCheActivity a = Robolectric.buildActivity(CaCheActivity.class).setup().get();
        ListView finished = (ListView) a.findViewById(R.id.finishListView);
        finished.performItemClick(row(finished, 0), 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Tapping a finished row plays the local file, in mode 1.
        assertEquals(FileHelper.getFileDefaultPath() + "/Space Walk(1).mp4", play.getData().getPath());
        assertEquals(1, play.getIntExtra("mode", 0));
    }
}
