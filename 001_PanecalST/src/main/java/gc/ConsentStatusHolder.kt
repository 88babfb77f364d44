package gc

import com.google.android.ump.ConsentInformation
import java.util.concurrent.atomic.AtomicBoolean

/** The consent information of this start, and whether the ads SDK was initialised for it. */
object ConsentStatusHolder {
    @JvmField var consentInformation: ConsentInformation? = null
    @JvmField val isMobileAdsInitializeCalled = AtomicBoolean(false)
}
