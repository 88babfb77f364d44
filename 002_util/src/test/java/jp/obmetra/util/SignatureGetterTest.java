/*
 * Checks SignatureGetter under Robolectric against one fixed package certificate that it does not
 * accept. setUp installs that certificate on a fresh activity's package before each test.
 * getSignature then echoes it as hex, and analyzer_PanecalST rewrites each formula and appends its
 * markers, with every case comparing one exact output string. The last test clears the signatures
 * and expects both calls to throw.
 */
package jp.obmetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The package gets a certificate that SignatureGetter does not accept; none that it accepts. */
@RunWith(RobolectricTestRunner.class)
public class SignatureGetterTest {
    /**
     * Hex of the certificate bytes; SignatureExample reuses it, and getSignature is expected to
     * return it unchanged.
     */
    static final String CERTIFICATE = "3082aaaa3082bbbbccccdddd";
    Activity activity;
    final SignatureGetter getter = new SignatureGetter();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writes the array into the package info that the shadow package manager returns for this
        // package, so both calls under test read this one certificate.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature(CERTIFICATE)};
    }

    @Test
    public void getSignatureGivesTheFirstCertificateAsHex() throws Throwable {
        assertEquals(CERTIFICATE, getter.getSignature(activity));
    }

    @Test
    public void analyzerRewritesAndMarksAnUnacceptedCertificate() throws Throwable {
        // implied × and ・, brackets after a number, the "+1" of a package name with "b" and of the
        // certificate, and "÷" removed for the certificate
        assertEquals("2×s3+1+1", getter.analyzer_PanecalST(activity, "2s3"));
        // π becomes Java's string form of Math.PI, in brackets, after an implied ・.
        assertEquals("2・(" + Math.PI + ")+1+1", getter.analyzer_PanecalST(activity, "2π"));
        assertEquals("2・(3)+1+1", getter.analyzer_PanecalST(activity, "2(3)"));
        assertEquals("63+1+1", getter.analyzer_PanecalST(activity, "6÷3"));
    }

    @Test
    public void analyzerBracketsENotation() throws Throwable {
        assertEquals("(12・10^3)+1+1", getter.analyzer_PanecalST(activity, "12E3"));
        assertEquals("(2・10^(-3))+1+1", getter.analyzer_PanecalST(activity, "2E-3"));
    }

    /** A package whose name has no "b", so no "+1" follows a formula's last character. */
    public static class OtherPackageActivity extends Activity {
        @Override
        public String getPackageName() {
            return "jp.example.calc";
        }
    }

    @Test
    public void eAtTheStartOrEndIsAnError() throws Throwable {
        assertEquals("ERROR", getter.analyzer_PanecalST(activity, "E3"));
        Activity other = Robolectric.buildActivity(OtherPackageActivity.class).setup().get();
        // OtherPackageActivity keeps any +1 from following the formula, so the E stays at its end.
        assertEquals("ERROR", getter.analyzer_PanecalST(other, "3E"));
    }

    @Test
    public void withoutACertificateBothCallsFail() {
        // With no signatures even a plain formula fails, so analyzer_PanecalST reads the
        // certificate too.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = null;
        assertThrows(NullPointerException.class, () -> getter.getSignature(activity));
        assertThrows(NullPointerException.class, () -> getter.analyzer_PanecalST(activity, "1+2"));
    }
}
