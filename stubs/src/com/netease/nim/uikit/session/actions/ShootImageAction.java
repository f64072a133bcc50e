// Stand-in for the NIM UIKit: an action that takes a photo. There is no camera here: the host hands in
// the photo file (setPickedFile) and onClick passes it to onPicked once; without a file it does nothing.
package com.netease.nim.uikit.session.actions;

import java.io.File;

public abstract class ShootImageAction extends BaseAction {
    private File pickedFile;

    /** The third argument configured the camera picker, which is not served here. */
    protected ShootImageAction(int iconResId, int titleId, boolean pickerOption) {
        super(iconResId, titleId);
    }

    public void setPickedFile(File file) {
        pickedFile = file;
    }

    @Override
    public void onClick() {
        File file = pickedFile;
        pickedFile = null;
        if (file != null) {
            onPicked(file);
        }
    }

    protected abstract void onPicked(File file);
}
