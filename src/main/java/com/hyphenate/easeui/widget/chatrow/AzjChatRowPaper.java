/*
 * Shows a message as an image bubble loaded from a URL in the message's extension map, with a
 * progress bar that stays until the download completes. The image is sized to keep the
 * width-to-height ratio supplied in the extension map across the screen width. The layout is
 * picked by message direction at inflate time, and the views are looked up next. onSetUpView then
 * resets the placeholder, sets the height and starts the load. Status changes go through
 * onViewUpdate, whose success branch shows the read count and registers the listener that keeps it
 * current.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.GlideException;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.branodex.branodex_base.image.ImageLoader;
import com.branodex.branodex_base.image.ProgressListener;
import com.branodex.branodex_base.util.DisplayUtils;

import java.util.List;
import java.util.Map;

//公文
public class AzjChatRowPaper extends EaseChatRow {

    private ImageView ivPaper;
    private View bubble;
    private ProgressBar progressBar;

    public AzjChatRowPaper(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Received and sent messages use different layouts, chosen once when the row is inflated.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.azj_row_received_paper : R.layout.azj_row_sent_paper, this);
    }

    @Override
    protected void onFindViewById() {
        ivPaper = findViewById(R.id.iv_paper);
        progressBar = findViewById(R.id.progress_bar);
        bubble = findViewById(R.id.bubble);
    }

    @Override
    public void onSetUpView() {
        Map<String, Object> ext = message.ext();
        // The default image is set first, so a row with no URL, or one still loading, shows the
        // placeholder.
        ivPaper.setImageResource(R.drawable.ease_default_image);
        if (ext != null) {
            Object url = ext.get("imageUrl");
            Object width = ext.get("width");
            Object height = ext.get("height");
            int nWidth = getIntValueFromObj(width);
            int nHeight = getIntValueFromObj(height);
            // Width and height may arrive as strings or numbers; a missing, unparsable or
            // non-positive value makes the image wrap its content instead.
            if (nWidth <= 0 || nHeight <= 0){
                ivPaper.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                // Reserves a 15 dp margin on each side of the screen width. Example: if dipToPx
                // returns 45 on a 1080 px screen, d = 90 and w = 990, so a 750 by 1000 image gets
                // h = 990 * 1000 / 750 = 1320 px.
                int d = DisplayUtils.dipToPx(context, 15.0F) * 2;
                int w = context.getResources().getDisplayMetrics().widthPixels - d;
                // The int product w * nHeight becomes a float before the division, so the ratio is
                // not cut off by integer division; only the final height is truncated to int.
                int h = (int) (w * nHeight * 1.0f / nWidth);
                // A result of 0, as with a very wide and short image, falls back to wrap content.
                if (h > 0){
                    ivPaper.getLayoutParams().height = h;
                } else {
                    ivPaper.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }
            }

            if (null != url && url instanceof String) {
                String strUrl  = (String) url;
                // The bar is shown before the load starts. The listener hides it once isDone is
                // reported, and the exception argument is not checked.
                progressBar.setVisibility(VISIBLE);
                ImageLoader loader = ImageLoader.forView(ivPaper);
                loader.loadWithProgress(strUrl, new ProgressListener() {
                    @Override
                    public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone, GlideException exception) {
                        if (isDone){
                            progressBar.setVisibility(GONE);
                        }
                    }
                });
                loader.load(strUrl);
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        switch (message.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Posting to ackedView runs the update on the UI thread; nothing happens when the layout has
     * no acked view.
     */
    public void onAckUserUpdate(final int count) {
        if(ackedView != null) {
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    private void onMessageCreate() {

    }

    private void onMessageSuccess() {
        if(EaseDingMessageHelper.get().isDingMessage(message)) {
            if(ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
                // A null list from the helper counts as zero readers.
                int count = userList == null ? 0 : userList.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }
        // The listener is registered on every successful message, not only ding messages.
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);

    }

    private void onMessageError() {


    }
    private void onMessageInProgress() {


    }

    /**
     * Accepts String, Integer or Long; null or any other type yields 0, and so does a String that
     * is not a whole number, such as "" or "750.5". A Long outside int range is truncated when
     * narrowed.
     */
    private int getIntValueFromObj(Object obj) {
        int value = 0;
        if (obj != null){
            if (obj instanceof String){
                String str = (String)obj;
                try {
                    value = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    value = 0;
                }
            }else if (obj instanceof Integer){
                int i = (int) obj;
                value = i;
            }else if (obj instanceof Long){
                long l = (long) obj;
                value = (int) l;
            }
        }

        return value;
    }

    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            // userList is used without the null check that onMessageSuccess applies.
            onAckUserUpdate(userList.size());
        }
    };
}
