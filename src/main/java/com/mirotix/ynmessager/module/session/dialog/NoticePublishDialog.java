package com.mirotix.ynmessager.module.session.dialog;

import com.mirotix.ynmessager.R;

/**
 * Asks before a notice being written is left: onClear leaves it, onAboartClear stays.
 */
public class NoticePublishDialog extends ClearUnReadDialog {

    public void setFinishListener(OnFinishReadListener listener) {
        setClearUnReadListener(listener);
    }

    @Override
    protected int message() {
        return R.string.plat_publish_leave_ask;
    }

    public interface OnFinishReadListener extends OnClearunReadListener {
    }
}
