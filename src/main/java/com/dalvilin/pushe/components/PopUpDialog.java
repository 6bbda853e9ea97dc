/*
 * Shows a dialog with no title bar that displays a title text, a banner image and a close image
 * from the pop_up_dialog layout. Each constructor runs init, so the views exist before any setter
 * is called. Callers fill in the title and banner and may register a listener. A tap on the title
 * or banner goes to that listener, and a tap on the close image dismisses the dialog.
 */
package com.dalvilin.pushe.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class PopUpDialog extends Dialog implements View.OnClickListener {
    TextView titleText;
    ImageView bannerImage;
    ImageView closeImage;
    OnPopClickListener onPopClickListener;
    View parent;

    public PopUpDialog(Context context) {
        super(context);
        init();
    }

    public PopUpDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected PopUpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // The title feature has to be removed before setContentView, since Android rejects window
        // features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_up_dialog);

        titleText = (TextView) findViewById(R.id.title);
        bannerImage = (ImageView) findViewById(R.id.banner);
        closeImage = (ImageView) findViewById(R.id.close);

        // This dialog handles all three clicks itself, and onClick tells them apart by view id.
        titleText.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * set title
     *
     * @param title Text title
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * set banner using Image in Bitmap
     *
     * @param banner Banner Image
     */
    public void setBanner(Bitmap banner) {
        bannerImage.setImageBitmap(banner);
    }

    /**
     * OnPopClick listener
     *
     * @param eventListener onPopClickListener
     */
    public void setOnPopClickListener(OnPopClickListener eventListener) {
        // A null listener is accepted, and onClick then ignores taps on the title and banner.
        this.onPopClickListener = eventListener;
    }

    /**
     * show or hide close button
     *
     * @param visibility Boolean visibility
     */
    public void setCloseButtonVisibility(Boolean visibility) {
        // The argument is a boxed Boolean, so passing null throws when it is unboxed here.
        if (visibility) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the space the close image took in the layout.
            closeImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title || v.getId() == R.id.banner) {
            if (onPopClickListener != null)
                onPopClickListener.onClick();
        } else if (v.getId() == R.id.close) {
            dismiss();
        }

    }
}
