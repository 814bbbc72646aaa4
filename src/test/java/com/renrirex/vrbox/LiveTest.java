/*
 * Tests the live tab, the live detail screen and the live room against ApiServer and the GotyeAPI
 * chat client. requested() checks which paths the server received. Room tests begin with enter(),
 * which logs in and waits until room 10001 is entered and playback runs. member() adds a second
 * client to that room, so its received list shows what the room broadcast. popup() returns the
 * shown PopupWindow's content, which holds the chat and gift controls.
 */
package com.renrirex.vrbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.renrirex.vrbox.activity.AssortVideoActivity;
import com.renrirex.vrbox.activity.MyVideoOnlinePlayActivity;
import com.renrirex.vrbox.activity.VideoDetailActivity;
import com.renrirex.vrbox.fragment.MainOnlineFragment;
import com.renrirex.vrbox.tools.Msg;
import com.renrirex.vrbox.tools.Record;
import com.symerio.vrlib.MDVRLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiServer;

/** The live tab and the live room. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private static boolean requested(String path) {
        // The scan holds the list's own monitor for the whole stream, the same lock a synchronized
        // list uses, so it never overlaps an addition made under that lock.
        synchronized (ApiServer.requests) {
            return ApiServer.requests.stream().anyMatch(r -> r.path.equals(path));
        }
    }

    @Test
    public void liveTabOpensRoomDetailAndMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_online).performClick();
        Fragment online = null;
        // The last MainOnlineFragment found is used. If none exists, online stays null and the
        // next line fails the test with a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MainOnlineFragment) online = f;
        ListView list = (ListView) online.getView().findViewById(R.id.listView);
        // The adapter is only set once the live answers arrive, so its presence marks that loading
        // has finished.
        Host.waitFor(() -> list.getAdapter() != null);
        assertTrue(requested("/videomnt/liveroom/live/banner"));
        // The first row is built fresh with no recycled view and is never attached, but its clicks
        // and texts still work for the checks below.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Host.texts(row).contains("热门直播"));

        ((GridView) row.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Intent detail = DetailPlayerTest.nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // fromWhere 2 marks a live entry; the first live item's uuid, l401, is stored in
        // Record.videoUuid before the start.
        assertEquals(2, detail.getIntExtra("fromWhere", 0));
        assertEquals("l401", Record.videoUuid);

        row.findViewById(R.id.layout_title).performClick();
        Intent more = DetailPlayerTest.nextStarted();
        assertEquals(2, more.getIntExtra("fromWhere", 0));
        // The "more" intent itself is passed in, so the grid screen gets fromWhere 2 and asks for
        // the full live list.
        AssortVideoActivity assort = Robolectric.buildActivity(AssortVideoActivity.class, more).setup().get();
        GridView grid = (GridView) assort.findViewById(R.id.gridview);
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertTrue(requested("/videomnt/liveroom/live/all"));
    }

    @Test
    public void leavingLiveTabBeforeItsAnswersArriveDoesNotCrash() {
        // The counter is created before setup, so the requests made by setup and by the tab click
        // are all counted.
        AtomicInteger pending = Host.pending();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the banner comes, the user leaves, then the recommendations fail on a server that went down
        App.requestQueues.addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED && r.getUrl().endsWith("/live/recommend"))
                ApiServer.stop();
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED && r.getUrl().endsWith("/live/banner") && !main.get().isDestroyed())
                main.pause().stop().destroy();
        });
        // The port is saved now because the listener stops the server mid-test, and finally must
        // restart it at the same address.
        int port = Host.port();
        try {
            main.get().findViewById(R.id.rb_online).performClick();
            // Waiting until every counted request has finished lets the failure callbacks land
            // after main is gone; reaching the end without a crash is the pass.
            Host.waitFor(() -> pending.get() == 0);
            // the banner fails after the user left
            ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
            // The server is still down, so this screen's banner request fails only after the
            // screen is destroyed on the next line.
            other.get().findViewById(R.id.rb_online).performClick();
            other.pause().stop().destroy();
            Host.waitFor(() -> pending.get() == 0);
        } finally {
            ApiServer.start(port);
        }
    }

    @Test
    public void liveDetailPlaysInLiveRoom() {
        VideoDetailActivity a = DetailPlayerTest.detail("l401", 2, "Live: Summer Music Festival");
        // The live path is chosen by fromWhere 2. The request path and the hidden collect checkbox
        // both confirm it.
        assertTrue(requested("/videomnt/liveroom/detail/live"));
        assertEquals(View.GONE, a.findViewById(R.id.checkbox_collect).getVisibility());
        a.findViewById(R.id.layout_img).performClick();
        Intent room = DetailPlayerTest.nextStarted();
        assertEquals(MyVideoOnlinePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10001", room.getStringExtra("roomId"));
        // The play intent carries the room id and the m3u8 stream URL served by ApiServer.
        assertTrue(room.getData().toString().endsWith("/files/l401.m3u8"));
    }

    /** A live room screen, once its chat client is in room 10001. */
    private static ActivityController<MyVideoOnlinePlayActivity> enter() {
        DetailPlayerTest.login();
        // The listener is added before the activity is built so the enter callback cannot be
        // missed; only result code 0 counts as entered.
        final boolean[] entered = new boolean[1];
        GotyeAPI.getInstance().addListener(new GotyeDelegate() {
            @Override
            public void onEnterRoom(int code, GotyeRoom room) {
                entered[0] = code == 0;
            }
        });
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyVideoOnlinePlayActivity.class)
                .setData(Uri.parse(Host.api() + "/files/l401.m3u8")).putExtra("roomId", "10001");
        ActivityController<MyVideoOnlinePlayActivity> c = Robolectric.buildActivity(MyVideoOnlinePlayActivity.class, i).setup();
        // The screen is returned only when both the chat entry and the media player report ready.
        Host.waitFor(() -> entered[0] && c.get().getMediaPlayerWrapper().isPlaying());
        return c;
    }

    /** A second member of room 10001; its received texts go to the list. */
    private static GotyeAPI member(List<String> received) {
        // A new GotyeAPI object rather than getInstance() makes this a separate client from the
        // one the activity uses.
        GotyeAPI other = new GotyeAPI();
        other.init(RuntimeEnvironment.getApplication(), "key");
        other.addListener(new GotyeDelegate() {
            @Override
            public void onReceiveMessage(GotyeMessage message) {
                received.add(message.getText());
            }
        });
        other.login("other-member", null);
        GotyeRoom room = new GotyeRoom();
        room.setRoomID(10001);
        other.enterRoom(room);
        return other;
    }

    private static View popup() {
        // The latest popup the application showed must still be showing, or the assertion fails.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    @Test
    public void liveRoomIsFlatInPortraitAndVrInLandscape() {
        ActivityController<MyVideoOnlinePlayActivity> c = enter();
        // The renderer is taken before the rotation and checked after it, so the test expects the
        // same renderer object to change mode.
        MDVRLibrary vr = DetailPlayerTest.renderer(c.get());
        assertFalse(c.get().isVRMode());
        assertFalse(vr.isRenderCustomMenuShow());
        assertEquals(View.VISIBLE, popup().findViewById(R.id.scrollView).getVisibility());
        assertEquals(8, vr.getRenderMenus().size());

        // "+land" adds landscape to the current qualifiers, and configurationChange delivers the
        // new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertTrue(c.get().isVRMode());
        assertTrue(vr.isRenderMenuShow() && vr.isRenderCustomMenuShow());
        assertEquals(View.GONE, popup().findViewById(R.id.scrollView).getVisibility());
        assertTrue(vr.pickMenu("0"));
        // Picking menu "0" queues a gift animation, whose file is checked as the last entry in the
        // renderer's animation list.
        assertEquals("bigview/gift_big_bingkuai.png", vr.getAnimations().get(vr.getAnimations().size() - 1).file);
    }

    @Test
    public void chatSendsAndShowsMessagesAndBarrage() {
        MyVideoOnlinePlayActivity a = enter().get();
        List<String> received = new CopyOnWriteArrayList<>();
        GotyeAPI other = member(received);
        View pop = popup();
        View chat = pop.findViewById(R.id.layout_content);

        ((EditText) pop.findViewById(R.id.editText)).setText("大家好");
        pop.findViewById(R.id.text_send).performClick();
        // The sender's own message appears in the chat at once, without waiting; the other member
        // receives it only later, hence the wait.
        assertTrue(Host.texts(chat).contains("大家好"));
        Host.waitFor(() -> received.contains("大家好"));

        GotyeRoom room = new GotyeRoom();
        room.setRoomID(10001);
        GotyeMessage hello = GotyeMessage.createTextMessage(room, "欢迎光临");
        // The extra data built by Msg carries the sender name, and the chat shows that name on the
        // line above the text.
        hello.putExtraData(new Msg().creatExtraData("主播", "0", "").getBytes());
        other.sendMessage(hello);
        Host.waitFor(() -> Host.texts(chat).contains("主播\n欢迎光临"));
        // Messages whose extra data is "{}" or not JSON must not appear. They are checked only
        // after a later message has shown up, so by then they have been handled.
        for (String extra : new String[]{"{}", "not json"}) {
            GotyeMessage odd = GotyeMessage.createTextMessage(room, "不显示");
            odd.putExtraData(extra.getBytes());
            other.sendMessage(odd);
        }
        GotyeMessage quoted = GotyeMessage.createTextMessage(room, "引号");
        // A name containing double quotes checks that the extra data keeps it intact, shown
        // exactly as sent above the text.
        quoted.putExtraData(new Msg().creatExtraData("\"主播\"", "0", "").getBytes());
        other.sendMessage(quoted);
        Host.waitFor(() -> Host.texts(chat).contains("\"主播\"\n引号"));
        assertFalse(Host.texts(chat).contains("不显示"));

        ((CheckBox) pop.findViewById(R.id.checkBox_barrage)).setChecked(true);
        ((EditText) pop.findViewById(R.id.editText)).setText("弹幕来了");
        pop.findViewById(R.id.text_send).performClick();
        // With the barrage box checked, sending also adds the text to the renderer's barrage list
        // immediately, as its newest entry.
        List<com.symerio.vrlib.DanmaKuInfo> barrage = DetailPlayerTest.renderer(a).getDanmaKuMessages();
        assertEquals("弹幕来了", barrage.get(barrage.size() - 1).message);
        Host.waitFor(() -> received.contains("弹幕来了"));
    }

    @Test
    public void giftsShowInChatAndReachRenderer() {
        MyVideoOnlinePlayActivity a = enter().get();
        List<String> received = new CopyOnWriteArrayList<>();
        member(received);
        View pop = popup();
        MDVRLibrary vr = DetailPlayerTest.renderer(a);

        pop.findViewById(R.id.img_gift).performClick();
        GridView gifts = (GridView) pop.findViewById(R.id.myGridView_gift);
        // Gift position 7 is built through the adapter, and clicking its checkbox selects it; that
        // gift's animation is "rocket".
        gifts.getAdapter().getView(7, null, gifts).findViewById(R.id.checkBox_gift).performClick();
        pop.findViewById(R.id.text_gift_send).performClick();
        assertEquals("rocket", vr.getAnimations().get(vr.getAnimations().size() - 1).file);
        assertTrue(Host.texts(pop.findViewById(R.id.layout_content)).contains("送了一个"));
        Host.waitFor(() -> received.contains("送了一个"));
    }

    @Test
    public void leavingEndsChatAndPlayback() {
        ActivityController<MyVideoOnlinePlayActivity> c = enter();
        popup().findViewById(R.id.img_back).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // After destroy, the shared client's login user has an empty name, and the player is no
        // longer playing.
        assertEquals("", GotyeAPI.getInstance().getLoginUser().getName());
        assertFalse(c.get().getMediaPlayerWrapper().isPlaying());
    }
}
