/*
 * Adds a share button at the top right of PreviewImage's layout, once the parent's onCreate has
 * built that layout. A click sends the address of the page shown at that moment as plain text
 * through the system chooser, where the user picks the app.
 */
package com.telnotix.zeju.view.dwcorephoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * PreviewImage with a share button that sends the current image's address to an app the user
 * picks.
 */
public class PreviewShareImage extends PreviewImage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PreviewImage finishes without building root when there are no images, and the button is
        // then not added.
        if (root == null) {
            return;
        }
        TextView share = new TextView(this);
        share.setText("分享");
        share.setTextColor(Color.WHITE);
        share.setTextSize(16);
        share.setPadding(dip2px(16), dip2px(12), dip2px(16), dip2px(12));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // The pager's current item picks the image, so the shared address follows swipes.
                send.putExtra(Intent.EXTRA_TEXT, data.get(viewpager.getCurrentItem()).url);
                startActivity(Intent.createChooser(send, "分享"));
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.topMargin = dip2px(24);
        root.addView(share, lp);
    }
}
