// Stand-in for Google Play services tasks (outside library; not rebuilt here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
