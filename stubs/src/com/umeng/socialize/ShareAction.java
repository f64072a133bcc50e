// Stand-in for Umeng share's com.umeng.socialize.ShareAction: there is no share panel; open() records this action
// in ShareAction.lastOpened.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** The last action whose open() ran. */
    public static volatile ShareAction lastOpened;

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public void open() {
        lastOpened = this;
    }

    public Activity getActivity() {
        return activity;
    }

    public UMWeb getMedia() {
        return media;
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }
}
