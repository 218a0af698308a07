/*
 * Abstract CountDownTimer base; subclasses supply onTick and onFinish, and it only passes on the
 * duration and tick interval.
 */
package com.telsaria.idiomccsec.inter;

import android.os.CountDownTimer;

/**
 * 倒计时：每隔countDownInterval调用onTick，结束时调用onFinish
 */
public abstract class TimeCount extends CountDownTimer {

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
