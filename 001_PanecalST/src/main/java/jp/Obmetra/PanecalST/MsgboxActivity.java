/*
 * Shows an about-style dialog whose layout depends on AppConfig. With the plus version or ads
 * turned off, it shows one Close button and hides the ad area. Otherwise it shows a banner ad, an
 * upgrade button and a second Close button that starts unclickable and is handed to a repeating
 * timer task. The title and message text are built in onCreate from fixed strings and resources.
 * The lifecycle overrides forward pause, resume and destroy to the banner, and back presses are
 * ignored until backAllowed is true.
 */
package jp.Obmetra.PanecalST;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.AdLoadListener;
import app.ButtonEnableTask;

import androidx.appcompat.app.AppCompatActivity;

import calc.AppConfig;

import java.util.Objects;
import java.util.Timer;

import util.TimerHolder;

public final class MsgboxActivity extends AppCompatActivity {
    /**
     * Gates onBackPressed; onCreate sets it true only in the branch without ads.
     */
    public boolean backAllowed = false;
    /**
     * Created only in the ad branch of onCreate and stays null otherwise.
     */
    public AdView adView;

    public MsgboxActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgbox);

        Button closeButtonPlus = findViewById(R.id.btClose_Plus);
        Button closeButtonFree = findViewById(R.id.btClose_Free);
        Button upgradeButton = findViewById(R.id.btUpgrade_Plus);
        TextView dialogTitle = findViewById(R.id.dialogTitle);
        TextView message = findViewById(R.id.message);
        closeButtonPlus.setText(getResources().getString(R.string.Close));
        closeButtonFree.setText(getResources().getString(R.string.Close));
        upgradeButton.setText(getResources().getString(R.string.PaidVersion));

        // Plus users and builds with ads off both get the ad-free layout; the banner and upgrade
        // button appear only when both conditions are false.
        if (AppConfig.isPlusVersion || !AppConfig.adsEnabled) {
            closeButtonPlus.setVisibility(View.VISIBLE);
            closeButtonFree.setVisibility(View.INVISIBLE);
            upgradeButton.setVisibility(View.INVISIBLE);
            backAllowed = true;
            LinearLayout adSpace = findViewById(R.id.adView);
            adSpace.setVisibility(View.GONE);
        }
        else {
            closeButtonPlus.setVisibility(View.INVISIBLE);
            closeButtonFree.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);
            // Starts unclickable so the free dialog cannot be closed at once, and back is blocked
            // too because backAllowed stays false in this branch.
            closeButtonFree.setClickable(false);

            //バナー広告表示
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.j);
            LinearLayout adSpace = findViewById(R.id.adView);
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adView.loadAd(adRequest.build());
            adSpace.addView(adView);
            adView.setAdListener(new AdLoadListener(MsgboxActivity.this, 1));

            //一定時間経過でCloseボタン有効化
            Handler handler = new Handler();
            final TimerHolder holder = new TimerHolder();
            holder.timer = new Timer();
            // The first run comes after 1500 ms and then every 1500 ms; the task gets the holder
            // so it can reach the timer that runs it.
            holder.timer.schedule(new ButtonEnableTask(handler, closeButtonFree, this, holder), 1500, 1500);
        }

        String dialogTitleText = "Calculator";
        String space = "　";
        String paneCalST = "PanecalST";
        String paidVersion = " Plus";
        if (AppConfig.isPlusVersion)
            dialogTitleText += space + paneCalST + paidVersion;
        else
            dialogTitleText += space + paneCalST;

        String messageText;
        String version = "Version 6.2.5 (113)";
        String copyRight = "Copyright 2013-2025 Sample Labs";
        String whatsNew = getString(R.string.WhatNew_massage);
        String greetingMsgFree = getString(R.string.GreetingMsgFree);
        String greetingMsgPlus = getString(R.string.GreetingMsgPlus);
        messageText = version + "\n" + copyRight + "\n\n" + "What's new" + "\n" + whatsNew + "\n\n";
        if (AppConfig.isPlusVersion)
            messageText += greetingMsgPlus;
        else
            messageText += greetingMsgFree;

        dialogTitle.setText(dialogTitleText);
        message.setText(messageText);
    }

    //---- Close Buttonクリック時
    public void btClose(View view) {
        finish();
    }

    //---- Upgrade Buttonクリック時
    public void btUpgrade(View view) {
        MainActivity mainActivity = AppConfig.mainActivity;
        // Throws NullPointerException if no main activity is registered, so the store page is not
        // opened and finish is not reached.
        Objects.requireNonNull(mainActivity);
        mainActivity.openStorePage();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // adView is null when the ad-free layout was used, so this call throws and the catch
            // swallows it; the same holds in onPause and onDestroy.
            adView.resume();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The banner is released before the activity's own teardown runs.
            adView.destroy();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            adView.pause();
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (backAllowed) super.onBackPressed();
    }

}
