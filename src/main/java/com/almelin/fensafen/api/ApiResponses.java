/*
 * Turns backend replies into app state for the launch activity. createApiCallback returns an
 * OkHttp callback in which a request-type string chooses how the reply is read. ALL_AD_REQ spreads
 * the ad configuration over the App ad holder. SIGN_IN_REQ stores sign-in data in App's static
 * fields and preferences. DATA_REQ saves the server list, starts certificate downloads and moves
 * the activity on to the ad step. Encrypted replies have their double quotes stripped, are
 * decrypted with AesUtil and parsed with fastjson; they are used only when the HTTP code equals
 * Constant.NUM_SUCCESS and the payload code is 200. createSaveCallback writes a save reply's data
 * string under a given preference key.
 */
package com.almelin.fensafen.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.R;
import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.advertisement.AdHolder;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.app.Constant;
import com.almelin.fensafen.model.GlobalData;
import com.almelin.fensafen.model.ServerConfig;
import com.almelin.fensafen.model.SignInData;
import com.almelin.fensafen.model.ad.AllAdConfig;
import com.almelin.fensafen.model.ad.BannerParent;
import com.almelin.fensafen.model.ad.InterParent;
import com.almelin.fensafen.util.AppPrefs;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import fensafen.service.util.AesUtil;
import fensafen.service.util.SignUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiResponses {
    public static Callback createApiCallback(String requestType, FirstActivity firstActivity) {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Any transport failure shows the retry dialog, whatever the request type.
                firstActivity.postRetryDialog(firstActivity.context.getString(R.string.get_data_error));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                switch (requestType) {
                    case "ALL_AD_REQ": {
                        if (response.code() == Constant.NUM_SUCCESS && response.body() != null) {
                            try {
                                // Every double quote in the raw body is removed before decryption,
                                // and the decrypted text is parsed as AllAdConfig.
                                AllAdConfig adSettings = JSON.parseObject(AesUtil.decrypt(Objects.requireNonNull(response.body()).string().replaceAll("\"", "")), AllAdConfig.class);
                                if (adSettings.getCode() == 200 && adSettings.getData() != null) {
                                    AdHolder holder = App.getAdManager();
                                    for (int i = 0; i < adSettings.getData().size(); i++) {
                                        // Each entry is serialized back to JSON text and sorted by
                                        // substring: text containing "global" is parsed as
                                        // GlobalData, otherwise text containing "blockNum" as
                                        // BannerParent, and anything else as InterParent. Because
                                        // this is a text match, the words may appear in any key or
                                        // value of the entry.
                                        String dataInfo = JSON.toJSONString(adSettings.getData().get(i));
                                        if (dataInfo.contains("global")) {
                                            GlobalData adResume = JSON.parseObject(dataInfo, GlobalData.class);
                                            if (adResume.getGlobal() != null) {
                                                App.network = adResume.getGlobal().getNetwork();
                                                App.uploadTime = adResume.getGlobal().getUploadTime();
                                                int stayTime = adResume.getGlobal().getOpenStayTime();
                                                // Values under 900 are multiplied by 1000 (5 becomes
                                                // 5000). Values of 900 and above are kept as they
                                                // are (3000 stays 3000).
                                                if (stayTime < 900) {
                                                    firstActivity.minDisplayTime = (long) stayTime * 1000;
                                                } else {
                                                    firstActivity.minDisplayTime = stayTime;
                                                }
                                            }
                                            if (adResume.getAds() != null) {
                                                // The open-ad config is stored in the holder before
                                                // the activity is told about it, so the holder
                                                // already has it when onAdLoaded runs.
                                                holder.setOpenAd(adResume.getAds());
                                                firstActivity.onAdLoaded(adResume.getAds());
                                            }
                                        } else if (dataInfo.contains("blockNum")) {
                                            BannerParent adBanner = JSON.parseObject(dataInfo, BannerParent.class);
                                            if (adBanner.getAds() != null) {
                                                // Ad place picks the banner slot: 1 banner, 4 list,
                                                // 7 bottom, 8 native. Any other place is dropped.
                                                switch (adBanner.getAds().getAdPlace()) {
                                                    case 1:
                                                        holder.setBannerAd(adBanner.getAds());
                                                        break;
                                                    case 4:
                                                        holder.setBannerList(adBanner.getAds());
                                                        break;
                                                    case 7:
                                                        holder.setBannerBottom(adBanner.getAds());
                                                        break;
                                                    case 8:
                                                        holder.setNativeAd(adBanner.getAds());
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        } else {
                                            InterParent adInter = JSON.parseObject(dataInfo, InterParent.class);
                                            if (adInter.getAds() != null) {
                                                // Ad place picks the full-screen slot: 2, 3 and 5 go
                                                // to the three interstitial slots and 6 to the
                                                // reward slot. Any other place is dropped.
                                                switch (adInter.getAds().getAdPlace()) {
                                                    case 2:
                                                        holder.setInterOneAd(adInter.getAds());
                                                        break;
                                                    case 3:
                                                        holder.setInterTwoAd(adInter.getAds());
                                                        break;
                                                    case 5:
                                                        holder.setInterThreeAd(adInter.getAds());
                                                        break;
                                                    case 6:
                                                        holder.setRewardAd(adInter.getAds());
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Decrypt or parse errors are only logged here. No dialog is
                                // shown, unlike DATA_REQ, and entries already applied stay in the
                                // holder.
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    case "SIGN_IN_REQ": {
                        // adReady is set before the status check, so even a failed sign-in reply
                        // marks the activity ready.
                        firstActivity.adReady = true;
                        if (response.code() == Constant.NUM_SUCCESS && response.body() != null) {
                            // The raw body is passed on as read; applySignInData does the quote
                            // stripping and decryption.
                            handleSignIn(Objects.requireNonNull(response.body()).string(), firstActivity);
                        }
                        break;
                    }
                    case "DATA_REQ": {
                        if (response.code() == Constant.NUM_SUCCESS && response.body() != null) {
                            try {
                                ServerConfig serverConfig = JSON.parseObject(AesUtil.decrypt(Objects.requireNonNull(response.body()).string().replaceAll("\"", "")), ServerConfig.class);
                                if (serverConfig.getCode() == 200) {
                                    // A missing data object or server list shows the refusal
                                    // dialog and returns without moving on to the ad step.
                                    if (serverConfig.getData() == null) {
                                        firstActivity.postOkDialog(firstActivity.context.getString(R.string.refuse_text));
                                        return;
                                    }
                                    if (serverConfig.getData().getServerList() == null) {
                                        firstActivity.postOkDialog(firstActivity.context.getString(R.string.refuse_text));
                                        return;
                                    }
                                    // save nodes storage
                                    AppPrefs.saveNodes(firstActivity.context, new ArrayList<>(serverConfig.getData().getServerList()));
                                    // Certificate downloads start only for a non-empty list, and
                                    // proceedToAd runs either way once the nodes are saved.
                                    if (serverConfig.getData().getCertificateList() != null && !serverConfig.getData().getCertificateList().isEmpty()) {
                                        // download config
                                        firstActivity.downloadConfigs(serverConfig.getData().getCertificateList());
                                    }
                                    firstActivity.proceedToAd();
                                } else {
                                    // A decrypted reply with a code other than 200 gets the
                                    // refusal dialog. Exceptions and non-success HTTP replies get
                                    // the retry dialog instead.
                                    firstActivity.postOkDialog(firstActivity.context.getString(R.string.refuse_text));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                firstActivity.postRetryDialog(firstActivity.context.getString(R.string.get_data_error));
                            }
                        } else {
                            firstActivity.postRetryDialog(firstActivity.context.getString(R.string.get_data_error));
                        }
                        break;
                    }
                }
                // A body left unread (a non-200 reply or another request type) is released here.
                response.close();
            }
        };
    }

    /**
     * Public entry point that delegates to applySignInData.
     */
    public static void handleSignIn(String body, FirstActivity firstActivity) {
        applySignInData(body, firstActivity);
    }

    private static void applySignInData(String body, FirstActivity activity) {
        try {
            // Both a 200 code and non-empty data are needed to take the parsing branch; anything
            // else falls through to the defaults below.
            SignInData signInData = JSON.parseObject(AesUtil.decrypt(body.replaceAll("\"", "")), SignInData.class);
            if (signInData.getCode() == 200 && !TextUtils.isEmpty(signInData.getData())) {
                // Expected data is "<int array JSON>*<value>*...*<build time>", and the last field
                // is parsed as buildTime. If the signature index is -1, signedToday is set false.
                // If it is not, signedToday is only ever set true and is left as it was when the
                // flag is not 1.
                if (signInData.getData().contains("*")) {
                    String[] rs = signInData.getData().split("\\*");
                    // The flag array is 1-based with respect to t: t = 3 reads rst[2].
                    int t = SignUtil.getSignIndex(App.appKey, rs[1]);
                    if (t == -1) {
                        App.signedToday = false;
                    } else {
                        int[] rst = JSON.parseObject(rs[0], int[].class);
                        if (rst[t - 1] == 1) {
                            App.signedToday = true;
                        }
                    }
                    // The last "*" field is parsed as a long; a non-numeric value throws into the
                    // catch below and skips both preference saves.
                    App.buildTime = Long.parseLong(rs[rs.length - 1]);
                    AppPrefs.saveUsageTime(activity.context, App.buildTime);
                    AppPrefs.saveSignData(activity.context, signInData.getData());
                } else {
                    // The default is seven -1 flags and a buildTime of 2 × 60 × 60 × 1000 =
                    // 7,200,000. It is saved as "[-1,-1,-1,-1,-1,-1,-1]*appKey*7200000", which is
                    // the same star-separated layout the parsing branch reads.
                    String def = JSON.toJSONString(new int[]{-1, -1, -1, -1, -1, -1, -1});
                    App.buildTime = 2 * 60 * 60 * 1000;
                    App.signedToday = false;
                    AppPrefs.saveUsageTime(activity.context, App.buildTime);
                    AppPrefs.saveSignData(activity.context, def + "*" + App.appKey + "*" + App.buildTime);
                }
            } else {
                // The same defaults apply when the code is not 200 or the data is empty.
                String def = JSON.toJSONString(new int[]{-1, -1, -1, -1, -1, -1, -1});
                App.buildTime = 2 * 60 * 60 * 1000;
                App.signedToday = false;
                AppPrefs.saveUsageTime(activity.context, App.buildTime);
                AppPrefs.saveSignData(activity.context, def + "*" + App.appKey + "*" + App.buildTime);
            }
        } catch (Exception e) {
            // Any exception is only logged, and the updates that had not yet run are skipped.
            e.printStackTrace();
        }
    }

    private static Map<String, Object> parseJsonMap(String body) {
        // fastjson's parse result is cast to a map, so a JSON array or scalar body throws
        // ClassCastException.
        return (Map<String, Object>) JSON.parse(body);
    }

    /**
     * Transport failures are ignored. A 200 reply with non-null data overwrites the preference
     * under key, and a null data field leaves it unchanged.
     */
    public static Callback createSaveCallback(Context context, String key) {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    if (response.code() == Constant.NUM_SUCCESS && response.body() != null) {
                        SignInData data = JSON.parseObject(AesUtil.decrypt(Objects.requireNonNull(response.body()).string().replaceAll("\"", "")), SignInData.class);
                        if (data.getCode() == 200) {
                            if (data.getData() == null) {
                                return;
                            }
                            AppPrefs.saveStringFlag(context, key, data.getData());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the response on every path, including the early
                    // return for null data and any exception.
                    response.close();
                }
            }
        };


    }
}
