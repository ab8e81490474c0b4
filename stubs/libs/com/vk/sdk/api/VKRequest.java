// Stand-in for the VK SDK 1.x request (com.vk.sdk.api.VKRequest): the real one calls
// api.vk.com; this one works its answer out locally (see VKApi) for the user signed in through
// VKSdk.authorize and delivers it on the main thread, as the SDK does.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

public abstract class VKRequest {
    /**
     * The answer is already the model object, so its class is not needed.
     */
    public void setModelClass(Class<?> modelClass) {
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
                response.parsedModel = answer;
                listener.onComplete(response);
            }
        });
    }

    /**
     * The method's answer (the model object) for the signed-in user, or null when it fails.
     */
    protected abstract Object answer();

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
