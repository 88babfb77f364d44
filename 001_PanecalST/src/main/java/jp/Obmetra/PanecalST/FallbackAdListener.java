package jp.Obmetra.PanecalST;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

final class FallbackAdListener extends AdListener {
 //なんらかの理由で広告が取得できない場合、
 //ローカルな広告を表示する作戦です。
 final BannerAdListener    bannerListener;
 FallbackAdListener(final BannerAdListener bannerListener) {
  super();
  this.bannerListener = bannerListener;
 }
 @Override
 public final void onAdFailedToLoad(final int errorCode) {
  // Last step of the fallback chain: any ad view in TableRowAd is replaced by the local
  // adFallbackImage, and no further request is made.
  final LinearLayout tableRowAd = this.bannerListener.activity.findViewById(R.id.TableRowAd);
  tableRowAd.removeAllViews();
  tableRowAd.addView(this.bannerListener.activity.getAdFallbackImage());
  this.bannerListener.activity.getAdFallbackImage().setVisibility(View.VISIBLE);
 }
}
