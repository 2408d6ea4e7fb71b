/*
 * Shows one row per note with its title and a download-state icon, and starts a PDF download when
 * a row without a task is tapped. convert looks up an existing task in the shared DownloadManager,
 * ties a NoteDownloadListener to it and tags the state view with that task. refresh maps a task's
 * status to an icon and is called both from convert and from the listener's onRefresh. The view
 * tag is the state shared by binding, clicks and download callbacks. Before a new download starts,
 * saveTeacherInfo records its id, teacher and title in a JSON array kept through SpUtil.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.listener.NoteDownloadListener;
import com.branodex.zongjieclientandroid.model.ClassData;
import com.branodex.zongjieclientandroid.model.NodeAdapterRef;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotePagerAdapter extends BaseQuickAdapter<ClassData, BaseViewHolder> {
    Context context;
    /**
     * Fetched once in the constructor with the application context rather than the context passed
     * in.
     */
    DownloadManager downloadManager;
    /**
     * Teacher name written into each new download record by saveTeacherInfo; until setTeachers is
     * called it is null, which is stored as an empty teacher_name.
     */
    private String teachers;

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }

    public NotePagerAdapter(Context context, int layoutResId, @Nullable List<ClassData> data) {
        super(layoutResId, data);
        this.context = context;
        downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassData item) {
        helper.setText(R.id.tv_title, item.title);
        // A task is found only if its id equals the hashCode of the note's URL; a null or empty
        // URL looks up id 0.
        int taskId = TextUtils.isEmpty(item.dataUrl) ? 0 : item.dataUrl.hashCode();
        final DownloadInfo task = downloadManager.getDownloadById(taskId);
        if (task != null) {
            // NodeAdapterRef carries both the holder to redraw and the task to compare against
            // that holder's tag.
            NodeAdapterRef nodeAdapterRef = new NodeAdapterRef();
            nodeAdapterRef.holder = helper;
            nodeAdapterRef.data = task;
            // The listener holds the row and task only through a SoftReference, so a pending
            // download does not keep the holder alive. onRefresh does nothing once that reference
            // is cleared, or once the row shows another note (its tag is then another task).
            task.setDownloadListener(new NoteDownloadListener(new SoftReference<Object>(nodeAdapterRef)) {
                @Override
                public void onRefresh() {
                    if (getUserTag() != null && getUserTag().get() != null){
                        NodeAdapterRef data = (NodeAdapterRef) getUserTag().get();
                        if (data.holder.getView(R.id.ll_download_state).getTag() == data.data) {
                            refresh(data.holder, data.data);
                        }
                    }
                }
            });
        }else {
            // With no task recorded, any PDF at the URL's MD5-named path is deleted. Without this,
            // the click handler would see the file exist and never download it again, while the
            // row shows the not-started icon.
            String path = FileUtil.getAzjNoteDownloadDir(context).concat("/") + MD5Utils.getMD5String(item.dataUrl) + ".pdf";
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }

        // refresh(helper, null) shows the not-started icon. The tag set next is what onRefresh
        // compares against and what the click handler reads; null means this row has no task.
        refresh(helper, task);
        helper.getView(R.id.ll_download_state).setTag(task);
        helper.getView(R.id.ll_download_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // Only a row with no task reacts, so taps on a row that is waiting, downloading,
                // paused, finished or failed do nothing here.
                if (tag == null){
                    String path = FileUtil.getAzjNoteDownloadDir(context).concat("/") + MD5Utils.getMD5String(item.dataUrl) + ".pdf";
                    File f = new File(path);
                    // If the PDF is already on disk the tap is ignored, with no toast and no new
                    // task.
                    if (!f.exists()) {
                        // The task is built from the note URL and the same MD5-named path that
                        // convert checks, and its listener is wired the same way as in convert.
                        DownloadInfo task = new DownloadInfo.Builder().setUrl(item.dataUrl).setPath(path).build();
                        NodeAdapterRef nodeAdapterRef = new NodeAdapterRef();
                        nodeAdapterRef.holder = helper;
                        nodeAdapterRef.data = task;
                        task.setDownloadListener(new NoteDownloadListener(new SoftReference<Object>(nodeAdapterRef)) {
                            @Override
                            public void onRefresh() {
                                if (getUserTag() != null && getUserTag().get() != null){
                                    NodeAdapterRef data = (NodeAdapterRef) getUserTag().get();
                                    if (data.holder.getView(R.id.ll_download_state).getTag() == data.data) {
                                        refresh(data.holder, data.data);
                                    }
                                }
                            }
                        });
                        // The record is stored before the download starts and is keyed by the new
                        // task's id; an id already in the array is not added twice.
                        saveTeacherInfo(String.valueOf(task.getId()), teachers, item.title);
                        ToastManager.getInstance(context).showResource(R.string.note_download_tip);
                        // Tagging the view before download() means the listener's tag check
                        // already matches when the first callbacks arrive, and a second tap sees a
                        // non-null tag and does nothing.
                        v.setTag(task);
                        downloadManager.download(task);
                    }
                }
            }
        });
    }

    /**
     * Resets the label colour, then picks the icon from the task status; a null task shows the
     * not-started icon, and a status not listed below leaves the current icon in place.
     */
    public void refresh(BaseViewHolder holder, DownloadInfo data) {
        ((TextView) holder.getView(R.id.download_state_tv)).setTextColor(context.getResources().getColor(R.color
                .c999));
        if (data == null) {
            holder.setImageResource(R.id.download_state_iv, R.drawable
                    .download_pre_start);
        } else {
            final int status = data.getStatus();
            switch (status) {
                case DownloadInfo.STATUS_NONE: {
                    holder.setImageResource(R.id.download_state_iv, R.drawable
                            .download_pre_start);
                    break;
                }
                case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                case DownloadInfo.STATUS_DOWNLOADING: {
                    //正在下载
                    holder.setImageResource(R.id.download_state_iv, R.drawable
                            .download_doing);
                    break;
                }
                case DownloadInfo.STATUS_WAIT: {
                    //等待下载
                    holder.setImageResource(R.id.download_state_iv, R.drawable
                            .download_waiting);
                    break;
                }
                case DownloadInfo.STATUS_PAUSED: {
                    //暂停
                    holder.setImageResource(R.id.download_state_iv, R.drawable.download_pause);
                    break;
                }
                case DownloadInfo.STATUS_COMPLETED: {
                    // Status 5 shows the finished icon only while the file at data.getPath() still
                    // exists. Otherwise the task goes to downloadManager.remove and the row falls back
                    // to the not-started icon.
                    if (new File(data.getPath()).exists()) {
                        holder.setImageResource(R.id.download_state_iv, R.drawable
                                .download_finish);
                    } else {
                        downloadManager.remove(data);
                        holder.setImageResource(R.id.download_state_iv, R.drawable
                                .download_pre_start);
                    }
                    break;
                }
                case DownloadInfo.STATUS_ERROR: {
                    holder.setImageResource(R.id.download_state_iv, R.drawable
                            .download_failed);
                    break;
                }
                // Status 7 is handled like STATUS_NONE and shows the not-started icon.
                case 7: {
                    holder.setImageResource(R.id.download_state_iv, R.drawable
                            .download_pre_start);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Adds one object with id, teacher_name, period_name and type to the array stored under
     * SpUtil.SP_DOWNLOAD_PLAY unless an entry with the same id is already there, then writes the
     * array back. A null or empty name or title is stored as an empty string.
     */
    private void saveTeacherInfo(String id, String name, String title) {
        String string = SpUtil.getString(SpUtil.SP_DOWNLOAD_PLAY);
        JSONArray object = null;
        // An empty stored string starts a new array; text that fails to parse leaves object null.
        if (TextUtils.isEmpty(string)) {
            object = new JSONArray();
        } else {
            try {
                object = new JSONArray(string);
            } catch (JSONException e) {
            }
        }
        boolean isSave = false;
        if (object != null) {
            // Ids are compared as strings, so a task id of 123 passed in as "123" matches a stored
            // "123" and nothing is added.
            for (int i = 0; i < object.length(); i++) {
                JSONObject item = object.optJSONObject(i);
                String id1 = item.optString("id");
                if (id1.equals(id)) {
                    isSave = true;
                    break;
                }
            }
            if (!isSave) {
                JSONObject item = new JSONObject();
                try {
                    item.put("id", id);
                    if (!TextUtils.isEmpty(name))
                        item.put("teacher_name", name);
                    else
                        item.put("teacher_name", "");

                    if (!TextUtils.isEmpty(title))
                        item.put("period_name", title);
                    else
                        item.put("period_name", "");
                    //2代表笔记
                    item.put("type", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                object.put(item);
            }
        }
        // The array is written back even when the id was already present, in which case its
        // content is unchanged.
        SpUtil.saveString(SpUtil.SP_DOWNLOAD_PLAY, object.toString());
    }
}
