/*
 * Shows one handout as a PDF, with title and subtitle taken from the arguments. If the given local
 * path points to an existing file, it is shown at once. Otherwise download fetches it from the url
 * through the shared download manager, keyed by url.hashCode(). A listener then shows the file on
 * completion or a toast on error. mPath holds the file the page shows or waits for, and sharing
 * sends it only once it exists.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.listener.NoteDownloadListener;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.lang.ref.SoftReference;

import butterknife.BindView;
import butterknife.OnClick;
import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * 讲义详情：显示讲义PDF，本地没有时先下载，可分享
 */
public class NoteDetailFragment extends AbsBaseBackFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_SUB_TITLE = "sub_title";
    private static final String ARG_PATH = "path";
    private static final String ARG_URL = "url";
    private static final String ARG_TEACHERS = "teachers";

    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.note_sub_title)
    TextView noteSubTitle;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.fl_loading)
    View loadingView;

    /**
     * Set from the arguments, replaced in download with the target path, and replaced again with
     * the manager's path on completion.
     */
    private String mPath;

    /**
     * @param path 已下载的本地文件，没有时为null，按url下载
     */
    public static NoteDetailFragment newInstance(String title, String subTitle, String path, String url, String teachers) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUB_TITLE, subTitle);
        args.putString(ARG_PATH, path);
        args.putString(ARG_URL, url);
        args.putString(ARG_TEACHERS, teachers);
        NoteDetailFragment fragment = new NoteDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_note_detail;
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        initToolbarNav(toolbar);
        setTitle(toolbar, args.getString(ARG_TITLE));
        String subTitle = args.getString(ARG_SUB_TITLE);
        String teachers = args.getString(ARG_TEACHERS);
        // Two spaces separate subtitle and teachers; with no teachers, only the subtitle shows.
        noteSubTitle.setText(TextUtils.isEmpty(teachers) ? subTitle : subTitle + "  " + teachers);

        mPath = args.getString(ARG_PATH);
        // A stale path whose file is gone falls back to downloading.
        if (mPath != null && new File(mPath).exists()) {
            showPdf();
        } else {
            download(args.getString(ARG_URL));
        }
    }

    private void download(String url) {
        // Without a url there is nothing to fetch, so the spinner is hidden and the PDF view stays
        // empty.
        if (TextUtils.isEmpty(url)) {
            loadingView.setVisibility(View.GONE);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // 与讲义列表相同的文件名和下载id，列表中也能看到这次下载
        mPath = FileUtil.getAzjNoteDownloadDir(getContext()).concat("/") + MD5Utils.getMD5String(url) + ".pdf";
        final DownloadManager manager = DownloadService.getDownloadManager(getContext().getApplicationContext());
        // An existing entry with this id keeps its own path and status, so a download already
        // known to the manager is reused, not restarted.
        DownloadInfo info = manager.getDownloadById(url.hashCode());
        if (info == null) {
            info = new DownloadInfo.Builder().setUrl(url).setPath(mPath).build();
        }
        info.setDownloadListener(new NoteDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                // 页面关闭后下载仍在继续，回调不再更新界面
                DownloadInfo current = isDestroy ? null : manager.getDownloadById(url.hashCode());
                // Also returns when the manager no longer has an entry for this id.
                if (current == null) {
                    return;
                }
                if (current.getStatus() == DownloadInfo.STATUS_COMPLETED) {
                    // Takes the manager's path, which can differ from the one built above when an
                    // earlier entry was reused.
                    mPath = current.getPath();
                    showPdf();
                } else if (current.getStatus() == DownloadInfo.STATUS_ERROR) {
                    // The spinner goes away, but mPath still names the missing file, so sharing
                    // reports it as not ready.
                    loadingView.setVisibility(View.GONE);
                    ToastManager.getInstance(getContext()).showResource(R.string.note_download_fail);
                }
            }
        });
        // An entry that already finished is shown straight away instead of being downloaded again.
        if (info.getStatus() == DownloadInfo.STATUS_COMPLETED) {
            mPath = info.getPath();
            showPdf();
        } else {
            manager.download(info);
        }
    }

    private void showPdf() {
        loadingView.setVisibility(View.GONE);
        // Precondition: mPath names an existing file.
        pdfView.fromFile(new File(mPath)).load();
    }

    @OnClick(R.id.btn_share)
    public void onViewClicked(View view) {
        // Sharing needs the finished file; while downloading or after an error, only the not-ready
        // toast shows.
        if (mPath == null || !new File(mPath).exists()) {
            ToastManager.getInstance(getContext()).showResource(R.string.note_not_ready);
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        // Sends a file Uri for the PDF with the application/pdf type; the chooser lets the user
        // pick the receiving app.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mPath)));
        share.setType("application/pdf");
        startActivity(Intent.createChooser(share, getString(R.string.share)));
        logger.info("share " + mPath);
    }
}
