/*
 * Shows one promotional item from a slot looked up by cosId, and subclasses reuse all of it by
 * overriding getLayoutId, getCosType and setUpLayout. Construction inflates the layout and, when
 * built from XML, reads cosId and calls initFineAdData. That method fetches the slot from
 * FineAdManager and passes it to loadCosData only when its adType equals getCosType. loadCosData
 * shows the first eligible item and keeps it in adInfo. A click reports it, opens the item's
 * action, counts the click, saves the count to shared preferences and, unless the item is always
 * shown, reloads the slot a second later so the next unclicked item can replace it.
 */
package com.alsatec.fineadsdk.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdManager;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.callbacks.AdViewInterface;
import com.alsatec.fineadsdk.callbacks.OnCosEventListener;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

public class FineIcon extends LinearLayout implements View.OnClickListener, AdViewInterface {

    public ImageView imageView;
    public TextView titleView;
    /**
     * Slot key; while it is empty initFineAdData returns at once, so the view stays hidden.
     */
    public String cosId = "";
    public OnCosEventListener clickListener;
    /**
     * The item currently on screen; null until loadCosData picks one, and onClick ignores clicks
     * while it is null.
     */
    public FineCOSInfo adInfo;

    public FineIcon(Context context) {
        super(context);
        init(context, null);
    }

    public FineIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FineIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void loadCosData(FineCOSInfoEx cosData) {
        if(cosData == null) return;
        FineAdUtils.print("loadCosData, " + cosData);

        boolean showed = false;
        // A slot without an item list shows nothing and is hidden below.
        if(cosData.adItems != null) for(FineCOSInfo each: cosData.adItems){
            boolean show; // show-once items that were not clicked yet, or always-shown items
            // Example: showType 1 with clickCount 2 is skipped and logged, showType 999 is taken
            // whatever its clickCount, and any other showType is skipped.
            if( (each.showType == 1 && each.clickCount == 0)
                |  (each.showType == 999)){
                show = true;
            }else{
                show = false;
            }

            if(!show){
                FineAdUtils.printe("loadCosData, bad cos:" + each);
                continue;
            }

            FineAdUtils.print("loadCosData, show:" + each);

            if(TextUtils.isEmpty(each.adTitle)){
                if(titleView != null) titleView.setVisibility(GONE);
            }else{
                if(titleView != null) {
                    titleView.setText(each.adTitle);
                    titleView.setVisibility(VISIBLE);
                }
            }

            // Subclass hook that sizes the image before it loads.
            setUpLayout(each.width, each.height);
            // Only a non-empty imageUrl makes the view visible; otherwise visibility stays as it
            // was, which starts as GONE from init.
            if(!TextUtils.isEmpty(each.imageUrl)) {
                setVisibility(VISIBLE);
                FineAdManager.loadImage(imageView, each.imageUrl);
            }   // else 显示上一次的CoS
            showed = true;
            adInfo = each;
            // Only the first eligible item in list order is shown.
            break;
        }

        // When items exist but none is eligible, for example every show-once item already clicked,
        // the view keeps its current visibility and content.
        boolean hide = false;
        // nothing shown and there are no items at all
        if(!showed && (cosData.adItems == null || cosData.adItems.isEmpty())){
            hide = true;
        }

        if(hide) {
            FineAdUtils.print("loadCosData, hide view");
            setVisibility(GONE);
        }
    }

    /**
     * Ignores the item's width and height: the image fills the view both ways.
     */
    public void setUpLayout(int width, int height){
        // The image view must already have layout params, which it gets from the layout it was
        // inflated into.
        ViewGroup.LayoutParams param = imageView.getLayoutParams();

        // make it to max
        FineAdUtils.printe("Icon setUpLayout, width:" + param.width + ", height:" + param.height);
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(param);
        FineAdUtils.printe("Icon setUpLayout, width:" + param.width + ", height:" + param.height);
    }

    public final void onShowUpdated() {
    }

