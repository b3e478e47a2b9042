// Stand-in for PictureSelector 3, written from the app's calls: receives what the picker returns.
package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

public interface OnResultCallbackListener<T> {

    void onResult(ArrayList<T> result);

    void onCancel();
}
