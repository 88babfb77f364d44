package gc

import calc.AppConfig
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.ump.ConsentInformation
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import da.ConsentInformationProvider
import jp.Obmetra.PanecalST.MainActivity

/**
 * Completion of the remote-config fetch, and success of the consent-information update.
 */
class ConsentUpdateListener(private val activity: MainActivity) :
    OnCompleteListener<Boolean>, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * Takes the remote values (the defaults when the fetch failed) and opens the message box on
     * every androidInformationFrequency-th start.
     */
    override fun onComplete(task: Task<Boolean>) {
        val config = FirebaseRemoteConfig.getInstance()
        AppConfig.raterDialogAllowIndication = config.getBoolean("panecalST_rater_dialog_allow_indication")
        AppConfig.androidInformationFrequency = config.getLong("panecalST_Android_information_frequency")
        val frequency = AppConfig.androidInformationFrequency
        if (frequency > 0 && AppConfig.countViewOpen % frequency == 0L) {
            activity.openMsgboxActivity()
        }
    }

    /** Ads may be requested once consent allows it: the ads SDK is initialised once. */
    override fun onConsentInfoUpdateSuccess() {
        if (ConsentInformationProvider.instance().canRequestAds() &&
            !ConsentStatusHolder.isMobileAdsInitializeCalled.getAndSet(true)
        ) {
            MobileAds.initialize(activity) {}
        }
    }
}
