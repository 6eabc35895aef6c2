/*
 * Part of the stand-in for the CMMusic SDK (China Mobile music open platform), which is not served
 * by any registry reachable here. Not an SDK class: it holds the stand-in's billing state. Nothing
 * is paid until a test calls setPaid(true); then orders succeed and monthly subscriptions are
 * remembered by serviceId until cancelled or reset().
 */
package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.OrderResult;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInBilling {

    public static final String RES_OK = "000000";
    public static final String RES_NOT_PAID = "900001";
    public static final String RES_NOT_SUBSCRIBED = "900002";

    private static volatile boolean paid = false;
    private static final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orderCount = new AtomicInteger();

    private StandInBilling() {
    }

    /** Only tests call this. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }

    public static boolean isSubscribed(String serviceId) {
        return serviceId != null && subscribed.contains(serviceId);
    }

    /** Back to the start: unpaid and no subscriptions. */
    public static void reset() {
        paid = false;
        subscribed.clear();
    }

    static void subscribe(String serviceId) {
        if (serviceId != null) {
            subscribed.add(serviceId);
        }
    }

    static boolean unsubscribe(String serviceId) {
        return serviceId != null && subscribed.remove(serviceId);
    }

    static String newOrderId() {
        return "standin-order-" + orderCount.incrementAndGet();
    }

    static OrderResult notPaid() {
        return new OrderResult(RES_NOT_PAID, "Not paid (CMMusic stand-in: no payment has been made)",
                0, null, null);
    }

    static OrderResult downloadUrl(String musicId) {
        if (!paid) {
            return notPaid();
        }
        String base = System.getProperty("files.url", "http://127.0.0.1:18080/files/");
        return new OrderResult(RES_OK, "ok", 1, null, base + musicId + ".mp3");
    }

    /** Answers on the main thread, as the SDK does after its own payment screen. */
    static <T> void answer(final CMMusicCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.operationResult(result);
            }
        });
    }
}
