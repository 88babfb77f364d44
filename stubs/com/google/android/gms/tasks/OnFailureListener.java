// Stand-in for Google Play services tasks (outside library; not rebuilt here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
