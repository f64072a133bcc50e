// Stand-in for the NIM SDK: the image file and display name an image message carries.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class ImageAttachment implements MsgAttachment {
    private final String path;
    private final String displayName;

    public ImageAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }
}
