package jp.Obmetra.PanecalST;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenStoreLinkListener implements
  DialogInterface.OnClickListener {
 final PanecalST activity;
 OpenStoreLinkListener(final PanecalST activity) {
  this.activity = activity;
 }
 @Override
 public final void onClick(final DialogInterface dialog, final int which) {
  final Uri uri;
  // Kindle and Amazon builds open the Amazon app-store page; every other build opens the Android
  // Market page for the same package.
  if (!this.activity.isKindle && !this.activity.isAmazon) {
   uri = Uri.parse("https://market.android.com/details?id=jp.Obmetra.PanecalSTPlus");
  }
  else {
   uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=jp.Obmetra.PanecalSTPlus");
  }
  final Intent Intent = new Intent("android.intent.action.VIEW", uri);
  this.activity.startActivity(Intent);
 }
}
