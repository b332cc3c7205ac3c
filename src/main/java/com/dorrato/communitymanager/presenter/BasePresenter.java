/*
 * Collects each request's Subscription lazily in one CompositeSubscription that the whole
 * presenter shares.
 */
package com.dorrato.communitymanager.presenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 保存请求的订阅，页面销毁时由 onUnsubscribe 一并取消，之后不再回调
 */
public class BasePresenter {
    private CompositeSubscription mCompositeSubscription;

    protected void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * After this call the composite stays unsubscribed, so RxJava unsubscribes at once any
     * Subscription added later.
     */
    public void onUnsubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
