/*
 * Drives the launch screen. It checks for a Play immediate update, then checks the network, then
 * sends three concurrent data requests while a progress bar creeps toward a cap that depends on
 * the current stage. Once other code sets adReady, it waits out a minimum display time and then
 * shows an app-open ad or opens MainActivity. The stage, adReady, startTime and the handler are
 * shared with callback code through the public and static members. Errors are shown in retry, exit
 * or OK dialogs, and each of their buttons leads either back to checkConnectionAndLoad or to
 * killing the app's processes.
 */
package com.almelin.fensafen.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.almelin.fensafen.R;
import com.almelin.fensafen.advertisement.AppOpenAdLoader;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.api.ApiResponses;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.app.BaseActivity;
import com.almelin.fensafen.app.Constant;
import com.almelin.fensafen.model.ad.InterPageAd;
import com.almelin.fensafen.ui.NumProgressBar;
import com.almelin.fensafen.util.AppPrefs;
import com.almelin.fensafen.util.NetworkUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import fensafen.service.dialog.ActionDialog;
import fensafen.service.dialog.DialogUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.ui.binding.FirstBinding;

public class FirstActivity extends BaseActivity {

    public Context context;
    private AppUpdateManager appUpdateManager;
    private NumProgressBar progressBar;
    /**
     * Minimum time in milliseconds between the start of fetchData and leaving this screen, unless
     * the ad loader takes over.
     */
    public long minDisplayTime = 10000;
    private long startTime = 0;
    private AppOpenAdLoader adLoader;
    /**
     * Public and never set in this class; proceedToAd keeps polling until code elsewhere sets it
     * true.
     */
    public boolean adReady = false;

    private String stage;
    private OkHttpClient httpClient;
    private ActionDialog retryDialog;
    private ActionDialog okDialog;
    private FirstActivity selfActivity;

