// Stand-in for the Play licensing library's callback (outside service; not rebuilt here). No
// licence server runs here, so nothing ever calls it to allow the app.
package com.google.android.a.a;

public interface m {
    /** allow */
    void a();

    /** don't allow */
    void b();

    /** application error */
    void a(int error);
}
