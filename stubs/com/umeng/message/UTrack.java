// Stand-in for the Umeng push SDK's alias tracker, written from the app's calls.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, Object message);
    }
}
