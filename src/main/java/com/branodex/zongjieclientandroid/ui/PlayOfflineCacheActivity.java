/*
 * Shows the offline cache screen. The rows list finished downloads of two kinds: playback videos
 * from PlaybackDownloader (DownloadInfoMode) and note files from the downloader library's
 * DownloadManager (DownloadInfo). A non-selectable header above them sums up every download still
 * in progress. Both lists are rebuilt from the two sources on create, on resume, after deletions
 * and when a tracked download completes, while onResume attaches progress listeners that patch
 * in-progress entries and redraw the header. Titles and teacher names come from a JSON array in
 * SpUtil, matched by id. Edit mode shows row checkboxes that fill mRemoveList, and delete removes
 * those items on a worker thread and then refreshes on the main thread.
 */
package com.branodex.zongjieclientandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.zalrerex.sdk.offline.PlaybackDownloader;
import com.zalrerex.sdk.offline.http.DownLoadManager;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.listener.NoteDownloadListener;
import com.branodex.zongjieclientandroid.model.NodeAdapterRef;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter rows come only from mDownloadList. In-progress items never get their own row; they are
 * shown together in one header row.
 */
public class PlayOfflineCacheActivity extends BaseActivity {

    private static final String TAG = PlayOfflineCacheActivity.class.getName();
    /**
     * Used by the download observers to log each progress callback.
     */
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    /**
     * Bottom bar holding select-all and delete; visible only in edit mode.
     */
    @BindView(R.id.bottom_menu_layout)
    View bottom_menu_layout;
    @BindView(R.id.select_all)
    CheckBox cb_select_all;
    /**
     * Visible while the delete thread runs, and hidden again in its main-thread callback.
     */
    @BindView(R.id.pb_delete)
    ProgressBar pb_delete;
    /**
     * Shown only when both the finished and in-progress lists are empty.
     */
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.btn_delete)
    TextView tv_delete;
    /**
     * Switches between the manage and cancel labels as edit mode toggles.
     */
    @BindView(R.id.tv_editor)
    TextView tv_editor;
    @BindView(R.id.lv_playList)
    ListView lv_playList;
    /**
     * Hidden whenever there are no finished items, even if downloads are still in progress.
     */
    @BindView(R.id.rl_editor_s)
    RelativeLayout rlEditor;

    /**
     * Read by getView to show or hide row checkboxes, so each change must be followed by an
     * adapter refresh.
     */
    private boolean mIsShow = false;

    private DownLoadListAdapter mAdapter;

    /**
     * Flipped on each click of the select-all box rather than read from the box's checked state,
     * and reset after a delete or when edit mode ends.
     */
    private boolean mIsSelectAll = false;
    //已完成列表
    private List<Object> mDownloadList = new ArrayList<>();
    //下载中列表
    private List<Object> mDownloadingList = new ArrayList<>();
    /**
     * Created in initView and mixes both item types; membership is tested by id through isContain
     * rather than by reference.
     */
    private ArrayList<Object> mRemoveList;

    //下载中title
    private TextView mDownloadingTitleTv;
    /**
     * Shows a percentage (max 100) of the bytes finished across all in-progress items.
     */
    private ProgressBar mDownloadingPb;
    /**
     * Header row for in-progress items; tapping it opens PlayDownloadingActivity.
     */
    private View mDownloadingItemView;
    private View mGroupDowningView;
    private View mGroupDownedView;

    /**
     * Stays null if the preference is empty or fails to parse. Each element is matched on its "id"
     * string and supplies "period_name" and "teacher_name".
     */
    private JSONArray mDownloadJarr;
    /**
     * Added as a non-selectable list header, so it shifts list positions by one.
     */
    private View mHeader;

    private boolean mIsEdit = false;

    /**
     * Must be assigned before setDownloadList or setDownloadingList runs, because both query it.
     */
    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init builds the lists and the manager that initView's header
        // rendering reads, and initEvent needs cb_select_all, which is bound in initView.
        init();
        initView();
        initEvent();
    }

    private void init() {
        // The downloader singleton is initialized only once, with the application context.
        if(!PlaybackDownloader.getInstance().isInited())
            PlaybackDownloader.getInstance().init(getApplicationContext());

        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        setDownloadList();
        setDownloadingList();
        String downloadInfo = SpUtil.getString(SpUtil.SP_DOWNLOAD_PLAY);
        // With an empty preference, or when parsing throws and the trace is printed, mDownloadJarr
        // stays null and every title lookup falls back to the item's own data.
        if(!TextUtils.isEmpty(downloadInfo)){
            try {
                mDownloadJarr = new JSONArray(downloadInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilt from scratch on each call; clearing first keeps repeated calls from duplicating
     * rows. Finished video items come first, then the downloadManager.findAllDownloaded() items. A null list
     * contributes nothing.
     */
    private void setDownloadList(){
        mDownloadList.clear();
        List<DownloadInfoMode> downloadList = PlaybackDownloader.getInstance().getDownloadList();
        List<DownloadInfo> downloadedList = downloadManager.findAllDownloaded();

        if(downloadList != null){
            for (DownloadInfoMode mode: downloadList) {
                // state 5: download completed
                if(mode.state == 5){
                    mDownloadList.add(mode);
                }
            }
        }
        if(downloadedList != null){
            mDownloadList.addAll(downloadedList);
        }
    }

    /**
     * Follows the same pattern as setDownloadList: it clears the list, adds video items in states
     * 1 to 4, then appends every note that findAllDownloading returns. A null source adds nothing.
     */
    private void setDownloadingList(){
        mDownloadingList.clear();
        List<DownloadInfoMode> downloadList = PlaybackDownloader.getInstance().getDownloadList();
        List<DownloadInfo> downloadingList = downloadManager.findAllDownloading();

        if(downloadList != null){
            for (DownloadInfoMode mode: downloadList) {
                // states 1 to 4: download not yet finished
                if(mode.state == 1
                        || mode.state == 2
                        || mode.state == 3
                        || mode.state == 4){
                    mDownloadingList.add(mode);
                }
            }
        }
        if(downloadingList != null){
            mDownloadingList.addAll(downloadingList);
        }
    }

    /**
     * Fills the header with a comma-joined list of in-progress titles and one combined progress
     * value. For example, a video titled A with 30 of 100 done plus an unmatched note with 20 of
     * 100 gives "A,笔记等" and progress 50/200*100 = 25.
     */
    private void setDownloadingDisplay(){
        StringBuilder sb = new StringBuilder();
        int downloadingCount = mDownloadingList.size();
        float finishSize = 0.0f;
        float totalSize = 0.0f;
        // With no in-progress items, both the in-progress group title and its row are hidden.
        if(downloadingCount > 0){
            for (int i = 0; i < downloadingCount; i++) {
                Object object = mDownloadingList.get(i);
                if(object instanceof DownloadInfoMode){
                    DownloadInfoMode mode = (DownloadInfoMode) object;
                    finishSize += mode.finishSize;
                    totalSize += mode.totalSize;
                    String title = null;
                    if(mDownloadJarr != null){
                        for (int j = 0; j < mDownloadJarr.length(); j++) {
                            JSONObject jo = mDownloadJarr.optJSONObject(j);
                            // Video ids are compared as strings directly. Note ids are converted
                            // with String.valueOf before the comparison.
                            if(jo.optString("id").equals(mode.id)){
                                title = jo.optString("period_name");
                                break;
                            }
                        }
                    }
                    // A matching JSON title wins; otherwise the video's own title is used.
                    if(title != null){
                        sb.append(title);
                    }else{
                        sb.append(mode.title);
                    }
                    // The separator goes only between entries, never after the last one.
                    if(i != downloadingCount - 1){
                        sb.append(",");
                    }
                }else if(object instanceof DownloadInfo){
                    DownloadInfo noteDownloadEntity = (DownloadInfo) object;
                    finishSize += noteDownloadEntity.getProgress();
                    totalSize += noteDownloadEntity.getSize();
                    String title = null;
                    if(mDownloadJarr != null){
                        for (int j = 0; j < mDownloadJarr.length(); j++) {
                            JSONObject jo = mDownloadJarr.optJSONObject(j);
                            if(jo.optString("id").equals(String.valueOf(noteDownloadEntity.getId()))){
                                title = jo.optString("period_name");
                                break;
                            }
                        }
                    }
                    // Notes have no title of their own, so an unmatched note shows the fixed label
                    // "笔记".
                    if(title != null){
                        sb.append(title);
                    }else{
                        sb.append("笔记");
                    }
                    if(i != downloadingCount - 1){
                        sb.append(",");
                    }
                }

            }
            // The "等" suffix is added only when more than one item is in progress.
            if(downloadingCount > 1)
                sb.append("等");
            mDownloadingTitleTv.setText(sb.toString());
            mDownloadingPb.setMax(100);
            // The value is truncated to an int percentage; for example, 50 finished of 200 total
            // gives 25.
            int currProgress = (int) ((finishSize * 1.0f / totalSize * 1.0f) * 100);
            mDownloadingPb.setProgress(currProgress);

            mGroupDowningView.setVisibility(View.VISIBLE);
            mDownloadingItemView.setVisibility(View.VISIBLE);
        }else{
            mGroupDowningView.setVisibility(View.GONE);
            mDownloadingItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the finished-group title only when at least one finished item exists.
     */
    private void setDownloadedTitle(){
        int itemCount = mDownloadList.size();
        if(itemCount > 0){
            mGroupDownedView.setVisibility(View.VISIBLE);
        }else{
            mGroupDownedView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The layout must be set before ButterKnife.bind, or the bound fields would have no views
        // to resolve.
        setContentView(R.layout.activity_play_offline_cache);
        ButterKnife.bind(this);
        tv_editor.setText(R.string.manage);
        mIsEdit = false;

        // Inflated without a parent because ListView attaches it as a header.
        mHeader = LayoutInflater.from(this).inflate(R.layout.offline_cache_lv_header, null);
        mDownloadingTitleTv = mHeader.findViewById(R.id.tv_dowloading);
        mDownloadingPb = mHeader.findViewById(R.id.progressBar);
        mGroupDownedView = mHeader.findViewById(R.id.tv_title_downloaded);
        mGroupDowningView = mHeader.findViewById(R.id.tv_title_downloading);
        mDownloadingItemView = mHeader.findViewById(R.id.downloading_item);
        mDownloadingItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayOfflineCacheActivity.this, PlayDownloadingActivity.class);
                startActivity(intent);
            }
        });
        // Header contents are filled from the lists that init already built, before the header is
        // attached.
        setDownloadingDisplay();

        setDownloadedTitle();

        // Passing false for isSelectable keeps header taps from reaching the item click listener.
        lv_playList.addHeaderView(mHeader, null, false);

        mAdapter = new DownLoadListAdapter();
        lv_playList.setAdapter(mAdapter);
        // Created here, so the delete, edit and select-all handlers depend on initView having run.
        mRemoveList = new ArrayList<>();

        updateButtonsVisible();

        lv_playList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the adapter's getItemId, which is the data position, so the
                // header offset does not matter. The header reports id -1, and this guard drops
                // it.
                if(id < 0 || id >= mDownloadList.size()){
                    return ;
                }
                Object object = mDownloadList.get((int) id);
                // A video opens playback. A note opens NoteDetailActivity with its local path and
                // its URI.
                if(object instanceof DownloadInfoMode){
                    DownloadInfoMode downloadInfoMode = (DownloadInfoMode) object;
                    play(downloadInfoMode);
                }else if(object instanceof DownloadInfo){
                    String title = "";
                    String teachersName = "";
                    DownloadInfo noteDownloadEntity = (DownloadInfo) object;
                    if(mDownloadJarr != null){
                        for (int j = 0; j < mDownloadJarr.length(); j++) {
                            JSONObject jo = mDownloadJarr.optJSONObject(j);
                            if(jo.optString("id").equals(String.valueOf(noteDownloadEntity.getId()))){
                               title = jo.optString("period_name");
                               teachersName = jo.optString("teacher_name");
                               break;
                            }
                        }
                    }
                    // Title and teacher name stay empty strings when no JSON entry matches the
                    // note id.
                    Intent it = new Intent(PlayOfflineCacheActivity.this, NoteDetailActivity.class);
                    it.putExtra("extra_title", title);
                    it.putExtra("extra_sub_title", "");
                    it.putExtra("extra_path", noteDownloadEntity.getPath());
                    it.putExtra("extra_url", noteDownloadEntity.getUri());
                    it.putExtra("extra_teachers", teachersName);
                    startActivity(it);
                }
            }
        });

        checkAndSetEmptyView();
    }

    /**
     * Only finished items count, because only they can be selected and deleted.
     */
    private void updateButtonsVisible() {
        if(mDownloadList == null || mDownloadList.size() == 0){
            rlEditor.setVisibility(View.GONE);
        }else{
            rlEditor.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        // The box is set explicitly to match mIsSelectAll. Select-all copies every finished item
        // into mRemoveList, and the redraw re-checks rows through isContain.
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    mRemoveList.clear();
                    mRemoveList.addAll(mDownloadList);
                    cb_select_all.setChecked(true);
                } else {
                    mRemoveList.clear();
                    cb_select_all.setChecked(false);
                }
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Leaving edit mode clears the selection and select-all; entering it only reveals checkboxes
     * and the bottom bar. mIsEdit is flipped last, so the branch reads the old state.
     */
    @OnClick
    public void edit() {
        if(mIsEdit){
            tv_editor.setText(R.string.manage);
            mRemoveList.clear();
            bottom_menu_layout.setVisibility(View.GONE);
            mIsShow = false;
            mIsSelectAll = false;
            cb_select_all.setChecked(false);
            mAdapter.notifyDataSetChanged();
        }else {
            tv_editor.setText(R.string.cancel);
            mIsShow = true;
            bottom_menu_layout.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        mIsEdit = !mIsEdit;
    }

    /**
     * With nothing selected, it shows the "请选中视频" toast and deletes nothing.
     */
    @OnClick
    public void tv_delete() {
        if (mRemoveList != null && mRemoveList.size() == 0) {
            ToastManager.getInstance(PlayOfflineCacheActivity.this).showText("请选中视频");
            return;
        }

        pb_delete.setVisibility(View.VISIBLE);
        // Deletion runs off the main thread. All view changes are posted back through
        // runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < mRemoveList.size(); i++) {
                    if(mRemoveList.get(i) instanceof DownloadInfoMode){
                        DownloadInfoMode downloadInfoMode = (DownloadInfoMode) mRemoveList.get(i);
                        // A video is deleted by id, and then its progress observer for that id is
                        // removed.
                        PlaybackDownloader.getInstance().deleteDownload(downloadInfoMode.id);
                        PlaybackDownloader.getInstance().removeObserver(downloadInfoMode.id);
                    }else if(mRemoveList.get(i) instanceof DownloadInfo){
                        DownloadInfo noteDownloadEntity = (DownloadInfo) mRemoveList.get(i);
                        // For these items the file at getPath(), the same path passed as "extra_path",
                        // is removed from disk before the manager call.
                        File downloadFile = new File(noteDownloadEntity.getPath());
                        if(downloadFile.exists()){
                            downloadFile.delete();
                        }
                        // The manager entry is removed after the file deletion attempt, whether or
                        // not the file existed.
                        downloadManager.remove(noteDownloadEntity);
                    }
                }
                // The UI reset runs on the main thread once every selected item has been
                // processed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_delete.setVisibility(View.VISIBLE);
                        tv_editor.setText(R.string.manage);
                        bottom_menu_layout.setVisibility(View.GONE);
                        pb_delete.setVisibility(View.GONE);
                        mRemoveList.clear();
                        mIsShow = false;
                        mIsSelectAll = false;
                        // Resets the select-all label together with the cleared selection state.
                        cb_select_all.setText(getResources().getString(R.string.select_all));
                        // Only the finished list is rebuilt here, because only finished items can
                        // be selected.
                        setDownloadList();
                        setDownloadedTitle();
                        notifyDataSetChanged();
                        updateButtonsVisible();
                        checkAndSetEmptyView();
                        ToastManager.getInstance(PlayOfflineCacheActivity.this).showResource(R.string.delete_success);
                    }
                });
            }
        }.start();
    }

    @OnClick
    public void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the observers that onResume registered with the downloader singleton.
        PlaybackDownloader.getInstance().removeAllObserver();
    }

    /**
     * A no-op until initView has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One shared instance, registered for each in-progress video id in onResume.
     */
    private MyDownLoadObserver myDownLoadObserver = new MyDownLoadObserver();
    private class MyDownLoadObserver implements DownLoadManager.DownLoadObserver{

        @Override
        public void onDownLoadInfoChange(DownloadInfoMode downloadInfo) {
            // On completion (state 5) both lists are rebuilt from their sources before the
            // matching entry is patched below.
            if(downloadInfo.state == 5){
                setDownloadList();
                notifyDataSetChanged();
                setDownloadedTitle();
                setDownloadingList();
                updateButtonsVisible();
            }
            logger.info("id:" + downloadInfo.id + ",totalSize:" + downloadInfo.totalSize + ",finishSize:" + downloadInfo.finishSize + ",state:" + downloadInfo.state);
            // Copies sizes and state from the callback into the entry with the same id, so the
            // header recalculates from current numbers.
            for (Object object: mDownloadingList) {
                if(object instanceof DownloadInfoMode){
                    DownloadInfoMode downloadInfoMode = (DownloadInfoMode) object;
                    if(downloadInfoMode.id.equals(downloadInfo.id) ){
                        downloadInfoMode.totalSize = downloadInfo.totalSize;
                        downloadInfoMode.finishSize = downloadInfo.finishSize;
                        downloadInfoMode.state = downloadInfo.state;
                        break;
                    }
                }
            }
            setDownloadingDisplay();
            checkAndSetEmptyView();
        }
    }

    /**
     * Rebuilds everything each time the screen returns to the front, for example after the
     * playback or downloading screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setDownloadList();
        notifyDataSetChanged();
        setDownloadedTitle();
        setDownloadingList();
        setDownloadingDisplay();
        updateButtonsVisible();

        // Registers for progress on each in-progress item. Videos use the shared observer by id;
        // notes get a NoteDownloadListener holding a SoftReference to a NodeAdapterRef that wraps
        // the entry.
        for (Object object: mDownloadingList) {
            if(object instanceof DownloadInfoMode){
                DownloadInfoMode downloadInfoMode = (DownloadInfoMode) object;
                PlaybackDownloader.getInstance().addDownLoadObserver(downloadInfoMode.id, myDownLoadObserver);
            }else if(object instanceof DownloadInfo){
                DownloadInfo noteDownloadEntity = (DownloadInfo) object;
                NodeAdapterRef adapterRef = new NodeAdapterRef();
                adapterRef.data = noteDownloadEntity;
                SoftReference<Object> softReference = new SoftReference<Object>(adapterRef);
                noteDownloadEntity.setDownloadListener(new NoteDownloadListener(softReference){

                    @Override
                    public void onRefresh() {
                        // If the soft reference is missing or has been cleared, the callback does
                        // nothing.
                        if(getUserTag() == null || getUserTag().get() == null){
                            return;
                        }
                        NodeAdapterRef nodeAdapterRef = (NodeAdapterRef) getUserTag().get();
                        DownloadInfo noteDownloadEntity1 = nodeAdapterRef.data;
                        // On completion the lists are rebuilt before the entry is patched below,
                        // just as in the video observer.
                        if(noteDownloadEntity1.getStatus() == DownloadInfo.STATUS_COMPLETED){
                            setDownloadList();
                            notifyDataSetChanged();
                            setDownloadedTitle();
                            setDownloadingList();
                            updateButtonsVisible();

                        }
                        for (Object object: mDownloadingList) {
                            if(object instanceof DownloadInfo){
                                DownloadInfo noteDownloadEntity = (DownloadInfo) object;
                                // Entries are matched by getId(), the same key isContain uses.
                                if(noteDownloadEntity.getId() == noteDownloadEntity1.getId()){
                                    noteDownloadEntity.setSize(noteDownloadEntity1.getSize());
                                    noteDownloadEntity.setProgress(noteDownloadEntity1.getProgress());
                                    noteDownloadEntity.setStatus(noteDownloadEntity1.getStatus());
                                    break;
                                }

                            }
                        }

                        setDownloadingDisplay();
                        checkAndSetEmptyView();
                    }
                });
            }

        }
    }

    /**
     * Both lists must be empty for the empty view to show; its text is set to the no-cache string
     * each time.
     */
    private void checkAndSetEmptyView(){
        if(mDownloadingList.size() == 0 && mDownloadList.size() == 0){
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            tv_empty.setText(R.string.no_cache);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * getItemId returns the position, and the item click listener relies on that to index
     * mDownloadList.
     */
    class DownLoadListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDownloadList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through PlayListHolder. Every field is reassigned on each call, so
         * stale values from a recycled row are overwritten.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PlayListHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(PlayOfflineCacheActivity.this, R.layout.offline_downloaded_item, null);
                holder = new PlayListHolder();
                holder.tv_title = convertView
                        .findViewById(R.id.tv_playback_title);
                holder.tv_teacher = convertView
                        .findViewById(R.id.tv_play_teacher);
                holder.cb_delete = convertView
                        .findViewById(R.id.cb_delete);
                holder.tv_totalSise = convertView.findViewById(R.id.tv_playback_size);
                holder.tv_type = convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (PlayListHolder) convertView.getTag();
            }

            // A video starts with its own title; a note starts empty. The teacher name comes only
            // from the JSON lookup below.
            Object object = mDownloadList.get(position);
            String type = "";
            boolean isVideo = false;
            String title = "";
            String id = "";
            String teachersName = "";
            long totalSize = 0;
            if(object instanceof DownloadInfoMode){
                isVideo = true;
                DownloadInfoMode downloadInfoMode = (DownloadInfoMode) object;
                title = downloadInfoMode.title;
                id = downloadInfoMode.id;
                totalSize = downloadInfoMode.totalSize;
            }else if(object instanceof DownloadInfo){
                DownloadInfo noteDownloadEntity = (DownloadInfo) object;
                id = String.valueOf(noteDownloadEntity.getId());
                totalSize = noteDownloadEntity.getSize();
            }

            // The type tag reads "视频" for videos and "笔记" for notes, and is hidden for any other
            // object.
            if(isVideo){
                type = "视频";
                holder.tv_type.setText(type);
                holder.tv_type.setVisibility(View.VISIBLE);
            }else if(object instanceof DownloadInfo){
                type = "笔记";
                holder.tv_type.setText(type);
                holder.tv_type.setVisibility(View.VISIBLE);
            }else{
                holder.tv_type.setVisibility(View.GONE);
            }

            // A matching entry overrides the title even when "period_name" is absent, because
            // optString then returns an empty string.
            if(mDownloadJarr != null){
                for (int j = 0; j < mDownloadJarr.length(); j++) {
                    JSONObject jo = mDownloadJarr.optJSONObject(j);
                    if(jo.optString("id").equals(id)){
                        teachersName = jo.optString("teacher_name");
                        title = jo.optString("period_name");
                        break;
                    }
                }
            }

            if(!TextUtils.isEmpty(title)){
                holder.tv_title.setText(title);
            }else{
                holder.tv_title.setText("");
            }
            if(TextUtils.isEmpty(teachersName)){
                holder.tv_teacher.setVisibility(View.GONE);
            }else{
                holder.tv_teacher.setText("授课 | " + teachersName);
                holder.tv_teacher.setVisibility(View.VISIBLE);
            }
            // The formatted size uses totalSize for videos and getSize for notes.
            holder.tv_totalSise.setText(DisplayUtils.formatFileSize(totalSize));
            // The old listener is cleared before setChecked, so restoring a recycled row's state
            // does not fire the previous item's listener and change mRemoveList.
            holder.cb_delete.setOnCheckedChangeListener(null);
            boolean isChecked = false;
            if(object instanceof DownloadInfo){
                DownloadInfo noteDownloadEntity = (DownloadInfo) object;
                isChecked = isContain(mRemoveList, noteDownloadEntity);
            }else if(isVideo){
                DownloadInfoMode downloadInfoMode = (DownloadInfoMode) object;
                isChecked = isContain(mRemoveList, downloadInfoMode);
            }
            if(isChecked){
                holder.cb_delete.setChecked(true);
            }else{
                holder.cb_delete.setChecked(false);
            }
            // The tag holds the current item, so the listener acts on whatever item the recycled
            // row now shows.
            holder.cb_delete.setTag(object);
            holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Object object = buttonView.getTag();
                    if(object instanceof DownloadInfoMode){
                        DownloadInfoMode downloadInfoMode = (DownloadInfoMode) object;
                        if(isChecked){
                            // The id check keeps duplicates out of mRemoveList, even after
                            // select-all has already added the item.
                            if(!isContain(mRemoveList,downloadInfoMode)){
                                mRemoveList.add(downloadInfoMode);
                            }
                        }else{
                            if(isContain(mRemoveList,downloadInfoMode)){
                                mRemoveList.remove(downloadInfoMode);
                            }
                        }
                    }else if(object instanceof DownloadInfo){
                        DownloadInfo noteDownloadEntity = (DownloadInfo) object;
                        if(isChecked){
                            if(!isContain(mRemoveList,noteDownloadEntity)){
                                mRemoveList.add(noteDownloadEntity);
                            }
                        }else{
                            if(isContain(mRemoveList,noteDownloadEntity)){
                                mRemoveList.remove(noteDownloadEntity);
                            }
                        }
                    }

                }
            });
            // Checkbox visibility follows mIsShow, which edit() and the delete callback set.
            if (mIsShow) {
                holder.cb_delete.setVisibility(View.VISIBLE);
            } else {
                holder.cb_delete.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Holds the row's views and also acts as a download observer that reacts only to its own id.
     */
    class PlayListHolder implements DownLoadManager.DownLoadObserver{
        TextView tv_title;
        TextView tv_teacher;
        CheckBox cb_delete;
        TextView tv_totalSise;
        TextView tv_type;
        String id = "";

        public PlayListHolder() {
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void onDownLoadInfoChange(DownloadInfoMode downloadInfo) {
            // Callbacks for any other id are ignored.
            if(!downloadInfo.id.equals(id)){
                return;
            }
            logger.info("id:" + downloadInfo.id + ",totalSize:" + downloadInfo.totalSize + ",finishSize:" + downloadInfo.finishSize + ",state:" + downloadInfo.state);
            // Clamps the reported finished size so it never exceeds the total on the object passed
            // in.
            if(downloadInfo.finishSize >= downloadInfo.totalSize)
                downloadInfo.finishSize = downloadInfo.totalSize;

        }
    }

    /**
     * Opens native playback in offline mode with the item's token and id, using request code 0.
     */
    public void play(DownloadInfoMode downloadInfoMode) {
        Intent intent = new Intent(this, PlaybackNativeActivity.class);
        intent.putExtra("token", downloadInfoMode.token);
        intent.putExtra("id", downloadInfoMode.id);
        intent.putExtra("extra_offline", true);
        startActivityForResult(intent, 0);
    }

    /**是否包含**/
    private boolean isContain(List<Object> mRemoveList, DownloadInfoMode item){
        // Only DownloadInfoMode entries are compared, by id string; note entries are skipped.
        for (int i = 0; i < mRemoveList.size(); i++) {
            if(mRemoveList.get(i) instanceof DownloadInfoMode){
                if(((DownloadInfoMode)mRemoveList.get(i)).id.equals(item.id)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matched by getId() rather than by reference.
     */
    private boolean isContain(List<Object> mRemoveList, DownloadInfo item){
        // Only DownloadInfo entries are compared, by getId; video entries are skipped.
        for (int i = 0; i < mRemoveList.size(); i++) {
            if(mRemoveList.get(i) instanceof DownloadInfo){
                if(((DownloadInfo)mRemoveList.get(i)).getId() == item.getId()){
                    return true;
                }
            }
        }
        return false;
    }
}
