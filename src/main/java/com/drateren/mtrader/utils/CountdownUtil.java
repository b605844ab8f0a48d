/*
 * Builds a per-second countdown as an RxJava Observable and keeps a static registry from tag to
 * CountdownObserver. An observer stores its Disposable when subscribed and removes its own tag
 * when the countdown completes, which is how hasTag tells a finished countdown from a running one.
 */
package com.drateren.mtrader.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * RxJava 倒计时封装
 */

public class CountdownUtil {

    private static Map<String, CountdownObserver> countdownMap = new HashMap<>();

    private CountdownUtil() {
    }

    public static CountdownUtil getInstance() {
        return HolderClass.countDownUtil;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily; the registry is static and shared either way.
     */
    private static class HolderClass {
        private final static CountdownUtil countDownUtil = new CountdownUtil();
    }

    /**
     * 判断是否存在该 Tag，且还在倒计时（获取验证码按钮已禁用的状态）
     */
    public boolean hasTag(String TAG) {
        return countdownMap.containsKey(TAG) ? !countdownMap.get(TAG).isCompleted() : false;
    }

    public CountdownObserver get(String TAG) {
        return countdownMap.get(TAG);
    }

    public void put(String TAG, CountdownObserver countdownObserver) {
        countdownMap.put(TAG, countdownObserver);
    }

    /**
     * For MAX_COUNT_TIME 120, interval on the io scheduler emits 0, 1, 2 and so on, take keeps 120
     * of them (0 to 119), and map turns each n into 120-(n+1), giving 119 down to 0 one second
     * apart; results arrive on the Android main thread so observers may update views.
     */
    public Observable<Long> creatDountdown(final long MAX_COUNT_TIME) {
        return Observable
                .interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(MAX_COUNT_TIME)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return MAX_COUNT_TIME - (aLong + 1);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public static class CountdownObserver implements Observer<Long> {

        private boolean isCompleted = false;
        private Disposable disposable;
        private String TAG;

        public CountdownObserver(String TAG) {
            this.TAG = TAG;
        }

        public boolean isCompleted() {
            return isCompleted;
        }

        public Disposable getDisposable() {
            return disposable;
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
        }

        @Override
        public void onNext(Long value) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            // onError does not remove the tag, so only completion clears a countdown from the
            // registry.
            countdownMap.remove(TAG);
        }
    }

}
