/*
 * Shows one list of unfinished downloads of two kinds: playback items (DownloadInfoMode) from the
 * PlaybackDownloader singleton and note files (DownloadInfo) from the DownloadService manager,
 * with a footer that sums their bytes. onCreate first gathers both kinds into mDownloadList and
 * then binds the layout; onResume rebuilds the list and rebinds rows, and onPause unregisters
 * every playback observer. Playback rows get progress through holders registered as observers and
 * tracked in mBinderObserver. Note rows get progress through a listener that holds a soft
 * reference to the holder and its info. Edit mode shows per-row checkboxes that fill mRemoveList,
 * and a deletion or a finished download that leaves the list empty closes the screen.
 */
package com.branodex.zongjieclientandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.zalrerex.sdk.offline.PlaybackDownloader;
import com.zalrerex.sdk.offline.http.DownLoadManager;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.listener.NoteDownloadListener;
import com.branodex.zongjieclientandroid.util.NetMonitor;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存中状态
 */
public class PlayDownloadingActivity extends BaseActivity {
	private static final String TAG							= PlayDownloadingActivity.class.getName();
	private static LogUtils logger							= LogUtils.withTag(TAG);

	/**
	 * These view fields are filled by ButterKnife.bind in initView, so they stay null until then;
	 * init, which runs first, touches none of them.
	 */
	@BindView(R.id.lv_playList)
	ListView lv_playList;
	@BindView(R.id.rl_editor_s)
	RelativeLayout rlEditor;
	@BindView(R.id.bottom_menu_layout)
	View bottom_menu_layout;
	@BindView(R.id.tv_editor)
	TextView tv_editor;
	@BindView(R.id.select_all)
	CheckBox cb_select_all;
	@BindView(R.id.btn_delete)
	TextView tv_delete;
	@BindView(R.id.download_size)
	TextView tvSize;

	/**
	 * Must be assigned before setUnDoneList runs, because that method calls findAllDownloading on
	 * it.
	 */
	private DownloadManager downloadManager;
	/**
	 * True while the screen is in edit mode; edit tests it before flipping it.
	 */
	private boolean mIsEdit	= false;
	private DownLoadListAdapter mAdapter;
	/**
	 * Read by getView to decide whether each row's delete checkbox is visible.
	 */
	private boolean mIsShow	= false;
	/**
	 * Flipped by the select-all checkbox click rather than read from the checkbox, and reset to
	 * false by edit and by deletion.
	 */
	private boolean mIsSelectAll = false;
	/**
	 * Holds DownloadInfoMode and DownloadInfo objects mixed, with playback entries first. The
	 * adapter reads it directly, so every rebuild must be followed by an adapter refresh.
	 */
	private List<Object> mDownloadList = new ArrayList<>();
	/**
	 * Rows chosen for deletion. Membership is tested by id through isContain, so a different
	 * object with the same id counts as already selected.
	 */
	private ArrayList<Object> mRemoveList;
	/**
	 * 绑定方式的观察者
	 */
	private Map<String, DownLoadManager.DownLoadObserver> mBinderObserver = new HashMap<>();
	/**
	 * Stays null when the stored preference is empty or fails to parse; rows then show no title or
	 * teacher.
	 */
	private JSONArray mDownloadJarr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run before initView: the adapter, the button visibility and the footer size
		// all read mDownloadList, which init fills.
		init();

