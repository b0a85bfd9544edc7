package com.almelin.fensafen.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.R;
import com.almelin.fensafen.adapter.ServerExpandableAdapter;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.app.BaseActivity;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.ui.DialogHelper;
import com.almelin.fensafen.ui.LoadingDialogs;
import com.almelin.fensafen.util.AppPrefs;
import com.almelin.fensafen.util.ServerUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.binding.NodesBinding;

import fensafen.service.dialog.DialogUtils;

/**
 * Node picker: the countries of the chosen protocol (vpnType 0 for all) with their nodes and
 * pings, and a row for the fastest node. Picking a node returns it to MainActivity as JSON under
 * "fastedServer". A speed of 900 means "not measured yet"; such nodes are pinged here.
 */
public class NodesActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Bound to the creating thread's looper; the refresh callback and the ping threads post their
     * results back to the UI thread through it.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * At most eight pings run at once; further nodes wait in the queue until a thread frees up.
     */
    private final ExecutorService pingPool = Executors.newFixedThreadPool(8);
    private NodesBinding binding;
    private ServerExpandableAdapter adapter;
    private Dialog loadingDialog;

    // Read and filled by ServerUtils.createServerCallback on OkHttp's thread.
    public Context context;
    /**
     * The adapter shows this very list, so a change shows up after the next notifyDataSetChanged.
     */
    public ArrayList<CountryData> countries = new ArrayList<>();
    /**
     * 0 all protocols, 1 TCP, 2 UDP; from the intent extra "vpn_type".
     */
    public int vpnType;

    /**
     * Fills countries from the stored ping results, or from the stored node list when no ping
     * run has finished yet. With vpnType 0 the entries of one country are merged into one.
     */
    private void loadCachedCountries() {
        ArrayList<CountryData> cached = new ArrayList<>();
        for (CountryData countryData : AppPrefs.getPingResults(context)) {
            // The protocol is kept as text on the country, so vpnType is compared in its string
            // form.
            if (vpnType == 0 || String.valueOf(vpnType).equals(countryData.getProcType())) {
                cached.add(countryData);
            }
        }
        // With no stored ping result for this protocol, the plain node list is used instead. Each
        // node takes its country's name and protocol, and gets 900 so that pingNodes picks it up.
        if (cached.isEmpty()) {
            cached = AppPrefs.getNodes(context, vpnType);
            for (CountryData countryData : cached) {
                for (NodeData nodeData : countryData.useServerList) {
                    nodeData.setCountry(countryData.getCountry());
                    // procType must hold a plain integer here, or parseInt throws.
                    nodeData.setProcType(Integer.parseInt(countryData.getProcType()));
                    nodeData.setServerSpeed(900);
                }
            }
        }
        if (vpnType == 0) {
            cached = ServerUtils.filterCountries(cached, context, vpnType);
        }
        // The list is refilled in place rather than replaced, because the adapter holds this very
        // object.
        countries.clear();
        countries.addAll(cached);
        showCountries();
        // The list is drawn first, with spinners for the 900 nodes, and then the pings start.
        pingNodes();
    }

    /**
     * Pings every node still at 900 on the pool; each result redraws the list.
     */
    private void pingNodes() {
        for (CountryData countryData : countries) {
            for (NodeData nodeData : countryData.useServerList) {
                if (nodeData.getServerSpeed() == 900) {
                    // Each task writes its node's speed off the UI thread; only the redraw goes
                    // back through the handler.
                    pingPool.execute(() -> pingNode(nodeData));
                }
            }
        }
    }

    private void pingNode(NodeData nodeData) {
        // pingHost's text must parse as an int.
        nodeData.setServerSpeed(Integer.parseInt(ServerUtils.pingHost(nodeData.getIp())));
        // Adapter and views may only be touched on the UI thread.
        handler.post(this::showCountries);
    }

    /**
     * The node with the lowest speed value over all countries, or null when there is none.
     */
    private NodeData findFastestNode() {
        NodeData fastest = null;
        for (CountryData countryData : countries) {
            for (NodeData nodeData : countryData.useServerList) {
                // A strict less-than keeps the first of equal nodes. A 900 node wins only when
                // nothing lower exists, and then showCountries shows the spinner.
                if (fastest == null || nodeData.getServerSpeed() < fastest.getServerSpeed()) {
                    fastest = nodeData;
                }
            }
        }
        return fastest;
    }

    private void showCountries() {
        adapter.notifyDataSetChanged();
        NodeData fastest = findFastestNode();
        // As in the list, 900 shows the spinner in place of a number.
        if (fastest == null || fastest.getServerSpeed() == 900) {
            binding.fastSpeed.setVisibility(View.GONE);
            binding.fastSpeedLoad.setVisibility(View.VISIBLE);
        } else {
            binding.fastSpeedLoad.setVisibility(View.GONE);
            binding.fastSpeed.setVisibility(View.VISIBLE);
            binding.fastSpeed.setText(fastest.getServerSpeed() + "ms");
        }
    }

    private void refreshNodes() {
        // Any earlier loading dialog is closed, so repeated taps leave only one open.
        DialogHelper.dismissDialog(loadingDialog);
        loadingDialog = LoadingDialogs.show(context);
        // The reply is handled on OkHttp's thread, which ends in showRefreshError,
        // postRestoreCache or postReloadCountries.
        ApiRequests.createHttpClient().newCall(ApiRequests.buildNodeListRequest(context))
                .enqueue(ServerUtils.createServerCallback(this));
    }

    /**
     * Called from OkHttp's thread when the refresh fails; the list stays as it was.
     */
    public void showRefreshError() {
        handler.post(() -> {
            DialogHelper.dismissDialog(loadingDialog);
            DialogUtils.showMessage(context, getString(R.string.failed_refresh));
        });
    }

    /**
     * Called from OkHttp's thread when the refresh brings no nodes; the stored list is shown again.
     */
    public void postRestoreCache() {
        handler.post(() -> {
            DialogHelper.dismissDialog(loadingDialog);
            loadCachedCountries();
        });
    }

    /**
     * Called from OkHttp's thread right after the swap of countries to the refreshed nodes (all at
     * 900) is posted; it runs after that swap.
     */
    public void postReloadCountries() {
        handler.post(() -> {
            DialogHelper.dismissDialog(loadingDialog);
            showCountries();
            pingNodes();
        });
    }

    private void returnNode(NodeData nodeData) {
        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity reads the node back from this JSON under the key "fastedServer".
        intent.putExtra("fastedServer", JSON.toJSONString(nodeData));
        setResult(RESULT_OK, intent);
        close();
    }

    private void close() {
        finish();
        // Set right after finish so the closing uses the slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NodesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // context must be set before the adapter and loadCachedCountries use it.
        context = this;
        vpnType = getIntent().getIntExtra("vpn_type", 0);

        // The adapter must exist before loadCachedCountries, since showCountries calls it.
        adapter = new ServerExpandableAdapter(context, countries);
        // The adapter draws its own arrow in each country row.
        binding.nodesList.setGroupIndicator(null);
        binding.nodesList.setAdapter(adapter);
        binding.nodesList.setOnChildClickListener(this);
        binding.imageReturnNodes.setOnClickListener(this);
        binding.imageRefreshNodes.setOnClickListener(this);
        binding.nodesFasted.setOnClickListener(this);

        loadCachedCountries();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.image_return_nodes) {
            close();
        } else if (viewId == R.id.image_refresh_nodes) {
            refreshNodes();
        } else if (viewId == R.id.nodes_fasted) {
            NodeData fastest = findFastestNode();
            if (fastest != null) {
                returnNode(fastest);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        returnNode((NodeData) adapter.getChild(groupPosition, childPosition));
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through close for the same animation, in place of the default handling.
        close();
    }

    @Override
    public void onPause() {
        // The loading dialog is not left open once the activity leaves the foreground.
        DialogHelper.dismissDialog(loadingDialog);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Running pings are interrupted and queued ones dropped; redraws already posted can still
        // run.
        pingPool.shutdownNow();
        super.onDestroy();
    }
}
