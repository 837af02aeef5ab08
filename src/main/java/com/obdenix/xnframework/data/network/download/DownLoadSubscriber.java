/*
 * Forwards the events of an RxJava stream to a ProgressCallBack: start, each emitted item, error
 * and completion go to the matching callback method. A null callback turns every event into a
 * no-op.
 */
package com.obdenix.xnframework.data.network.download;

import io.reactivex.observers.DisposableObserver;

public class DownLoadSubscriber<T> extends DisposableObserver<T> {
    private ProgressCallBack fileCallBack;

    public DownLoadSubscriber(ProgressCallBack callBack) {
        this.fileCallBack = callBack;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fileCallBack != null) {
            fileCallBack.onStart();
        }
    }

    @Override
    public void onComplete() {
        if (this.fileCallBack != null) {
            this.fileCallBack.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (this.fileCallBack != null) {
            this.fileCallBack.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        // Each emitted value calls onSuccess, so a stream that emits several items reports success
        // several times.
        if (this.fileCallBack != null) {
            this.fileCallBack.onSuccess(t);
        }
    }
}
