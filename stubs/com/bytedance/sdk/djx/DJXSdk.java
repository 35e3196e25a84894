// Stand-in for the short-drama content SDK's entry point: service() gives the local catalogue service.
package com.bytedance.sdk.djx;

public final class DJXSdk {

    private static final IDJXService SERVICE = new LocalDramaService();

    private DJXSdk() {
    }

    public static IDJXService service() {
        return SERVICE;
    }
}
