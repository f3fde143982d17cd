/*
 * Receives the HTTP outcome for one query of the type captured at construction and routes it back
 * to the owning instance, mapping failures to error codes and moving successful responses onto the
 * main thread.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a a_3;
    final int a_4;

    b(a owner, int type) {
        this.a_3 = owner;
        this.a_4 = type;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            this.a_3.a(this.a_4, -3);
        } else {
            this.a_3.a(this.a_4, 1);
        }
    }

    @Override
    public void onSuccess(String response) {
        // Stores the raw body in the owner's field g before dispatching it.
        this.a_3.g = response;
        if (this.a_3.a()) {
            this.a_3.f(this.a_4, response);
        } else {
            this.a_3.f.post(new c(this, response));
        }
    }
}
