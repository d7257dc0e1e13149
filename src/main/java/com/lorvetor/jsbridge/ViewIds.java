package com.lorvetor.jsbridge;

/** The web screen's view ids, from R. */
public final class ViewIds {
    public static final int ivBack = R.id.ivBack;

    private ViewIds() {
    }
}
