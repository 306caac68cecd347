// Stand-in for the vendor billing SDK's result callback.
package com.yolo.iap.listener;

public interface TaskListener<T> {
    @SuppressWarnings("unchecked")
    void onResult(T... result);
}
