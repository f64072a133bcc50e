package com.telnotix.zeju.utils.popup;

import android.widget.PopupWindow;

/**
 * Pop-up for a red-envelope push; the receiver only keeps a reference to one.
 */
public class RedEnvelopesPop extends PopupWindow {
}
