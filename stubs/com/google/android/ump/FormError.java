// Stand-in for the User Messaging Platform (Google consent service, outside; not rebuilt here).
package com.google.android.ump;

public class FormError {
    public FormError(String message) { }
}
