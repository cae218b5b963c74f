/*
 * An ImageView ad banner that is declared in layout XML. It starts GONE and reads a token and a
 * position attribute, plus the host app's version and package. When attached to a window it sizes
 * itself to 320 by 48 dp, picks a size class, and registers with the AdManager singleton along
 * with a new AdFetchTask keyed by a random UUID. A click reports the current ad id through an
 * AdClickTask, then opens the ad target as an SMS draft or as a VIEW intent.
 */
package ir.zentevia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AppadView extends ImageView{
    /**
     * Holds "0" from construction until setAdId replaces it; the click listener sends whatever
     * value is current at click time.
     */
    private String adId;
    private String token;
    private String adTarget;
    private String adPosition;
    private String adSize;
    private String appVer;
    private String appPackage;

    /**
     * Static, so it belongs to no instance; the flag is handed to CacheSettings as is.
     */
    public static void setMemoryCachingEnabled(boolean enabled) {
        CacheSettings.setMemoryEnabled(enabled);
    }

    public static void setDiskCachingEnabled(boolean enabled) {
        CacheSettings.setDiskEnabled(enabled);
    }

    public static void setDiskCachingDefaultCacheTimeout(int seconds) {
        CacheSettings.setDiskTimeout(seconds);
    }

    public AppadView(Context context) {
        super(context);
        // Only the (Context, AttributeSet) constructor works, since token and position come from
        // layout attributes; creating the view in code fails right after the superclass call.
        throw new RuntimeException("AppadView should be instantiated through layout file");
    }

    public AppadView(final Context context, AttributeSet attrs){
        super(context, attrs);

        // In the layout editor preview the listener and attribute reads are skipped, so the view
        // renders as a plain ImageView.
        if (!isInEditMode()) {
            try {
                setVisibility(GONE);

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdManager adManager = AdManager.getInstance();
                        Context ctx = getContext();
                        // Fields are read at click time, so an id or target set later through the
                        // setters is the one used.
                        final String publisherId = adId;
                        String adTarget = AppadView.this.adTarget;
                        // The click report is started before the intent is built, so it goes out
                        // even if starting the activity fails.
                        adManager.new AdClickTask(publisherId).execute();
                        // "smsto:<number>:<body>" opens the SMS app with the body prefilled
                        if (adTarget.startsWith("smsto:")) {
                            // For "smsto:123:hi", firstIndex is 5 and secondIndex 9, so body
                            // becomes "hi" and the data URI "smsto:123"; with no second colon the
                            // whole target is the URI and body stays empty.
                            int firstIndex = adTarget.indexOf(':');
                            int secondIndex = adTarget.indexOf(':', firstIndex + 1);
                            String body = "";
                            Intent smsIntent = new Intent("android.intent.action.VIEW");
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            if (secondIndex != -1) {
                                body = adTarget.substring(secondIndex + 1);
                                adTarget = adTarget.substring(0, secondIndex);
                                smsIntent.setData(Uri.parse(adTarget));
                            } else {
                                smsIntent.setData(Uri.parse(adTarget));
                            }
                            smsIntent.putExtra("android.intent.extra.TEXT", body);
                            try {
                                ctx.startActivity(smsIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent browserIntent = new Intent("android.intent.action.VIEW");
                            browserIntent.setData(Uri.parse(adTarget));
                            ctx.startActivity(browserIntent);
                        }
                    }
                });

                // Position falls back to "0" when the layout omits it, while token may remain
                // null.
                adId = "0";
                token=attrs.getAttributeValue(null, "token");
                adPosition = attrs.getAttributeValue(null,"position");
                if (adPosition== null) adPosition = "0";
                // Version name and package name of the host app, both later placed in the fetch
                // cache key.
                appVer = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                appPackage = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).packageName;
                setFocusable(false);
                setVerticalScrollBarEnabled(false);
                setHorizontalScrollBarEnabled(false);


            }catch (Exception e){
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            if (!ir.yrajabi.AdConfig.disabled) {
                ViewGroup.LayoutParams params = getLayoutParams();
                float density = getContext().getResources().getDisplayMetrics().density;
                // The size is fixed at 320 by 48 dp whatever the layout asked for; at density 1.5
                // this gives 480 by 72 pixels.
                params.width = (int) (320.0f * density);
                params.height = (int) (48.0f * density);
                setMeasuredDimension(params.width, params.height);
                setLayoutParams(params);
                // Thresholds are in pixels, so the class follows screen density: 0.75 gives 240
                // and "small", 1.0 gives 320 and "medium", 1.5 gives 480 and "large".
                if (params.width <= 240) {
                    adSize = "small";
                } else if (params.width <= 320) {
                    adSize = "medium";
                } else {
                    adSize = "large";
                }

                AdManager adManager = AdManager.getInstance();
                // Clears any earlier registration of this view before registering it again.
                unregister();
                String bucket = UUID.randomUUID().toString();
                if (AdManager.enabled) {
                    AdFetchTask adFetchTask = adManager.tasks.get(bucket);
                    if (adManager.tasks.get(bucket) == null) {
                        // With position "0", size "medium", version "2" and package "a.b" the key
                        // reads "&pos=0&size=medium&ver=2&app=a.b".
                        String cacheKey= "&pos=" + getAdPosition() + "&size=" + getAdSize() + "&ver=" + getAppVer() + "&app=" + getAppPackage();
                        adFetchTask = new AdFetchTask(bucket,cacheKey,adManager);
                        adManager.tasks.put(bucket, adFetchTask);
                        adManager.views.add(this);
                        Set<AppadView> set = new HashSet<>();
                        set.add(this);
                        // Each task maps to the set of views waiting on it, starting with only
                        // this one, and the map is filled before the task is executed.
                        adManager.viewsByTask.put(adFetchTask, set);
                        adFetchTask.execute();
                    } else {
                        // Joining an existing task adds this view to that task's waiting set
                        // instead of starting another fetch.
                        adManager.viewsByTask.get(adFetchTask).add(this);
                        adManager.views.add(this);
                    }
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onDetachedFromWindow() {
        unregister();
        super.onDetachedFromWindow();
    }

    /**
     * Only the shared views collection is touched; entries in tasks and viewsByTask stay as they
     * are.
     */
    private void unregister() {
        AdManager adManager = AdManager.getInstance();
        adManager.views.remove(this);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public String getAdTarget() {
        return adTarget;
    }

    /**
     * Read by the click listener, which treats values starting with "smsto:" as SMS targets and
     * anything else as a URI for a VIEW intent.
     */
    public void setAdTarget(String adTarget) {
        this.adTarget = adTarget;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * Replaces the package name read from PackageManager at construction; the cache key built on
     * attachment uses whatever value is current.
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
