/*
 * Keeps at most one Disposable and disposes the previous one whenever another is set; setting the
 * same one again does nothing, and clear disposes the current one.
 */
package com.mirotix.ynmessager.util;

import io.reactivex.disposables.Disposable;

/**
 * 用于持有Disposable，并在下一次持有时取消上次持有的Disposable
 */

public class DisposableHolder {

    private Disposable mDisposable;

    public void set(Disposable disposable) {
        if (mDisposable == disposable) {
            return;
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = disposable;
    }

    public void clear() {
        set(null);
    }
}