		initView();
	}

	private void init() {
		// 获得下载实例
		if(!PlaybackDownloader.getInstance().isInited()){
			PlaybackDownloader.getInstance().init(getApplicationContext());
		}

		// 笔录 下载实例
		downloadManager	= DownloadService.getDownloadManager(getApplicationContext());

		// 设置未完成的列表
		setUnDoneList();

		
		//下载列表的内容
		String strDownloadJson=SpUtil.getString(SpUtil.SP_DOWNLOAD_PLAY);
		// A parse failure is only printed; mDownloadJarr then stays null and the screen still
		// opens.
		if(!TextUtils.isEmpty(strDownloadJson)){
			try {
				mDownloadJarr=new JSONArray(strDownloadJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置未完成的列表
	 */
	private void setUnDoneList() {
		// Clear first so repeated calls rebuild the list instead of appending. Playback entries
		// come first, then DownloadInfo entries.
		mDownloadList.clear();

		// 获取下载列表
		List<DownloadInfoMode> downloadList = PlaybackDownloader.getInstance().getDownloadList();

		// 添加回放
		if(downloadList != null) {
			for (DownloadInfoMode info : downloadList) {

				// State 5 is the finished code for playback items, so only unfinished ones are
				// listed here. The DownloadInfo entries below are added without any state filter.
				if(info.state != 5) { // 未结束
					mDownloadList.add(info);
				}
			}
		}

		// 添加 笔录
		List<DownloadInfo> infos	= downloadManager.findAllDownloading();
		
		if(infos != null){
			mDownloadList.addAll(infos);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.activity_play_downloading);

		// Binding must follow setContentView, since the views it looks up exist only after the
		// layout is inflated.
		ButterKnife.bind(this);

		tv_editor.setText(R.string.manage);
		mAdapter = new DownLoadListAdapter();
		lv_playList.setAdapter(mAdapter);

		// Created before the select-all listener below, which clears and fills it.
		mRemoveList = new ArrayList<Object>();
		// 设置按钮显示样式
		updateButtonsVisible();
		// 设置下载大小
		setBottomSize();

		cb_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Selecting all copies every current entry; for example, with three rows
				// mRemoveList ends with those three objects. Deselecting empties it.
				mIsSelectAll = !mIsSelectAll;
				if(mIsSelectAll){//全选
					mRemoveList.clear();
					for(Object info : mDownloadList){
						mRemoveList.add(info);
					}
					// Sets the checkbox explicitly so it matches mIsSelectAll after the toggle.
					cb_select_all.setChecked(true);
				}else{//取消全选
					mRemoveList.clear();
					cb_select_all.setChecked(false);
				}

				// Rebinding makes each row's checkbox re-read its membership in mRemoveList.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 开启下载
	 */
	public void startDownload(String id) {
		// With no network, a toast is shown and the downloader is never asked to start.
		if(
			!NetMonitor.isNetworkAvailable(this)
		){ // 没网时，不能下载
			Toast.makeText(this, getString(R.string.not_connect), Toast.LENGTH_SHORT).show();
			return;
		}

		PlaybackDownloader.getInstance().startDownload(id);
	}

	/**
	 * 播放此视频
	 */
	public void play(DownloadInfoMode info){
		Intent intent = new Intent(this, PlaybackNativeActivity.class);
		// The playback screen receives the item's token and id as extras.
		intent.putExtra("token", info.token);
		intent.putExtra("id", info.id);
		startActivityForResult(intent, 0);
	}

	/**
	 * 暂停下载 / 移除等待队列
	 */
	public void pauseDownload(String id){
		PlaybackDownloader.getInstance().pauseDownload(id);
	}

	/**
	 * 生成状态
	 */
	public void generateStatu(int state, TextView tv_download_status, ImageView iv_download_status, ProgressBar progressBar){
		// Fills a playback row's status text and icon from its state code; the codes match the
		// click handler in the adapter.
		int imgId	= -1;
		String statu	= "";
		// Reset the colour first because rows are recycled: a row that last showed state 1 would
		// otherwise keep the highlight colour.
		tv_download_status.setTextColor(getResources().getColor(R.color.c999));

		switch(state){
		case 0://未开始
			statu		= "\u5f00\u59cb\u4e0b\u8f7d";
			imgId		= R.drawable.download_start;
			break;

		case 1://下载中
			statu		= "\u6b63\u5728\u4e0b\u8f7d";
			tv_download_status.setTextColor(getResources().getColor(R.color.color_ff6d41));
			imgId		= R.drawable.download_doing;
			break;

		case 2://已暂停
			statu		= "\u5df2\u6682\u505c";
			imgId		= R.drawable.download_pause;
			break;

		case 3://等待队列中
			statu		= "\u7b49\u5f85\u961f\u5217";
			imgId		= R.drawable.download_waiting;
			break;

		case 4://下载失败，重试
			statu		= "\u91cd\u65b0\u4e0b\u8f7d";
			imgId		= R.drawable.download_failed;
			break;

		case 5:// 结束
			// Finished items hide status text, icon and progress, and return before the lines
			// below make them visible again.
			tv_download_status.setVisibility(View.GONE);
			iv_download_status.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			return;
		}

		tv_download_status.setVisibility(View.VISIBLE);
		iv_download_status.setVisibility(View.VISIBLE);
		tv_download_status.setText(statu);
		iv_download_status.setImageResource(imgId);
	}

	/**
	 * 生成笔录的下载状态
	 */
	public void generateNoteStatus(int state, TextView tv_download_status, ImageView iv_download_status, ProgressBar progressBar) {
		// This code table differs from generateStatu: 1 and 2 both show downloading, 4 is paused
		// and 6 is error. The DownloadInfo click handler uses the same numbering.
		int imgId	= -1;
		String statu	= "";
		// Colour is reset here for the same reason as in generateStatu: recycled rows keep their
		// last highlight.
		tv_download_status.setTextColor(getResources().getColor(R.color.c999));

		switch(state){
		case DownloadInfo.STATUS_NONE:// 未开始
			statu		= "\u5f00\u59cb\u4e0b\u8f7d";
			imgId		= R.drawable.download_start;
			break;

		case DownloadInfo.STATUS_PREPARE_DOWNLOAD:// 正在下载
		case DownloadInfo.STATUS_DOWNLOADING:
			statu		= "\u6b63\u5728\u4e0b\u8f7d";
			tv_download_status.setTextColor(getResources().getColor(R.color.color_ff6d41));
			imgId		= R.drawable.download_doing;
			break;

		case DownloadInfo.STATUS_WAIT:// 等待队列
			statu		= "\u7b49\u5f85\u961f\u5217";
			imgId		= R.drawable.download_waiting;
			break;

		case DownloadInfo.STATUS_PAUSED:// 暂停
			statu		= "\u5df2\u6682\u505c";
			imgId		= R.drawable.download_pause;
			break;

		case DownloadInfo.STATUS_COMPLETED:// 结束
			tv_download_status.setVisibility(View.GONE);
			iv_download_status.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			return;

		case DownloadInfo.STATUS_ERROR:// 错误
			statu		= "\u91cd\u65b0\u4e0b\u8f7d";
			imgId		= R.drawable.download_failed;
			break;
		}

		tv_download_status.setVisibility(View.VISIBLE);
		iv_download_status.setVisibility(View.VISIBLE);
		tv_download_status.setText(statu);

		// With a status not covered above, the icon keeps whatever image it showed before.
		if(imgId != -1) {
			iv_download_status.setImageResource(imgId);
		}
	}

	@OnClick(R.id.tv_editor)
	public void edit(){
		// Leaving edit mode discards the selection and unchecks select-all; entering it only shows
		// the checkboxes and the bottom menu.
		if (mIsEdit){//编辑状态
			tv_editor.setText(R.string.manage);
			mRemoveList.clear();
			bottom_menu_layout.setVisibility(View.GONE);
			mIsShow = false;
			mIsSelectAll = false;
			cb_select_all.setChecked(false);
			mAdapter.notifyDataSetChanged();
		}else{//取消状态
			tv_editor.setText(R.string.cancel);
			mIsShow = true;
			bottom_menu_layout.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
		// Flipped after the branch, so the branch above tests the mode being left.
		mIsEdit	= !mIsEdit;
	}

	@OnClick(R.id.btn_delete)
	public void tv_delete(){
		// With nothing selected, a prompt is shown and no thread is started.
		if(mRemoveList!=null && mRemoveList.size() == 0){//没有选中项
			ToastManager.getInstance(this).showText("\u8bf7\u9009\u4e2d\u89c6\u9891");
			return;
		}

		// Removals and file deletion run on a worker thread; the screen is updated afterwards on
		// the UI thread.
		new Thread(){
			@Override
			public void run() {
				// Each selected object is handled by its type: playback items go to the
				// downloader, notes lose their file and then their record in the download manager.
				for(int i = 0; i < mRemoveList.size(); i++){
					if (mRemoveList.get(i) instanceof DownloadInfoMode) {
						// 回放
						DownloadInfoMode info	= (DownloadInfoMode) mRemoveList.get(i);
						PlaybackDownloader.getInstance().deleteDownload(info.id);
						// Unregistering stops the row holder from getting further events for the
						// deleted id.
						PlaybackDownloader.getInstance().removeObserver(info.id);
					} else if (mRemoveList.get(i) instanceof DownloadInfo) {
						// 笔录
						DownloadInfo info	= (DownloadInfo) mRemoveList.get(i);

						File file = new File(info.getPath());
						// The file on disk is deleted first, and only if it exists, before the
						// record is removed.
						if(file.exists()) file.delete();

						downloadManager.remove(info);
					}
				}

				// View changes must happen on the UI thread, so the reset of edit state is posted
				// back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastManager.getInstance(PlayDownloadingActivity.this).showResource(R.string.delete_success);
						tv_delete.setVisibility(View.VISIBLE);
						tv_editor.setText(R.string.manage);
						bottom_menu_layout.setVisibility(View.GONE);
						mRemoveList.clear();
						mIsShow = false;
						mIsSelectAll = false;
						mIsEdit = false;
						cb_select_all.setText(getResources().getString(R.string.select_all));
						
						// 刷新 未完成列表
						setUnDoneList();
						
						// When nothing unfinished is left, the screen closes instead of showing an
						// empty list.
						if(mDownloadList.size() == 0) { // 下面没有可显示 下载
							finish();
							return;
						}
						// Rebinds the rows, then hides the editor bar if the rebuilt list is
						// empty.
						notifyDataSetChanged();
						updateButtonsVisible();
					}
				});
			}
		}.start();
	}

	@OnClick(R.id.iv_back)
	public void back(){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding the rows registers their holders again.
		notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The downloader is a singleton: holders left with it would keep this screen alive. The
		// screen below registers its own observers when it resumes.
		for (String id : mBinderObserver.keySet()) {
			PlaybackDownloader.getInstance().removeObserver(id);
		}
		mBinderObserver.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the holder references kept in the map.
		mBinderObserver.clear();
	}



	/**
	 * 刷新界面
	 */
	public void notifyDataSetChanged() {
		// Rebuilds mDownloadList before notifying, so the adapter's count and items come from the
		// fresh list.
		setUnDoneList();// 刷新数据
		
		
		// 更新界面
		if(mAdapter != null) {
			// Guarded because the adapter exists only after initView.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置底部显示的大小
	 */
	private void setBottomSize(){
		// finishedSize sums finished bytes and totalSize sums total bytes. The text shows finished and
		// remaining. For example, 30/100 and 50/200 give 80 finished and 220 remaining.
		long finishedSize	= 0;
		long totalSize	= 0;

		for(int i = 0; i < mDownloadList.size(); i++){
			Object obj	= mDownloadList.get(i);

			if(obj instanceof DownloadInfoMode) {
				DownloadInfoMode info = (DownloadInfoMode) obj;

				finishedSize += info.finishSize;
				totalSize += info.totalSize;
			} else if(obj instanceof DownloadInfo) {
				DownloadInfo info = (DownloadInfo) obj;

				finishedSize += info.getProgress();
				totalSize += info.getSize();
			}
		}

		// The format string takes two formatted sizes: finished bytes, and total minus finished.
		String s	= String.format(getString(R.string.downloading_bottom), DisplayUtils.formatFileSize(finishedSize), DisplayUtils.formatFileSize(totalSize-finishedSize));
		tvSize.setText(s);
	}

	private void updateButtonsVisible(){
		// The editor bar is shown only when there is at least one entry.
		if(mDownloadList != null && mDownloadList.size() != 0){
			rlEditor.setVisibility(View.VISIBLE);
		}else{
			rlEditor.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches playback items by string id with equals, so any DownloadInfoMode with the same id
	 * counts as present. Items of the other type never match.
	 */
	private boolean isContain(List<Object> list, DownloadInfoMode info){
		boolean isContain = false;
		for(int i = 0; i < list.size(); i++){
			Object obj	= list.get(i);

			if(
				(obj instanceof DownloadInfoMode)
				&& (((DownloadInfoMode)obj).id.equals(info.id))
			) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * Matches by the value of getId(), compared with ==.
	 */
	private boolean isContain(List<Object> list, DownloadInfo info){
		boolean isContain = false;
		for(int i = 0; i < list.size(); i++){
			Object obj	= list.get(i);

			if(
				(obj instanceof DownloadInfo)
				&& (((DownloadInfo)obj).getId() == info.getId())
			) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * listView中的适配器
	 */
	class DownLoadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count and items come straight from mDownloadList, the same list setUnDoneList
			// rebuilds.
			return mDownloadList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDownloadList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids are not stable across rebuilds.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			PlayListHolder holder = null;
			// A new row is inflated and its views are cached in a holder stored as the view's tag;
			// a recycled row reuses that holder.
			if(convertView == null){
				view = View.inflate(PlayDownloadingActivity.this, R.layout.downloading_item, null);
				holder = new PlayListHolder();
				holder.tv_title	= view.findViewById(R.id.download_tv_title);
				holder.tv_teacher	= view.findViewById(R.id.download_tv_teacher);
				holder.progressBar	= view.findViewById(R.id.progressBar);
				holder.tv_down_size	= view.findViewById(R.id.download_tv_size);
				holder.tv_download_status	= view.findViewById(R.id.download_state_tv);
				holder.iv_download_status	= view.findViewById(R.id.download_state_iv);
				holder.cb_delete	= view.findViewById(R.id.cb_delete);
				holder.tv_type	= view.findViewById(R.id.tv_type);
				view.setTag(holder);
			}else{
				view	= convertView;
				holder	= (PlayListHolder) view.getTag();
			}
			
			// 课程ID  课程名  老师
			String id	= "";
			long totalSize	= 0;
			long finishSize	= 0;
			String title	= null;
			String teacherName		= null;

			final Object obj	= mDownloadList.get(position);
			boolean isPlay	= obj instanceof DownloadInfoMode;
			
			if(isPlay) { // 是播放课件
				// 课程
				DownloadInfoMode info = (DownloadInfoMode) obj;
				id = info.id;
				// The holder records the id it now shows, so progress events for the id it showed
				// before are ignored.
				holder.setId(id);


				if(info.state != 5) { // 未结束
					// Each id is registered with PlaybackDownloader through the holder that shows it
					// now: a recycled holder shows another id and ignores this one's events.
					DownLoadManager.DownLoadObserver observer = mBinderObserver.get(id);
					if (observer != holder) {
						// 注册观察者
						PlaybackDownloader.getInstance().addDownLoadObserver(id, holder);
						// The map records the holder registered for each id, letting onPause
						// unregister every id and skipping re-registration while the same holder
						// still shows it.
						mBinderObserver.put(id, holder);
					}
				}

				// 数据大小
				totalSize = info.totalSize;
				finishSize = info.finishSize;
			} else if(obj instanceof DownloadInfo) { // 笔录
				// 笔录
				DownloadInfo info = (DownloadInfo) obj;
				// Note ids are turned into strings so the holder check and the JSON lookup compare
				// them like playback ids.
				id	= String.valueOf(info.getId());
				holder.setId(id);
				
				// 使用 数据大小
				totalSize = info.getSize();
				finishSize	= info.getProgress();
				
				// Holder and info travel together inside one soft reference to the listener.
				NoteRef ref	= new NoteRef();
				ref.holder	= holder;
				ref.info	= info;
				
				// 使用软引用
				info.setDownloadListener(new NoteDownloadListener(
					new SoftReference<Object>(ref)
				) {
					@Override
					public void onRefresh() {
						// Once the referents have been collected, events are ignored.
						if(getUserTag() == null) {
							return;
						}
						
						if(getUserTag().get() == null) { // 无有效引用
							return;
						}
						
						NoteRef ref	= (NoteRef) getUserTag().get();
						
						PlayListHolder holder	= ref.holder;
						DownloadInfo info	= ref.info;
						
						logger.info("down stauts >>>>>> " + info.getStatus());
						
						// Here STATUS_COMPLETED is treated as finished and handled the same way as
						// playback state 5.
						if(info.getStatus() == DownloadInfo.STATUS_COMPLETED) { // 结束
							// A finished note drops out of the rebuilt list, so rows and footer
							// are refreshed, and the screen closes if nothing remains.
							setUnDoneList(); // 刷新 列表
							DownLoadListAdapter.this.notifyDataSetChanged();// 刷新数据
							setBottomSize(); // 刷新底部
							if(mDownloadList.size() == 0) { // 下面没有可显示 正在下载的
								finish();
							}
							return;
						}

						// The row may have been recycled for another item since: then only the
						// footer is refreshed.
						if(!holder.id.equals(String.valueOf(info.getId()))) {
							setBottomSize();
							return;
						}
						
						// 状态
						generateNoteStatus(info.getStatus(), holder.tv_download_status, holder.iv_download_status, holder.progressBar);

						// 修改状态
						if(info.getProgress() >= info.getSize()) info.setProgress(info.getSize());

						// For example, 512 of 2048 bytes gives 0.25 × 100, so the bar is set to
						// 25.
						holder.progressBar.setProgress((int)((info.getProgress() * 1.0f / info.getSize() * 1.0f) * 100));
						holder.tv_down_size.setText(DisplayUtils.formatFileSize(info.getProgress()) + "/" + DisplayUtils.formatFileSize(info.getSize()));
						
						setBottomSize();
					}
				});
			}

			// The type label depends on the object's class; anything else hides the label.
			if(isPlay) { // 视频
				holder.tv_type.setText("\u89c6\u9891");
				holder.tv_type.setVisibility(View.VISIBLE);
			} else if(obj instanceof DownloadInfo) { // 笔录
				holder.tv_type.setText("\u7b14\u8bb0");
				holder.tv_type.setVisibility(View.VISIBLE);
			} else {
				holder.tv_type.setVisibility(View.GONE);
			}

    		// 设置进度
			holder.progressBar.setMax(100);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress((int)((finishSize * 1.0f / totalSize * 1.0f) * 100));

			// 文件大小
			holder.tv_down_size.setText(DisplayUtils.formatFileSize(finishSize) + "/" + DisplayUtils.formatFileSize(totalSize));
			
			// Title and teacher come from the stored JSON entry whose "id" equals this row's id:
			// info.id for playback, String.valueOf(getId()) otherwise. The first match wins. With no
			// match or no stored array, the title is null and the teacher line is hidden.
			if(mDownloadJarr!=null) {
				for(int i = 0; i < mDownloadJarr.length(); i++) {
					JSONObject jsonObject	= mDownloadJarr.optJSONObject(i);
					if(jsonObject.optString("id").equals(id)) {
						teacherName	= jsonObject.optString("teacher_name");
						title	= jsonObject.optString("period_name");
						break;
					}
				}
			}

			// Setting a possibly null title still overwrites the text a recycled row showed
			// before.
			holder.tv_title.setText(title);
			
    		// An empty or missing teacher name hides the teacher line.
    		if(TextUtils.isEmpty(teacherName)){
    			holder.tv_teacher.setVisibility(View.GONE);
    		}else{
    			holder.tv_teacher.setText("\u6388\u8bfe | " + teacherName);
    			holder.tv_teacher.setVisibility(View.VISIBLE);
    		}
    		
    		// Each type has its own code table, so the status is rendered by the matching method.
    		if(isPlay) { // 视频
    			generateStatu(((DownloadInfoMode) obj).state, holder.tv_download_status, holder.iv_download_status, holder.progressBar);
    		} else if(obj instanceof DownloadInfo) { // 笔录
    			generateNoteStatus(((DownloadInfo) obj).getStatus(), holder.tv_download_status, holder.iv_download_status, holder.progressBar);
    		}
			
			// The row's current object is stored as the tag, so the click handler acts on whatever
			// the row shows when clicked.
			holder.iv_download_status.setTag(obj);
			holder.iv_download_status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(view.getTag() == null) {
						return;
					}
				
					if(view.getTag() instanceof DownloadInfoMode) { // 视频
						DownloadInfoMode info = (DownloadInfoMode) view.getTag();
						
						// States 0, 2 and 4 start the download, 1 and 3 go to pauseDownload, and 5
						// opens the player.
						switch(info.state){
						case 0: // 未开始
						case 2: // 已暂停
						case 4: // 错误
							startDownload(info.id);
							break;

						case 1://下载中
							pauseDownload(info.id);
							break;

						case 3://等待队列中
							pauseDownload(info.id);
							break;

						case 5:// 结束
							play(info);
							break;
						}
					} else if(view.getTag() instanceof DownloadInfo) { // 笔录
						DownloadInfo info = (DownloadInfo) view.getTag();
						
						switch(info.getStatus()){

						case DownloadInfo.STATUS_NONE:// 未开始
						case DownloadInfo.STATUS_PAUSED:// 暂停
						case DownloadInfo.STATUS_ERROR:// 错误
							
							// Finds the list entry with the same getId() and passes that instance on,
							// not the object stored in the tag.
							for(int i = 0; i < mDownloadList.size(); i++) {
								if((mDownloadList.get(i) instanceof DownloadInfo)
										&& (((DownloadInfo) mDownloadList.get(i)).getId() == info.getId())) {
									downloadManager.resume((DownloadInfo)mDownloadList.get(i));
									break;
								}
							}
							break;
							
						// STATUS_PREPARE_DOWNLOAD has no case here, so a click in that state does
						// nothing.
						case DownloadInfo.STATUS_DOWNLOADING:// 正在下载
						case DownloadInfo.STATUS_WAIT:// 等待队列
							for(int i = 0; i < mDownloadList.size(); i++) {
								if((mDownloadList.get(i) instanceof DownloadInfo)
									&& (((DownloadInfo) mDownloadList.get(i)).getId() == info.getId())) {
									downloadManager.pause((DownloadInfo)mDownloadList.get(i));
									break;
								}
							}
							break;

						}
					}
				}
			});
    		
    		// Removes the old listener first: setChecked on a recycled row would otherwise fire it
    		// and change the previous row's selection.
    		holder.cb_delete.setOnCheckedChangeListener(null);
    		// 删除
    		boolean isContain	= false;
    		// The checkbox state is taken from the selection, matched by id for each type.
    		if(obj instanceof DownloadInfo) {
    			isContain	= isContain(mRemoveList, (DownloadInfo)obj);
    		} else if(isPlay) {
    			isContain	= isContain(mRemoveList, (DownloadInfoMode)obj);
    		}

    		if(isContain){
    			holder.cb_delete.setChecked(true);
    		}else{
    			holder.cb_delete.setChecked(false);
    		}
    		
    		// The listener reads the object from the tag, so it acts on the row's current item.
    		holder.cb_delete.setTag(obj);
    		holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				// 资料
    				Object obj	= buttonView.getTag();
    				
    				if(obj instanceof DownloadInfoMode) {
	    				DownloadInfoMode info	= (DownloadInfoMode) obj;
	    				// 添加到删除列表中
	    				if(isChecked) {
	    					// Adds only when no entry with the same id is already selected, so
	    					// toggling twice does not duplicate it.
	    					if(!isContain(mRemoveList, info)){
	    						mRemoveList.add(info);
	    					}
	    				} else {
	    					// 从删除列表中移除
	    					if(isContain(mRemoveList, info)){
	    						mRemoveList.remove(info);
	    					}
	    				}
    				} else if(obj instanceof DownloadInfo) {
    					DownloadInfo info	= (DownloadInfo) obj;
	    				// 添加到删除列表中
	    				if(isChecked) {
	    					if(!isContain(mRemoveList, info)){
	    						mRemoveList.add(info);
	    					}
	    				} else {
	    					// 从删除列表中移除
	    					if(isContain(mRemoveList, info)){
	    						mRemoveList.remove(info);
	    					}
	    				}
    				}
    			}
    		});

    		// Checkboxes appear only in edit mode; the selection is kept while hidden until edit
    		// or delete clears it.
    		if(mIsShow){
    			holder.cb_delete.setVisibility(View.VISIBLE);
    		}else{
    			holder.cb_delete.setVisibility(View.GONE);
    		}
    		
			return view;
		}
	}

	/**
	 * Holds one note row's holder and info under a single soft reference given to
	 * NoteDownloadListener.
	 */
	class NoteRef {
		public PlayListHolder holder;
		public DownloadInfo info;
	}

	/**
	 * listView中的holder
	 */
	class PlayListHolder implements DownLoadManager.DownLoadObserver{
		TextView tv_title;
		TextView tv_teacher;
		ProgressBar progressBar;
		TextView tv_down_size;
		TextView tv_download_status;
		ImageView iv_download_status;
		CheckBox cb_delete;
		TextView tv_type;
		
		/**
		 * Starts empty and is set on each bind; progress callbacks compare against it.
		 */
		String id	= "";

		public PlayListHolder() {
		}

		public void setId(String id) {
			this.id	= id;
		}

		@Override
		public void onDownLoadInfoChange(DownloadInfoMode info) {
			// Events for other ids are dropped, which covers holders recycled onto another row.
			if(!info.id.equals(id)){
				return;
			}
			
			Log.d(TAG, "id:" + info.id + ",totalSize:" + info.totalSize + ",finishSize:" + info.finishSize + ",state:" + info.state);

			// A finished item leaves the unfinished list, so the list and footer are rebuilt, and
			// the screen closes if nothing remains.
			if(info.state == 5){ // 下载结束后更新列表
				notifyDataSetChanged(); // 刷新数据
				setBottomSize(); // 刷新底部

				if(mDownloadList.size() == 0)// 下面没有可显示 正在下载的
					finish();
				return;
			}
			
			// Clamping keeps the bar at most 100 and the size text at most the total.
			if(info.finishSize >= info.totalSize) {
				info.finishSize	= info.totalSize;
			}
			
			generateStatu(info.state, tv_download_status, iv_download_status, progressBar);

			// For example, 300 of 1200 bytes gives a bar of 25; the footer is then recomputed from
			// all entries.
			progressBar.setProgress((int)((info.finishSize * 1.0f / info.totalSize * 1.0f) * 100));
			tv_down_size.setText(DisplayUtils.formatFileSize(info.finishSize) + "/" + DisplayUtils.formatFileSize(info.totalSize));
			setBottomSize();
		}
	}
}
