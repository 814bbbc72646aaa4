/*
 * Binds a list of TaskInfo download tasks to cached-item rows for CaCheActivity. Each row shows
 * the name, a progress bar, a downloaded/total size label, a thumbnail loaded by Glide, and a
 * status overlay. In edit mode each row also shows a checkbox. Ticking a checkbox writes isChoose
 * back into the task and calls activity.changeView(). addItem and setListdata change the backing
 * list and invalidate the view.
 */
package com.renrirex.vrbox.fileDownLoad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.activity.CaCheActivity;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.Recycle;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
    private ArrayList<TaskInfo> listdata = new ArrayList<TaskInfo>();

    private DownLoadManager downLoadManager = null;
    private Context mcontext = null;
    private boolean IsEdit = false;
    private CaCheActivity activity;

    public ArrayList<TaskInfo> getListdata() {
        return listdata;
    }

    public ListAdapter(CaCheActivity ac, Context context, DownLoadManager downLoadManager, ArrayList<TaskInfo> listdata, boolean IsEdit) {
        this.mcontext = context;
        this.downLoadManager = downLoadManager;
        // The caller's list is kept by reference, so later changes to it through getListdata
        // appear in the rows.
        this.listdata = listdata;
        this.IsEdit = IsEdit;
        this.activity = ac;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    /**
     * Every row reports id 0, so row ids cannot tell tasks apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views in the convertView tag, so a recycled row skips findViewById.
     */
    static class Holder {
        TextView fileName = null;
        TextView textProgress = null;
        ProgressBar fileProgress = null;
        CheckBox checkbox = null;
        ImageView imageView = null;
        RelativeLayout convert_layout = null;
        TextView convert_text = null;
        ImageView img_pass_down = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_cache, null);
            holder.fileName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.textProgress = (TextView) convertView.findViewById(R.id.size);
            holder.fileProgress = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.convert_layout = (RelativeLayout) convertView.findViewById(R.id.cover_layout);
            holder.convert_text = (TextView) convertView.findViewById(R.id.cover_text);

            holder.img_pass_down = (ImageView) convertView.findViewById(R.id.img_pass_down);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.fileName.setText(Get.getSplitName(listdata.get(position).getFileName()));
        holder.fileProgress.setProgress(ListAdapter.this.listdata.get(position).getProgress());
        // Builds the label as downloaded size, a slash, then total size, with both values
        // formatted by Get.getChangeSize.
        String size = Get.getChangeSize(ListAdapter.this.listdata.get(position).getDownFileSize()) + "/" + Get.getChangeSize(listdata.get(position).getFileSize());
        holder.textProgress.setText(size);
        Glide.with(mcontext).load(listdata.get(position).getImgUrl()).// 加载图片
                placeholder(R.drawable.default_video). // 正在加载中的图片
                centerCrop().
                animate(R.anim.gradually_show).
                into(holder.imageView);
        Recycle.ImageDrawable(holder.imageView);
        // Active downloads show the caching overlay. Stopped tasks at exactly 100 progress hide
        // it. Any other stopped task, for example one at 40, shows the paused overlay instead.
        if (listdata.get(position).isOnDownloading()) {
            holder.convert_text.setVisibility(View.VISIBLE);
            holder.convert_layout.setVisibility(View.VISIBLE);
            holder.convert_text.setText(R.string.cacheing);
            holder.img_pass_down.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.downing));
        } else {
            if (listdata.get(position).getProgress() == 100) {
                holder.convert_text.setVisibility(View.GONE);
                holder.convert_layout.setVisibility(View.GONE);
            } else {
                holder.convert_text.setVisibility(View.VISIBLE);
                holder.convert_layout.setVisibility(View.VISIBLE);
                holder.convert_text.setText(R.string.passing);
                holder.img_pass_down.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.passing));
            }
        }
        // Visibility and checked state are set on every bind, because a recycled row would
        // otherwise keep the previous item's state.
        if (IsEdit) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        if (listdata.get(position).isChoose) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // The listener is replaced on each bind, so a recycled checkbox updates the task at the
        // current position rather than the old one.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listdata.get(position).isChoose = holder.checkbox.isChecked();
                activity.changeView();

            }
        });
        return convertView;
    }

    public void addItem(TaskInfo task) {
        listdata.add(task);
        // Appends to the same list the adapter was given, then invalidates so the list redraws.
        notifyDataSetInvalidated();
    }


    public void setListdata(ArrayList<TaskInfo> listdata) {
        this.listdata = listdata;
        notifyDataSetInvalidated();
    }


}
