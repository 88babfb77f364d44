package jp.obmetra.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's short example (see README): both calls on an activity whose package has, as an
 * installed app always has, a signing certificate; here one that the library does not accept.
 * Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureExample {
    @Test
    public void run() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature(SignatureGetterTest.CERTIFICATE)};
        SignatureGetter getter = new SignatureGetter();
        System.out.println("getSignature: " + getter.getSignature(activity));
        for (String formula : new String[] {"3(4)", "8÷2+2π", "1.5E2"}) {
            System.out.println("analyzer_PanecalST(\"" + formula + "\"): " + getter.analyzer_PanecalST(activity, formula));
        }
    }
}
