package jp.obmetra.util;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's short example (see README): both calls on an activity. Not part of the test suite. */
@RunWith(RobolectricTestRunner.class)
public class SignatureExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureGetter getter = new SignatureGetter();
        try {
            System.out.println("getSignature: " + getter.getSignature(activity));
        } catch (Throwable e) {
            System.out.println("getSignature: " + e);
        }
        try {
            System.out.println("analyzer_PanecalST(\"2(3)+12E3\"): " + getter.analyzer_PanecalST(activity, "2(3)+12E3"));
        } catch (Throwable e) {
            System.out.println("analyzer_PanecalST(\"2(3)+12E3\"): " + e);
        }
    }
}
