// Stand-in for the Umeng share SDK's entry point, written from the app's calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Shares answer their listener at once in this stand-in, so no result is waiting here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
