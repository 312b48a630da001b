package com.prilalor.charge.impl;

public abstract interface PayResultListener {
    public abstract void onResult(int code, String msg);
}
