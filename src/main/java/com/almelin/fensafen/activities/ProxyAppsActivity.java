/*
 * Lets the user pick which internet-capable apps go through the proxy, or choose all of them.
 * onCreate reads the stored all-apps flag and package set from AppPrefs. A background thread then
 * builds the app list and posts it to the UI thread, where the adapter is refreshed and the
 * selected packages are collected. Row clicks, the select-all control, the search box and the
 * refresh button all edit the same appList flags and the pendingPackages set. On leaving,
 * hasChanges compares this state with what was read at start, and only a difference is saved and
 * reported as RESULT_OK.
 */
package com.almelin.fensafen.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.almelin.fensafen.R;
import com.almelin.fensafen.adapter.AppListAdapter;
import com.almelin.fensafen.api.AppListHelper;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.app.BaseActivity;
import com.almelin.fensafen.app.Constant;
import com.almelin.fensafen.ui.CooldownDialogs;
import com.almelin.fensafen.ui.DialogHelper;
import com.almelin.fensafen.ui.LoadingDialogs;
import com.almelin.fensafen.util.AppPrefs;

import androidx.annotation.Nullable;

import compat.DrawableUtil;

import java.util.ArrayList;
import java.util.HashSet;

import app.ui.binding.ProxyAppsBinding;

public class ProxyAppsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Bound to the looper of the thread that constructs the activity; it carries the loaded list,
     * delayed dialog dismissals and the post-filter recount onto that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private ProxyAppsBinding binding;
    private Context context;
    private Thread loadThread;
    private ArrayList<AppListHelper.AppInfo> appList = new ArrayList<>();
    private AppListAdapter adapter;
    /**
     * Packages as stored in AppPrefs when the screen opened, the baseline hasChanges compares
     * against; onAppsLoaded may seed it when nothing was stored.
     */
    private HashSet<String> savedPackages = new HashSet<>();
    /**
     * Packages chosen in this session; this set is what gets saved when the all-apps flag ends up
     * false.
     */
    private HashSet<String> pendingPackages = new HashSet<>();
    /**
     * Stored all-apps flag at start, kept fixed so hasChanges can tell whether proxyAll moved.
     */
    private boolean wasProxyAll = true;
    private boolean proxyAll = true;
    private Dialog loadingDialog;
    private CountDownTimer refreshTimer;
    private Dialog waitDialog;
    /**
     * Starts at 0, so the first refresh press always passes the one-minute check.
     */
    private long lastRefreshTime = 0;

    /**
     * Recomputes proxyAll from every app's flag in the full appList, not only the rows the filter
     * shows; with an empty list the loop never runs and the flag becomes true.
     */
    private void updateSelectAllState() {
        boolean allSelected = true;

        for (AppListHelper.AppInfo info : appList) {
            if (!info.selected) {
                allSelected = false;
                break;
            }
        }

        if (allSelected) {
            proxyAll = true;
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_blue));
        } else {
            proxyAll = false;
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_white));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips proxyAll and rewrites every flag to match. Turning it on fills pendingPackages with
     * every package; turning it off leaves the set empty, since it was cleared first.
     */
    private void toggleSelectAll() {
        pendingPackages.clear();
        proxyAll = !proxyAll;

        if (proxyAll) {
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_blue));
            for (int i = 0; i < appList.size(); i++) {
                appList.get(i).selected = true;
                pendingPackages.add(appList.get(i).packageName);
            }
        } else {
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_white));
            for (int i = 0; i < appList.size(); i++) {
                appList.get(i).selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void dismissLoadingDialog() {
        DialogHelper.dismissDialog(loadingDialog);
    }

    /**
     * Allowed at most once per Constant.ONE_MINUTE. An allowed press clears every selection and
     * pendingPackages, greys the refresh icon and shows the loading dialog for three seconds. A
     * timer then restores the white icon and closes any cooldown dialog when the minute runs out.
     */
    private void refreshApps() {
        if ((System.currentTimeMillis() - lastRefreshTime) > Constant.ONE_MINUTE) {
            lastRefreshTime = System.currentTimeMillis();
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_white));
            binding.imageRefreshApps.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_refresh_grey));

            showLoadingDialog();
            handler.postDelayed(this::dismissLoadingDialog, 3000L);
            proxyAll = false;
            pendingPackages.clear();
            for (AppListHelper.AppInfo info : appList) {
                info.selected = false;
            }
            adapter.notifyDataSetChanged();

            // Only onFinish does work, and it posts to the handler so the icon and dialog change
            // on the handler's thread.
            refreshTimer = new CountDownTimer(Constant.ONE_MINUTE, Constant.ONE_SECOND) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    handler.post(() -> {
                        binding.imageRefreshApps.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_refresh_white));
                        CooldownDialogs.dismiss(waitDialog);
                    });
                }
            }.start();
        } else {
            // For example, a press 20,500 ms after the last refresh gives 20 seconds, and the
            // cooldown dialog is built with 20.
            long secondsElapsed = (System.currentTimeMillis() - lastRefreshTime) / 1000;

            // At 59 or 60 seconds elapsed no dialog is shown, because the window is about to open.
            // Each press builds the dialog anew, so it shows what is left of the minute now.
            if (secondsElapsed < 59) {
                CooldownDialogs.dismiss(waitDialog);
                waitDialog = CooldownDialogs.show(context, secondsElapsed);
            }
        }
    }

    /**
     * Same save path as onBackPressed. The package set is written only when not proxying all, the
     * flag is always written, and RESULT_OK tells MainActivity something changed. With no change
     * the activity just finishes, leaving the result unset.
     */
    private void saveAndFinish() {
        if (hasChanges(wasProxyAll, proxyAll, savedPackages, pendingPackages)) {
            if (!proxyAll)
                AppPrefs.saveProxyApps(context, pendingPackages);
            AppPrefs.saveProxyAll(context, proxyAll);

            setResult(RESULT_OK, new Intent(context, MainActivity.class));
        }
        finish();
    }

    /**
     * Sets the select-all icon from the flag read in onCreate before starting the background scan.
     */
    private void startLoading() {
        if (proxyAll)
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_blue));
        else
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_white));

        loadThread = new Thread(this::loadApps);
        loadThread.start();
    }

    /**
     * Runs on the handler's thread after the scan's results are added. Selected apps are gathered
     * into pendingPackages. If nothing had been stored yet but the scan marked some apps, that set
     * becomes the stored baseline and is saved at once, so a later hasChanges compares against it.
     */
    private void onAppsLoaded() {
        adapter.notifyDataSetChanged();
        DialogHelper.dismissDialog(loadingDialog);

        for (AppListHelper.AppInfo info : appList) {
            if (info.selected) pendingPackages.add(info.packageName);
        }

        if (savedPackages.size() == 0 && pendingPackages.size() > 0) {
            savedPackages = new HashSet<>(pendingPackages);
            AppPrefs.saveProxyApps(context, savedPackages);
        }
    }

    /**
     * Body of loadThread. getInternetApps receives the proxyAll value current at scan time, and
     * the list is touched only inside the posted block.
     */
    private void loadApps() {
        // appList is the same list the adapter wraps, so the scan's result joins it on the UI
        // thread, right before notifyDataSetChanged.
        ArrayList<AppListHelper.AppInfo> apps = AppListHelper.getInternetApps(context, proxyAll, App.appFilter);
        handler.post(() -> {
            appList.addAll(apps);
            onAppsLoaded();
        });
    }

    /**
     * Closes any earlier loading dialog first, so loadingDialog refers to the one on screen; a
     * failure to show is printed and ignored.
     */
    private void showLoadingDialog() {
        try {
            DialogHelper.dismissDialog(loadingDialog);
            loadingDialog = LoadingDialogs.show(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChanges(wasProxyAll, proxyAll, savedPackages, pendingPackages)) {
            if (!proxyAll)
                AppPrefs.saveProxyApps(context, pendingPackages);
            AppPrefs.saveProxyAll(context, proxyAll);
            setResult(RESULT_OK, new Intent(context, MainActivity.class));
        }
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Dispatch by view id: return saves and closes, refresh runs the throttled reset, and the
        // select-all row toggles every app.
        switch (view.getId()) {
            case R.id.image_return_apps -> saveAndFinish();
            case R.id.image_refresh_apps -> refreshApps();
            case R.id.apps_proxy_all -> toggleSelectAll();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        binding = ProxyAppsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        showLoadingDialog();
        // Both flags start from the stored value; proxyAll then follows the user while wasProxyAll
        // stays as read.
        wasProxyAll = proxyAll = AppPrefs.getProxyAll(this);
        savedPackages = AppPrefs.getProxyApps(this);
        // The scan starts before the adapter is made, but its results are posted to this thread.
        // They are handled only after onCreate returns, once the adapter exists.
        startLoading();

        adapter = new AppListAdapter(context, appList);

        binding.imageReturnApps.setOnClickListener(this);
        binding.imageRefreshApps.setOnClickListener(this);
        binding.appsSearchView.addTextChangedListener(this);
        binding.appsProxyAll.setOnClickListener(this);

        binding.appsListView.setOnItemClickListener(this);
        binding.appsListView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        try {
            // Stops a scan that is still running; exceptions here are printed so super.onDestroy
            // still runs.
            if (loadThread.isAlive())
                loadThread.interrupt();
            if (loadThread.isInterrupted())
                loadThread = null;
            if (refreshTimer != null)
                refreshTimer.cancel();
            CooldownDialogs.dismiss(waitDialog);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current, possibly filtered, items, so the row is read
        // through getItems rather than appList.
        boolean isSelected = adapter.getItems().get(position).selected;

        adapter.getItems().get(position).selected = !isSelected;

        // Leaving all-apps mode: every app counted as chosen, so every package goes into
        // pendingPackages before the clicked one is adjusted.
        if (proxyAll) {
            proxyAll = false;
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_white));

            for (AppListHelper.AppInfo info : appList) {
                pendingPackages.add(info.packageName);
            }
        }

        if (!isSelected)
            pendingPackages.add(adapter.getItems().get(position).packageName);
        else
            pendingPackages.remove(adapter.getItems().get(position).packageName);

        // Worked case with apps a, b, c and all-apps on. Tapping b clears its flag, fills
        // pendingPackages with a, b, c, then removes b, leaving two of three. The flag loop below
        // then finds b unset and shows the white icon.
        if (pendingPackages.size() == appList.size()) {
            proxyAll = true;
            binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_blue));
        }

        // Otherwise "all" is judged from every app's flag, shown or filtered out.
        if (!proxyAll) {
            boolean allSelected = true;

            for (AppListHelper.AppInfo info : appList) {
                if (!info.selected) {
                    allSelected = false;
                    break;
                }
            }

            if (allSelected) {
                proxyAll = true;
                binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_blue));
            }
            else {
                proxyAll = false;
                binding.appsProxyAllImg.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_true_white));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Closes the loading dialog when the screen goes to the background.
     */
    @Override
    public void onPause() {
        DialogHelper.dismissDialog(loadingDialog);
        super.onPause();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {
            adapter.getFilter().filter(charSequence);
            // Filtering is asynchronous, so the select-all state is recomputed after a short delay.
            handler.postDelayed(this::updateSelectAllState, 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    // Whether the current proxy selection differs from the stored one.
    public boolean hasChanges(boolean wasProxyAll, boolean proxyAll, HashSet<String> savedPackages, HashSet<String> pendingPackages) {
        // If both flags are true, nothing changed; leaving all-apps, or entering it from a package
        // list, counts as a change. With both false, the sets compare by size, then content: saved
        // {a, b} against pending {a, c} has equal sizes but containsAll fails, so a change is
        // reported.
        if (wasProxyAll) {
            return !proxyAll;
        }
        if (proxyAll) {
            return true;
        }
        if (savedPackages.size() != pendingPackages.size()) {
            return true;
        }
        return !savedPackages.containsAll(pendingPackages);
    }
}
