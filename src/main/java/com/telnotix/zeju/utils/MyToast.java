/*
 * Keeps one lazily created, app-wide MyToast that reuses a single Toast tied to the application
 * context. A new message replaces the text of the toast already shown instead of stacking another
 * one. show(String) creates that Toast on first use, while show(int) and cancel act only once it
 * exists.
 */
package com.telnotix.zeju.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotix.zeju.appbase.ZejuApplication;

public class MyToast {
    private static MyToast mFSNToast;
    private Toast mToast;
    private TextView contentView;

    private Context mContext;

    public static MyToast instance() {
        if (mFSNToast == null) {
            init();
        }
        return mFSNToast;
    }

    /**
     * instance() checks without a lock, so this synchronized recheck ensures that callers arriving
     * together on first use still end up with just one instance.
     */
    private static synchronized void init() {
        if (mFSNToast == null) {
            mFSNToast = new MyToast();
        }
    }

    private MyToast() {
        try {
            mContext = ZejuApplication.Companion.getAppContext();
        } catch (Exception e) {
            mContext = ZejuApplication.Companion.getAppContext();
        }
    }


    public void show(String text) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void show(int tip) {
            if (mToast != null) {
                mToast.setText(mContext.getResources().getString(tip));
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.show();
            }
    }
    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }


}
