/*
 * Handles the second step of the banner fallback chain. When the ad this listener watches fails to
 * load, adView1 is hidden and adView2 takes its place in the TableRowAd row, then adView2 gets its
 * own AdMob request and a FallbackAdListener. The request carries the npa=1 extra only when the
 * activity's isEeaArea is true and its consentStatus is NON_PERSONALIZED. ConsentUpdateListener
 * sets both of those fields.
 */
package jp.Obmetra.PanecalST;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * When a banner load fails, puts adView2 in place of adView1 in TableRowAd and
 * loads an ad into it.
 */
final class BannerAdListener extends AdListener {
 //なんらかの理由でGoogle AdMob の広告が取得できない場合、
 //もうひとつのAdViewに切り替える作戦です。
 final MainActivity        activity;
 BannerAdListener(final MainActivity activity) {
  super();
  this.activity = activity;
 }
 @Override
 public final void onAdFailedToLoad(final int errorCode) {
  this.activity.adView1.setVisibility(View.INVISIBLE);
  final LinearLayout tableRowAd = this.activity.findViewById(R.id.TableRowAd);
  // Clearing the row first leaves adView2 as its only child.
  tableRowAd.removeAllViews();
  tableRowAd.addView(this.activity.adView2);
  this.activity.adView2.setVisibility(View.VISIBLE);
  AdRequest.Builder builder;
  if(this.activity.isEeaArea && this.activity.consentStatus == ConsentStatus.NON_PERSONALIZED) {
   Log.d("ConsentStatus", "Consent banner Ads: NON_PERSONALIZED");
   Bundle extras = new Bundle();
   extras.putString("npa", "1");
   builder = new AdRequest.Builder()
           .addNetworkExtrasBundle(AdMobAdapter.class, extras);
  }
  else {
   Log.d("ConsentStatus", "Consent banner Ads: PERSONALIZED");
   builder = new AdRequest.Builder();
  }
  final AdRequest adRequestAdMob = builder
    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    .addTestDevice("6A87D9CD605CC2DAF23C0B91BA41E562")
    .addTestDevice("A355C60BE10DACF433ED3B46C5F8C924")
    .addTestDevice("50241685833758DBCB51255859EA4846")
    .addTestDevice("FB1B511538DC2EFFEAD6D7A974BAE8E0")
    .addTestDevice("9107EE1A8803C7BC5E189C6924B00E00")
    .addTestDevice("D29BF06F293C2092CBF96F74AD780429")
    .addTestDevice("7CE0B06985A2B54D449A09A3EA602DBB")
    .addTestDevice("FC865741880466C8208227071A4ACA9F")
    .build();
  this.activity.adView2.loadAd(adRequestAdMob);
  // If adView2 also fails, FallbackAdListener replaces it with the local image.
  this.activity.adView2.setAdListener(new FallbackAdListener(this));
 }
 @Override
 public final void onAdLoaded() {
  // A successful load of the watched ad keeps adView2 hidden.
  this.activity.adView2.setVisibility(View.INVISIBLE);
 }
 @Override
 public final void onAdOpened() {
 }
}
