package com.android.client;

/**
 * Both callbacks carry the request's id; onSuccess also carries its data.
 */
public interface UrlListener {
    void onSuccess(int id, String data);
    void onFailure(int id);
}
