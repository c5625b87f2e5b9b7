package com.yandex.metrica;

import android.util.Log;

/**
 * Stand-in for the AppMetrica analytics service, whose SDK needs the vendor's servers and an API
 * key: each event is written to the log.
 */
public class YandexMetrica {
    public static void reportEvent(String event) {
        Log.i("YandexMetrica", event);
    }
}
