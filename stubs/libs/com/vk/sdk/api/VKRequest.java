// Stand-in for the VK SDK 1.x request (com.vk.sdk.api.VKRequest): the real one calls
// api.vk.com; this one works its answer out locally (see VKApi) for the user signed in through
// VKSdk.authorize and delivers it on the main thread, as the SDK does.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

public abstract class VKRequest {
    private Class<?> modelClass;

    protected VKRequest(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public void setModelClass(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (VKSdk.getAccessToken() == null) {
                    listener.onError(new VKError());
                    return;
                }
                Object answer = answer();
                if (answer == null) {
                    listener.onError(new VKError());
                    return;
                }
                VKResponse response = new VKResponse();
                response.parsedModel = modelClass != null && modelClass.isInstance(answer) ? answer : null;
                listener.onComplete(response);
            }
        });
    }

    /**
     * The method's answer for the signed-in user, or null when the parameters don't allow one.
     */
    protected abstract Object answer();

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
