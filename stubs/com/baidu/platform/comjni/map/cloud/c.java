/* Stand-in for the Baidu SDK internal c: hands an HTTP answer from callback b to its owner a on the main thread. */
package com.baidu.platform.comjni.map.cloud;

class c implements Runnable {
    private final b owner;
    private final String response;

    c(b owner, String response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.a_3.f(owner.a_4, response);
    }
}
