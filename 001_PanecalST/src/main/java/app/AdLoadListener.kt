package app

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import jp.Obmetra.PanecalST.MsgboxActivity

/** The message box's banner: a failed load is tried again [retries] times, then the banner is hidden. */
class AdLoadListener(private val activity: MsgboxActivity, private val retries: Int) : AdListener() {
    override fun onAdFailedToLoad(errorCode: Int) {
        val adView = activity.adView ?: return
        if (retries > 0) {
            adView.adListener = AdLoadListener(activity, retries - 1)
            adView.loadAd(AdRequest.Builder().build())
        } else {
            adView.visibility = View.GONE
        }
    }
}
