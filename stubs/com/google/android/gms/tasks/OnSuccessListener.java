// Stand-in for Google Play services tasks (outside library; not rebuilt here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
