/*
 * Lists installed apps that hold the INTERNET permission as AppInfo rows for an app picker, sorted
 * by package name. Each row's selected flag is either forced true or taken from the saved
 * proxy-app set, and the code argument decides whether this app itself is left out.
 */
package com.almelin.fensafen.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.almelin.fensafen.util.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AppListHelper {
    /**
     * One picker row: the icon and label loaded from the package manager, the package name, and
     * its selection state.
     */
    public static final class AppInfo {
        public Drawable icon;
        public String packageName;
        public String label;
        public boolean selected;
    }

    public static ArrayList<AppInfo> getInternetApps(Context context, boolean select, int code) {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        List<PackageInfo> list = context.getPackageManager().getPackagesHoldingPermissions(new
                String[]{"android.permission.INTERNET"}, 0);
        // The saved proxy set is read only when select is false. With select true every row is
        // marked selected, so an empty set is enough.
        HashSet<String> proxyList = !select ? new HashSet<>(AppPrefs.getProxyApps(context)) : new HashSet<>();
        for (PackageInfo packageInfo : list) {
            // Packages with a null or empty versionName are skipped entirely.
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                // 不要显示您自己的应用程序
                if (code == 0) {
                    if (packageInfo.packageName.equals(context.getPackageName())) {
                        continue;
                    }
                }
                AppInfo appInfo = new AppInfo();
                appInfo.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                appInfo.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                appInfo.packageName = packageInfo.packageName;
                if (select) {
                    appInfo.selected = true;
                } else {
                    appInfo.selected = proxyList.contains(appInfo.packageName);
                }
                arrayList.add(appInfo);
            }

        }
        // Rows are sorted by package name, not label, using plain string order, so "com.b" comes
        // before "org.a" whatever their labels are.
        Collections.sort(arrayList, (object1, object2) -> object1.packageName.compareTo(object2.packageName));
        return arrayList;
    }

}
