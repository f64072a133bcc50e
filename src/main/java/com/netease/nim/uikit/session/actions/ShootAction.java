/*
 * A camera input action: once the parent class delivers a captured image file, it wraps the file
 * in an image message for the current session and sends it.
 */
package com.netease.nim.uikit.session.actions;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telnotix.zeju.R;

import java.io.File;

public class ShootAction extends ShootImageAction {

    public ShootAction() {
        super(R.mipmap.camera, R.string.input_panel_shoot, true);
    }

    @Override
    protected void onPicked(File file) {
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        sendMessage(message);
    }
}