    @SuppressLint("CheckResult")
    public void updateShow() {
        // Reached after onClick's null check, so adInfo is set here.
        FineAdUtils.print("updateShow " + adInfo.clickCount + " " + adInfo.fineAdId);
        // The click count is saved for every show type, including always-shown items.
        saveCOSInfo(getContext(), cosId, adInfo);
        if(adInfo.showType == 999){
            FineAdUtils.printw("not need update! COS_SHOW_ALWAYS");
        }else{
            onShowUpdated();

            // CoS switching delay
            Observable.just("").subscribeOn(Schedulers.io()).delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // Runs on the main thread; loadCosData then skips the clicked show-once item,
                    // provided the slot it reads carries the saved count.
                    initFineAdData();
                }
            });
        }
    }

    public ImageView getCosImageView() {
        // Every layout returned by getLayoutId must contain this id, since imageView is taken from
        // it.
        return findViewById(R.id.fine_icon_image);
    }

    public TextView getCosTextView() {
        return findViewById(R.id.fine_icon_text);
    }

    @Override
    public void onClick(View view) {
        FineAdUtils.print("onClick");
        if(adInfo != null) {

            // cosId must parse as an integer here, or Integer.valueOf throws.
            FineAdManager.collectCosAction(getContext(), adInfo, Integer.valueOf(cosId), 0);

            if (clickListener != null) {
                clickListener.onCosEvent(cosId, adInfo, 0);
            }

            // Play Store detail links go through launchGooglePlay; any other action is parsed as
            // an intent URI.
            if (!TextUtils.isEmpty(adInfo.action)) {
                if (adInfo.action.contains("play.google.com/store/apps/detail")) {
                    launchGooglePlay(getContext(), adInfo.action);
                } else {
                    try {
                        Intent intent = Intent.parseUri(adInfo.action, 0);
                        // With component and selector cleared, the intent resolves only through
                        // intent filters, and the BROWSABLE category limits matches to activities
                        // declaring it; a malformed action is only logged.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivitySafely(getContext(), intent);
                    } catch (URISyntaxException e) {
                        FineAdUtils.printe("URISyntaxException, action:" + adInfo.action);
                    }
                }
            }

            // Counted after the launch attempt, so a launch that fails or is swallowed still
            // counts as a click.
            adInfo.clickCount++;
            // have new CoS item, auto switch showing
            updateShow();
        }
    }

    public void setCosId(String cosId) {
        // Setting the id triggers an immediate lookup and load, just like a cosId given in XML.
        this.cosId = cosId;
        initFineAdData();
    }

    public OnCosEventListener getCosClickListener() {
        return clickListener;
    }

    public void setOnCosClickListener(OnCosEventListener listener) {
        this.clickListener = listener;
    }

    public int getLayoutId() {
        return R.layout.fine_icon_layout;
    }

    public int getCosType() {
        return 1001;
    }

    /**
     * Runs from the superclass constructor, so subclass overrides called here run before subclass
     * fields are initialized and must not depend on them.
     */
    public void init(Context context, AttributeSet attributeSet) {
        // Stays hidden until loadCosData finds an item with an image.
        setVisibility(GONE);
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated children to this view so they can be found by id.
        inflater.inflate(getLayoutId(), this, true);

        imageView = getCosImageView();
        titleView = getCosTextView();

        // Views created in code skip the lookup and wait for setCosId.
        if (attributeSet != null) {
            // load cos id
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.FineIcon);
            cosId = typedArray.getString(R.styleable.FineIcon_cosId);
            typedArray.recycle();
            initFineAdData();
        }

        setOnClickListener(this);
    }

    @Override
    public void initFineAdData() {
        FineAdUtils.print("cos initFineAdData");

        if (TextUtils.isEmpty(cosId)) {
            FineAdUtils.printe("empty cosId !!!!");
            return; // disable blank cos
        }

        FineCOSInfoEx fineCOSInfo = FineAdManager.getIns(getContext()).getFineCOSInfo(cosId);

        // A missing slot, or one whose adType belongs to another card kind, is ignored, so each
        // subclass shows only slots of its own type.
        if(fineCOSInfo != null && fineCOSInfo.adType == getCosType()) {
            FineAdUtils.print("" + fineCOSInfo);
            loadCosData(fineCOSInfo);
        }
    }

    @Override
    public void destory() {

    }

    public static void launchGooglePlay(Context context, String url){
        try {
            // Takes the text after the first "id=". Example: an action ending in
            // details?id=com.example.app gives com.example.app, and any later parameters stay
            // attached.
            String pkgName =  url.split("id=")[1];
            FineAdUtils.print("launchGooglePlay, pkgName:" + pkgName);
            // getLaunchIntentForPackage returns null when the Play Store app is absent; that
            // failure, like a URL without "id=", lands in the catch block.
            Intent i = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            i.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));

            i.setAction(Intent.ACTION_VIEW);

            String intentDetailPageUrl = "market://details?id=" + pkgName;
            i.setData(Uri.parse(intentDetailPageUrl));
            context.startActivity(i);
        } catch (Exception e){
            e.printStackTrace();

            // Fallback opens the original URL with any viewer; NEW_TASK allows starting it from a
            // non-activity context.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivitySafely(context, i);
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Launch failures are logged and not rethrown, so the click handler carries on to counting
        // the click.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FineAdUtils.printe("ActivityNotFoundException, intent:" + intent.toString());
        } catch (Exception e){
            FineAdUtils.printe("startActivitySafely Exception" + e.getLocalizedMessage());
        }
    }

    public static void saveCOSInfo(Context context, String cosId, FineCOSInfo newInfo) {

        // Without a stored slot nothing is saved.
        FineCOSInfoEx cosInfoEx = FineAdManager.getIns(context).getFineCOSInfo(cosId);
        FineAdUtils.print("updateShow saveCOSInfo:" + cosInfoEx);
        if(cosInfoEx == null){
            return;
        }

        if(cosInfoEx.adItems != null){
            for(FineCOSInfo each: cosInfoEx.adItems){
                // Copies the new count onto every item with the same fineAdId.
                if(each.fineAdId.equals(newInfo.fineAdId)){
                    each.clickCount = newInfo.clickCount;
                }
            }
        }

        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences("cos_configs", Context.MODE_PRIVATE);
        String newSpString = gson.toJson(cosInfoEx);
        // Stores the whole slot as JSON in "cos_configs", keyed by fineExAdId rather than by
        // cosId.
        prefs.edit().putString(cosInfoEx.fineExAdId, newSpString).apply();
    }

}
