/*
 * Holds shared lookup tables: string resource ids for the tab titles of each screen, a palette of
 * color resources, and two URL prefix checks. The arrays indexed by channel type follow the order
 * tv, radio, webcam, provider. These are typeKeys, sectionCounts and AppUtils.logoPathPrefixes,
 * and sectionCounts covers only the first three.
 */
package com.welmenex.irib;

import java.util.Random;

public final class AppConstants {

    /**
     * Keys for the four channel types; index i lines up with AppUtils.logoPathPrefixes[i], for
     * example 1 is "radio" here and "rd/" there.
     */
    public static final String[] typeKeys = {"tv", "radio", "webcam", "provider"};
    public static int[] marketSections = {
            R.string.market_section_home,
            R.string.market_section_categories,
            R.string.market_section_news,
            R.string.market_section_providers
    };
    /**
     * Holds the same four entries, in the same order, as marketSections.
     */
    public static int[] marketSectionsSecondary = {
            R.string.market_section_home,
            R.string.market_section_categories,
            R.string.market_section_news,
            R.string.market_section_providers
    };
    public static int[] profileSections = {
            R.string.profile_section_info,
            R.string.profile_section_purchases,
            R.string.profile_section_subscriptions,
            R.string.profile_section_favorites
    };
    public static int[] providerSections = {
            R.string.provider_section_categories,
            R.string.provider_section_products
    };
    public static int[] productSections = {
            R.string.product_section_desc,
            R.string.product_section_cast,
            R.string.product_section_related,
            R.string.product_section_review
    };
    /**
     * Differs from productSections only at index 2, where the pack-products tab takes the place of
     * the related tab.
     */
    public static int[] productSectionsWithPack = {
            R.string.product_section_desc,
            R.string.product_section_cast,
            R.string.product_section_pack_products,
            R.string.product_section_review
    };
    public static int[] personSections = {
            R.string.person_section_bio,
            R.string.person_section_gallery,
            R.string.person_section_activities,
    };
    public static int[] tvSections = {
            R.string.tv_section_sarasari,
            R.string.tv_section_international,
            R.string.tv_section_ostani
    };
    public static int[] radioSections = {
            R.string.radio_section_sarasari,
            R.string.radio_section_international,
            R.string.radio_section_ostani
    };
    public static int[] webcamSections = {
            R.string.webcam_section_relegious
    };
    /**
     * Tab count per channel type in typeKeys order: tv 3, radio 3, webcam 1. There is no entry for
     * provider, so index 3 is out of range.
     */
    public static int[] sectionCounts = {
            tvSections.length,
            radioSections.length,
            webcamSections.length
    };

    public static int[] channelSections = {
            R.string.channel_section_programs,
            R.string.channel_section_play,
            R.string.channel_section_about
    };

    public static int[] materialColors = {
            R.color.md_red800,
            R.color.md_pink800,
            R.color.md_purple800,
            R.color.md_indigo800,
            R.color.md_lightblue800,
            R.color.md_cyan800,
            R.color.md_teal800,
            R.color.md_green800,
            R.color.md_lightgreen800,
            R.color.md_lime800,
            R.color.md_yellow800,
            R.color.md_orange800,
            R.color.md_deeporange800,
            R.color.md_brown800,
            R.color.md_grey800,
            R.color.md_bluegrey800
    };

    /**
     * nextInt returns 0 to 15 here, so each of the 16 colors is equally likely.
     */
    public static int randomColor(final Random random) {
        return materialColors[random.nextInt(materialColors.length)];
    }

    /**
     * A prefix test only; for example "mobile-tv/abc" matches, while a string that merely contains
     * "mobile-tv" later does not.
     */
    public static boolean isMobileTvUrl(final String url) {
        return url.startsWith("http://streamapp.example") || url.startsWith("mobile-tv");
    }

    /**
     * True only when the URL passes isMobileTvUrl and also contains "/web" somewhere in it.
     */
    public static boolean isWebUrl(final String url) {
        return isMobileTvUrl(url) & url.contains("/web");
    }
}
