/*
 * Maps lowercase two-letter country codes to a display name, a flag drawable and a round flag
 * drawable, through three parallel switch statements. A null code and any code not listed fall to
 * the same fallback: the name "Fast node" or the generic internet icon. Matching is exact and
 * case-sensitive, so "US" gets the fallback while "us" gets "America". Supporting a new country
 * means adding a case to each switch that should know it, since the three lists are kept by hand
 * and do not cover the same codes.
 */
package com.almelin.fensafen.util;

import com.almelin.fensafen.R;

/**
 * 国家工具类
 */
public class CountryUtils {

    /**
     * 获取国家名称
     * @param countryCode 国家代码
     * @return 国家名称
     */
    public static String getCountryName(String countryCode) {
        // A Java switch on a null String throws NullPointerException, so null is handled before
        // the switch.
        if (countryCode == null) {
            return "Fast node";
        }
        // String cases are compared with equals, so only the exact lowercase codes below match.
        switch (countryCode) {
            case "au":
                return "Australia";
            case "in":
                return "India";
            case "vn":
                return "Vietnam";
            case "sg":
                return "Singapore";
            case "us":
                return "America";
            case "jp":
                return "Japan";
            // "gb" and "uk" give different names here, while both flag methods map the two codes
            // to one shared drawable.
            case "gb":
                return "England";
            case "uk":
                return "United Kingdom";
            case "kr":
                return "Korea";
            case "nl":
                return "Netherlands";
            case "hk":
                return "Hongkong";
            case "ca":
                return "Canada";
            case "ru":
                return "Russia";
            // "la" has a name but no flag case, so it gets the generic flag and round icons.
            case "la":
                return "Lao";
            case "de":
                return "Germany";
            case "ch":
                return "Switzerland";
            case "fi":
                return "Finland";
            case "fr":
                return "France";
            case "br":
                return "Brazil";
            case "it":
                return "Italy";
            case "es":
                return "Spain";
            case "se":
                return "Sweden";
            case "th":
                return "Thailand";
            case "pl":
                return "Poland";
            case "lu":
                return "Luxemburg";
            // Any other code, including the empty string, is shown under the generic name.
            default:
                return "Fast node";
        }
    }

    /**
     * 获取国家旗帜图片
     * @param countryCode 国家代码
     * @return 资源id
     */
    public static int getCountryFlag(String countryCode) {
        // Null and unknown codes both give the generic icon.
        if (countryCode == null) {
            return R.drawable.icon_internet;
        }
        // Returns a drawable resource id from R, so callers pass it to something that loads
        // drawables by id.
        switch (countryCode) {
            case "au":
                return R.drawable.ic_australia;
            case "in":
                return R.drawable.ic_india;
            case "vn":
                return R.drawable.ic_flag_vietnam;
            case "sg":
                return R.drawable.ic_singapore;
            case "us":
                return R.drawable.ic_usa;
            case "jp":
                return R.drawable.ic_japan;
            // Falls through to share one drawable with "uk".
            case "gb":
            case "uk":
                return R.drawable.ic_uk;
            case "kr":
                return R.drawable.ic_korea;
            case "nl":
                return R.drawable.ic_netherlands;
            case "hk":
                return R.drawable.ic_hongkong;
            case "ca":
                return R.drawable.ic_canada;
            case "ru":
                return R.drawable.ic_russia;
            case "de":
                return R.drawable.ic_germany;
            case "ch":
                return R.drawable.ic_switzerland;
            case "fi":
                return R.drawable.ic_flag_finland;
            case "fr":
                return R.drawable.ic_france;
            case "br":
                return R.drawable.ic_brazil;
            case "it":
                return R.drawable.ic_italy;
            case "es":
                return R.drawable.ic_spain;
            case "se":
                return R.drawable.ic_sweden;
            case "th":
                return R.drawable.ic_flag_thailand;
            case "pl":
                return R.drawable.ic_flag_poland;
            case "lu":
                return R.drawable.ic_flag_luxemburg;
            default:
                // Unknown codes show the generic icon, as null does.
                return R.drawable.icon_internet;
        }
    }

    /**
     * 获取圆形图片
     * @param countryCode 国家代码
     * @return 资源id
     */
    public static int getCountryRoundFlag(String countryCode) {
        if (countryCode == null) {
            return R.drawable.icon_internet;
        }
        // Same codes and fallback as getCountryFlag, but most codes map to separate round
        // variants.
        switch (countryCode) {
            case "au":
                return R.drawable.ic_guoqi_aus;
            case "in":
                return R.drawable.ic_yindu_round;
            case "vn":
                return R.drawable.ic_yuenna_round;
            case "sg":
                return R.drawable.ic_xinjiapo_round;
            case "us":
                return R.drawable.ic_guoqi_usa;
            case "jp":
                return R.drawable.ic_japan_round;
            // Falls through, as in getCountryFlag, so both codes show the same round image.
            case "gb":
            case "uk":
                return R.drawable.ic_uk_round;
            case "kr":
                return R.drawable.ic_korea_round;
            case "nl":
                return R.drawable.ic_helan_round;
            case "hk":
                return R.drawable.ic_hongkong_round;
            case "ca":
                return R.drawable.ic_canada_round;
            case "ru":
                return R.drawable.ic_russia_round;
            case "de":
                return R.drawable.ic_deguo;
            case "ch":
                return R.drawable.ic_switzerland_round;
            case "fr":
                return R.drawable.ic_france_round;
            case "br":
                return R.drawable.ic_baxi;
            case "it":
                return R.drawable.ic_italy_round;
            case "es":
                return R.drawable.ic_xibanya_round;
            case "se":
                return R.drawable.ic_sweden_round;
            case "th":
                return R.drawable.ic_taiguo_round;
            // These three codes return the same drawables as getCountryFlag, so their round and
            // regular icons are identical.
            case "fi":
                return R.drawable.ic_flag_finland;
            case "pl":
                return R.drawable.ic_flag_poland;
            case "lu":
                return R.drawable.ic_flag_luxemburg;
            // Unlisted codes get the same generic icon that null returns above.
            default:
                return R.drawable.icon_internet;
        }
    }
}