    // 1: wait for the ad and move on, 2: advance the progress bar for the current stage, 3: complete it
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    proceedToAd();
                    break;
                case 2:
                    int p = progressBar.getProgress();
                    // At 99 or above the animation stops for every stage, leaving only message 3
                    // to reach 100.
                    if (p >= 99) {
                        handler.removeMessages(2);
                    } else {
                        // Each stage caps the bar: "start" stops after reaching 31, "get_data"
                        // after 81 and "show_ad" after 98, at one step every 70 ms. For example,
                        // from 0 in "start" it takes 31 ticks, about 2.2 s, and then no further
                        // message is queued until something sends 2 again.
                        switch (stage) {
                            case "get_data":
                                if (p <= 80) {
                                    progressBar.setProgress(p + 1);
                                    handler.sendEmptyMessageDelayed(2, 70);
                                }
                                break;
                            case "show_ad":
                                if (p <= 97) {
                                    progressBar.setProgress(p + 1);
                                    handler.sendEmptyMessageDelayed(2, 70);
                                }
                                break;
                            case "start":
                                if (p <= 30) {
                                    progressBar.setProgress(p + 1);
                                    handler.sendEmptyMessageDelayed(2, 70);
                                }
                                break;
                        }
                    }
                    break;
                case 3:
                    progressBar.setProgress(100);
                    handler.removeMessages(2);
                    break;
            }
        }
    };


    private void onUpdateInfoFailed(Exception e) {
        checkConnectionAndLoad();
    }

    private void exitApp() {
        killAllProcesses();
        finish();
    }

    private void exitAfterRetryDialog() {
        killAllProcesses();
        finish();
    }

    /**
     * The exit is posted 50 ms ahead so the dismiss call below returns first; the exit and retry
     * handlers further down use the same pattern.
     */
    private void onOkDialogDismissed() {
        handler.postDelayed(this::exitAfterAlert, 50);
        okDialog.dismiss();
    }

    private void goToMain() {
        try{
            // adLoader is only created for an "admob" ad, so with any other platform or no ad this
            // goes straight to MainActivity with the bar completed.
            if (adLoader != null) {
                adLoader.showAd();
            } else {
                handler.sendEmptyMessage(3);
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void exitAfterAlert() {
        killAllProcesses();
        finish();
    }

    private void showRetryDialog(String message) {
        try {
            // At most one retry dialog exists at a time: a request made while one is showing is
            // dropped, and a stale, hidden one is replaced.
            if (retryDialog != null) {
                if (retryDialog.isShowing()) {
                    return;
                } else {
                    retryDialog = null;
                }
            }
            retryDialog = DialogUtils.createTwoButtonDialog(context, message, "RETRY", "EXIT");
            retryDialog.setButtonActions(() -> retryConnection(), () -> exitFromErrorDialog());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOkDialog(String message) {
        try {
            if (okDialog != null) {
                if (okDialog.isShowing()) {
                    return;
                } else {
                    okDialog = null;
                }
            }
            okDialog = DialogUtils.createSingleButtonDialog(context, message, "OK");
            okDialog.setButtonAction(() -> onOkDialogDismissed());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInfoDialog(String message) {
        try {
            // Unlike the retry and OK dialogs, these are not stored, so each call creates a new
            // dialog, and its OK button restarts the connection check.
            ActionDialog dialog = DialogUtils.createSingleButtonDialog(context, message, "OK");
            dialog.setButtonAction(() -> {
                dismissAndRecheck(dialog);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissAndRecheck(ActionDialog dialog) {
        checkConnectionAndLoad();
        dialog.dismiss();
    }

    private void showRetryExitDialog(String message) {
        try {
            ActionDialog dialog = DialogUtils.createTwoButtonDialog(context, message, "RETRY", "EXIT");
            dialog.setButtonActions(() -> {
                retryFromDialog(dialog);
            }, () -> {
                exitFromRetryDialog(dialog);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryFromDialog(ActionDialog dialog) {
        checkConnectionAndLoad();
        dialog.dismiss();
    }

    private void exitFromRetryDialog(ActionDialog dialog) {
        handler.postDelayed(this::exitAfterRetryDialog, 50);
        dialog.dismiss();
    }

    private void retryConnection() {
        handler.postDelayed(this::checkConnectionAndLoad, 50);
        retryDialog.dismiss();
    }

    private void exitFromErrorDialog() {
        handler.postDelayed(this::exitApp, 50);
        retryDialog.dismiss();
    }

    private void loadAd(InterPageAd interPage) {
        if ("admob".equals(interPage.getPlatForm())) {
            adLoader = new AppOpenAdLoader(selfActivity, interPage, App.instance);
            adLoader.loadAd();
        }
    }

    public void postRetryDialog(String message) {
        // These post helpers move dialog creation onto the UI thread, so callers running on other
        // threads can use them.
        runOnUiThread(() -> showRetryDialog(message));
    }

    public void postRetryExitDialog(String message) {
        runOnUiThread(() -> showRetryExitDialog(message));
    }

    public void postOkDialog(String message) {
        runOnUiThread(() -> showOkDialog(message));
    }

    public void postInfoDialog(String message) {
        runOnUiThread(() -> showInfoDialog(message));
    }

    /**
     * There are three outcomes: no network gives a retry or exit dialog, a true result from
     * NetworkUtils.isInChina gives a dialog whose OK exits, and anything else starts fetchData.
     */
    private void checkConnectionAndLoad() {
        if (NetworkUtils.isNetworkConnected(context)) {
            if (NetworkUtils.isInChina(context)) {
                postOkDialog(context.getString(R.string.refuse_text));
            } else {
                fetchData();
            }
        } else {
            postRetryExitDialog(context.getString(R.string.no_internet));
        }
    }

    private void initUpdateManager() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Whether the update info arrives or fails, startup always ends up in
        // checkConnectionAndLoad unless an immediate update flow is launched; the result of that
        // flow returns through onActivityResult.
        appUpdateInfoTask.addOnSuccessListener(this::checkUpdate);
        appUpdateInfoTask.addOnFailureListener(this::onUpdateInfoFailed);
    }

    private void checkUpdate(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, Constant.REQUEST_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                checkConnectionAndLoad();
            }
        } else {
            checkConnectionAndLoad();
        }
    }

    private void resumeUpdate(AppUpdateInfo appUpdateInfo) {
        // Relaunches an immediate update that was already started, for example when the user
        // returns to the activity while the update is still running.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, Constant.REQUEST_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }

    public void killAllProcesses() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
            // Process.killProcess only succeeds for processes the app is allowed to kill, and the
            // app's own process is killed last after the loop.
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : infoList) {
                int pid = appProcessInfo.pid;
                if (pid != Process.myPid()) {
                    Process.killProcess(pid);
                }

            }
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void proceedToAd() {
        stage = "show_ad";
        // Polls every 500 ms through message 1 until adReady is true, then waits out the remainder
        // of minDisplayTime. Example: ready 3000 ms after fetchData started, so goToMain runs 7000
        // ms later; ready after 12000 ms, so it runs at once.
        if (adReady) {
            handler.removeMessages(1);
            long diff = System.currentTimeMillis() - startTime;
            if (diff > minDisplayTime) {
                goToMain();
            } else {
                handler.postDelayed(this::goToMain, minDisplayTime - diff);
            }
        } else {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    public void onAdLoaded(InterPageAd interPageAd) {
        try {
            // An ad without an id is ignored; otherwise loadAd is posted so it runs on the
            // handler's thread.
            if (interPageAd != null && interPageAd.getAdId() != null) {
                handler.post(() -> loadAd(interPageAd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadConfigs(ArrayList<String> configNames) {
        for (String configInfo : configNames) {
            // Four fixed names and any name whose flag is already set in AppPrefs are skipped. For
            // the others, the text before the first "_" is used as the certificate key, so
            // "abc.ovpn_2" requests "abc.ovpn", while the save callback receives the full name.
            // The method uses httpClient, which fetchData creates.
            if (configInfo.equals("whooshvpn.ovpn_1") || configInfo.equals("rubikvpn.ovpn_1") || configInfo.equals("chestnutvpn.ovpn_1") || configInfo.equals("v_001_20211124.ovpn_1") || AppPrefs.getStringFlag(context, configInfo)) {
                continue;
            }
            String[] arr = configInfo.split("_");
            Request certificateRequest = ApiRequests.buildCertificateGetRequest(context, arr[0]);
            httpClient.newCall(certificateRequest).enqueue(ApiResponses.createSaveCallback(context, configInfo));
        }

    }

    /**
     * These static accessors expose the private handler, progress bar and stage to code outside
     * this class.
     */
    public static Handler getHandler(FirstActivity firstActivity) {
        return firstActivity.handler;
    }

    public static NumProgressBar getProgressBar(FirstActivity firstActivity) {
        return firstActivity.progressBar;
    }

    private void fetchData() {
        // startTime is reset here, so the minimum display time is measured from the data requests
        // rather than from onCreate.
        startTime = System.currentTimeMillis();
        httpClient = ApiRequests.createHttpClient();
        Request reqNodeList = ApiRequests.buildNodeListRequest(context);
        Request reqSignIn = ApiRequests.buildSignRequest(context);
        Request reqAd = ApiRequests.buildConfigV2Request(context, "0,1,2,3,4,5,6,7,8");
        // The three requests run concurrently and their callbacks can complete in any order; each
        // callback is tagged by the name given to createApiCallback.
        httpClient.newCall(reqNodeList).enqueue(ApiResponses.createApiCallback("DATA_REQ", this));
        httpClient.newCall(reqSignIn).enqueue(ApiResponses.createApiCallback("SIGN_IN_REQ", this));
        httpClient.newCall(reqAd).enqueue(ApiResponses.createApiCallback("ALL_AD_REQ", this));
        stage = "get_data";
    }

    public static String getStage(FirstActivity firstActivity) {
        return firstActivity.stage;
    }

    public void openMainAndFinish() {
        try {
            // The bar is completed and MainActivity is started at once, but this activity only
            // finishes 2000 ms later.
            handler.sendEmptyMessage(3);
            handler.post(this::openMainActivity);
            handler.postDelayed(this::finish, 2000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirstBinding binding = FirstBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        selfActivity = this;
        binding.appVersionText.setText("version: " + NetworkUtils.getAppVersion(this));
        progressBar = binding.progressBar;
        // The update check begins before the stage is set, and message 2 then starts the bar
        // animating toward the "start" cap.
        initUpdateManager();
        stage = "start";
        handler.sendEmptyMessage(2);

    }

    @Override
    public void onDestroy() {
        try {
            // Open dialogs are dismissed so their windows are not left attached to the destroyed
            // activity.
            if (retryDialog != null) {
                retryDialog.dismiss();
            }
            if (okDialog != null) {
                okDialog.dismiss();
            }

            // All pending handler messages and posted runnables are removed so no progress or ad
            // callback touches this activity after it is destroyed.
            httpClient = null;
            okDialog = null;
            retryDialog = null;
            handler.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // appUpdateManager is created in onCreate, which always runs before onResume.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdate);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_UPDATE) {
            // A cancelled or failed update shows a dialog whose OK button calls
            // checkConnectionAndLoad, so startup continues without the update; RESULT_OK does
            // nothing further here.
            if (resultCode == RESULT_OK) {
                return;
            } else if (resultCode == RESULT_CANCELED) {
                postInfoDialog(context.getString(R.string.update_ok));
            } else {
                postInfoDialog(context.getString(R.string.update_fail));
            }
        }
    }

}
