/* Stand-in for the Baidu SDK internal ICloudCenter (implemented by the copied SDK class a): cloud search entry points. */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
