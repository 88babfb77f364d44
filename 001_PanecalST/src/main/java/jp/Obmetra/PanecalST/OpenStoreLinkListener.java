package jp.Obmetra.PanecalST;

import calc.AppConfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenStoreLinkListener implements
  DialogInterface.OnClickListener {
 final MainActivity activity;
 OpenStoreLinkListener(final MainActivity activity) {
  this.activity = activity;
 }
 @Override
 public final void onClick(final DialogInterface dialog, final int which) {
  final Uri uri;
  // Amazon builds open the Amazon app-store page; every other build opens the Android
  // Market page for the same package.
  if (!AppConfig.isAmazonBuild) {
   uri = Uri.parse("https://market.android.com/details?id=jp.Obmetra.PanecalSTPlus");
  }
  else {
   uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=jp.Obmetra.PanecalSTPlus");
  }
  final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
  this.activity.startActivity(intent);
 }
}
