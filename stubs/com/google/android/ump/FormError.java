// Stand-in for the User Messaging Platform (Google consent service, outside; not rebuilt here).
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
