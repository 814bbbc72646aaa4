/*
 * Lists every video file found under external storage and opens the tapped one in
 * MyVideoPlayerActivity. setDefault binds the adapter to the still-empty videoList, then starts a
 * worker thread that walks the storage tree into a separate list. Only the UI thread copies that
 * list into videoList and refreshes the adapter, so the adapter's list never changes from the
 * worker. Tapping a row sends the file's absolute path as the intent data, along with the
 * automatic view mode.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.base.CommonAdapter;
import com.renrirex.vrbox.base.ViewHolder;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.Record;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地播放：列出手机存储中的视频文件，点击后用播放器播放
 */
public class LocalPlayActivity extends BaseActivity {

    private LinearLayout top_left;
    private TextView top_center;
    private RelativeLayout top_right;
    private ListView listView;
    private TextView text_no_content;
    /**
     * Shared by reference with the adapter. It is changed only on the UI thread, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<File> videoList = new ArrayList<>();
    private CommonAdapter<File> adapter;

    @Override
    protected void init() {
        setContentView(R.layout.activity_local_play);
    }

    @Override
    protected void findView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_center = (TextView) findViewById(R.id.top_center);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        listView = (ListView) findViewById(R.id.listView);
        text_no_content = (TextView) findViewById(R.id.text_no_content);
    }

    @Override
    protected void setDefault() {
        top_center.setText(R.string.local_play);
        top_right.setVisibility(View.INVISIBLE);
        adapter = new CommonAdapter<File>(this, videoList, R.layout.item_local_video) {
            @Override
            public void convert(ViewHolder helper, File item) {
                TextView text_name = helper.getView(R.id.text_name);
                TextView text_size = helper.getView(R.id.text_size);
                text_name.setText(item.getName());
                // Get.getChangeSize formats the byte count from length() into the size text on the
                // row.
                text_size.setText(Get.getChangeSize(item.length()));
            }
        };
        listView.setAdapter(adapter);
        // 遍历存储较慢，放在后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results collect in a local list, so the worker never writes to videoList while
                // the list view may be reading it.
                final List<File> found = new ArrayList<>();
                findVideos(Environment.getExternalStorageDirectory(), found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoList.clear();
                        videoList.addAll(found);
                        adapter.notifyDataSetChanged();
                        // Shows the empty message only when the scan found nothing, for example
                        // when there are no readable folders or no names that Get.isVideo accepts.
                        text_no_content.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Depth-first walk that adds to found every non-hidden file whose name Get.isVideo accepts. It
     * recurses into every non-hidden directory, so the recursion grows as deep as the folder tree.
     */
    private void findVideos(File dir, List<File> found) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path it cannot list, which quietly ends this branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // 跳过隐藏目录和文件
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findVideos(file, found);
            } else if (Get.isVideo(file.getName())) {
                found.add(file);
            }
        }
    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 与缓存界面播放已下载文件相同：独立播放
                Record.videoTypeName = videoList.get(position).getName();
                Intent intent = new Intent(LocalPlayActivity.this, MyVideoPlayerActivity.class);
                // A bare absolute path parsed as a Uri, so the player receives a path with no
                // scheme.
                intent.setData(Uri.parse(videoList.get(position).getAbsolutePath()));
                intent.putExtra("mode", MyVideoPlayerActivity.ViewModeAUTO);
                startActivity(intent);
            }
        });
    }
}
