package com.zenmevo.ads;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;
import com.base.common.AppConfig;
import com.base.common.CommonUtils;
import com.base.common.PreferenceStore;
import com.base.utility.FileUtils;
import com.base.utility.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevo.retrofit.database.AdDatabase;
import com.zenmevo.retrofit.model.AdItem;

import java.util.ArrayList;

/**
 * Shows the ads stored in the local database in a banner layout.
 */
public final class GpAdBanner {


    /*image loading aim*/
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the static block and reused for every icon load by every banner.
     */
    private static DisplayImageOptions imageOptions;
    /**
     * These flags are static and shared by all banners. Every assignment sets them to opposite
     * values, so after any switch exactly one of them is true.
     */
    private static boolean showPriorityOne = true;
    private static boolean showPriorityZero = false;
    private static int colorIndex = 0;
    LinearLayout container;
    public boolean isShowing;
    /*main activity*/
    MainActivity activity;
    /*ad indexer*/
    private static int cycleIndexTwo = 0, cycleIndexFour = 0;
    /**
     * Static, so the last constructed banner's resource array is the one every instance reads.
     */
    private static int[] bannerColors;
    /*the title's running rainbow animation*/
    private ObjectAnimator rainbowAnimator;

    static {
        // The cache and reset flags are set on the builder once, when the class loads.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.resetViewBeforeLoading(true);
        imageOptions = optionsBuilder.build();
    }

    public GpAdBanner(MainActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        bannerColors = activity.getResources().getIntArray(R.array.custom_ad_bg_colors);

        /*folder prompt, gated by a stored flag and the config*/
        PreferenceStore prefs = PreferenceStore.getInstance(activity);
        // The stored key is PROMPT_SHOWN_KEY plus keySuffix, and a missing key reads as false. The
        // constructor never sets this flag itself, so the prompt shows on each construction until
        // something else stores true.
        boolean permissionPromptShown = prefs.preferences.getBoolean(PreferenceStore.PROMPT_SHOWN_KEY + prefs.keySuffix, false);
        if (!permissionPromptShown && AppConfig.folderPromptEnabled) {
            new AdPermissionPrompt().show(activity, FileUtils.getBasePath(),
                    activity.getString(R.string.container_folder));
        }
    }

    /*
    * aim:pick the next ad from db and show it
    * detail:alternates between priority one and priority zero ads, falls back to a random ad,
    * hides the banner when there is none
    * */
    public void showNextAd(AdDatabase db) {

        // Stays null unless one of the priority blocks picks an ad, and null is what triggers the
        // random fallback below.
        AdItem adItem = null;
        /*priority one ads while the four-step counter runs*/
        if (showPriorityOne) {
            // This block runs while priority one has the turn.
            ArrayList<AdItem> listOfAds = db.getPriorityOneAds();
            if (listOfAds.size() > 0) {
                // The counter is both the cycle position and the list index. The wrap below resets
                // it to 0 once it reaches the list size.
                adItem = listOfAds.get(cycleIndexFour);
                cycleIndexFour++;
                // Counting 3 to 4 gives 4 % 4 == 0, which hands the next turn to priority zero
                // ads, as does reaching the end of the list.
                if (cycleIndexFour % 4 == 0 || cycleIndexFour >= listOfAds.size()) {
                    showPriorityOne = false;
                    showPriorityZero = true;
                }
                // The wrap runs after the turn check, so reaching the list size also zeroes the
                // counter.
                if (cycleIndexFour >= listOfAds.size())
                    cycleIndexFour = 0;
            } else {
                // An empty priority one list passes the turn without picking an ad.
                showPriorityOne = false;
                showPriorityZero = true;
            }
        }

        /*priority zero ads while the two-step counter runs*/
        // This block runs while priority zero has the turn and no ad was picked above.
        if (adItem == null && showPriorityZero) {
            ArrayList<AdItem> listOfAds = db.getPriorityZeroAds();

            if (listOfAds.size() > 0) {
                // Same scheme as above: cycleIndexTwo is both the step count and the list index.
                adItem = listOfAds.get(cycleIndexTwo);
                cycleIndexTwo++;
                // Counting 1 to 2 gives 2 % 2 == 0, which gives the turn back to priority one, as
                // does reaching the end of the list.
                if (cycleIndexTwo % 2 == 0 || cycleIndexTwo >= listOfAds.size()) {
                    showPriorityOne = true;
                    showPriorityZero = false;

                }
                if (cycleIndexTwo >= listOfAds.size())
                    cycleIndexTwo = 0;
            } else {
                // An empty priority zero list gives the turn back without picking an ad.
                showPriorityOne = true;
                showPriorityZero = false;
            }
        }

        /*fall back to a random ad and reset the counters*/
        if (adItem == null) {
            // The unchecked cast relies on getAllAds building an ArrayList of AdItem.
            ArrayList<AdItem> listOfAds = (ArrayList) db.getAllAds();
            if (listOfAds.size() > 0)
                adItem = listOfAds.get(CommonUtils.randomInt(listOfAds.size() - 1));
            // Any fallback restarts the rotation: both counters go to 0 and priority one has the
            // turn.
            showPriorityOne = true;
            showPriorityZero = false;
            cycleIndexFour = 0;
            cycleIndexTwo = 0;
        }

        if (adItem != null) {
            // The random variant only decides the star through its parity.
            bindAd(adItem, CommonUtils.randomInt(100), db);
        } else {
            // With no ad in any list, the banner is hidden.
            container.setVisibility(View.GONE);
        }
    }

    /*
    * aim:show the banner with the next ad
    * */
    public void show() {
        isShowing = true;
        container.setVisibility(View.VISIBLE);
        showNextAd(new AdDatabase(activity));
    }

    public void hide() {
        isShowing = false;
        container.setVisibility(View.GONE);
    }

    /*show ad on default order*/
    public void showAd(AdItem adItem, AdDatabase db) {
        // This shows the given ad directly and leaves the rotation counters and flags as they are.
        bindAd(adItem, CommonUtils.randomInt(100), db);
    }


    /*
    * aim:bind ad to banner
    * param:ad item,variant picks the half or the full star
    * detail:hide it if not published,set text,animate text,load image,set click listener
    * IMPORTANT the text is set before it is animated, as the animation reads it
    * */
    private void bindAd(final AdItem item, int variant, final AdDatabase db) {
        /*hide if not published*/
        if (db.getRunStatus("is_published") != 1 && AppConfig.hideUnpublishedAds) {
            // getRunStatus returns 0 when the run status table has no row, so with the config flag
            // set an empty table also hides the banner.
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        final ImageView insideImage = (ImageView) container.findViewById(R.id.ivGpAppIcon);
        final TextView title = (TextView) container.findViewById(R.id.tvGpAppName);
        TextView message = (TextView) container.findViewById(R.id.tvGpMessage);
        ImageView star = (ImageView) container.findViewById(R.id.icHalfStar);
        // An even variant gives the half star and an odd one the full star.
        if (variant % 2 == 0)
            star.setBackgroundResource(R.drawable.ic_star_half);
        else star.setBackgroundResource(R.drawable.ic_star_full);
        /*on click listener*/
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this item, so each bind replaces the click target with the
                // newly shown ad.
                CommonUtils.openApp(activity, item.packageName);
            }
        });

        /*if color box*/
        if (AppConfig.coloredAdBackground) {
            if (colorIndex > bannerColors.length - 1) {
                colorIndex = 0;
            }
            container.setBackgroundColor(bannerColors[CommonUtils.randomInt(bannerColors.length - 1)]);
            colorIndex++;
        }

        // String concatenation turns a null app name into the text "null" instead of throwing.
        title.setText("" + item.appName);
        message.setText(item.message);
        /*text animation*/
        try {
            // Any failure is only logged, and the title keeps its plain text.
            if (AppConfig.rainbowAdTitle)
                animateRainbowText(title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadImage(item.iconUrl, insideImage);

        try {
            if (MainActivity.bannerEffect != null)
                ViewUtils.applyEffect(container, MainActivity.bannerEffect);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /*
     * text color changer section
     * only runs on api 14 and above
     * */

    /*
    * aim:rainbow text color changer
    * param:text view
    * */
    private void animateRainbowText(final TextView textView) {
        // Below API 14 the title keeps the plain text set in bindAd.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return;
        String text = textView.getText().toString();
        RainbowSpan span = new RainbowSpan(activity);
        final SpannableString spannable = new SpannableString(text);
        // The span covers the whole title, so every character shares one gradient.
        spannable.setSpan(span, 0, text.length(), 0);

        // The title's earlier animation stops, so it no longer sets the previous ad's text.
        if (rainbowAnimator != null)
            rainbowAnimator.cancel();
        // The property only reads and writes the span's offset. Its name string is just a label.
        rainbowAnimator = ObjectAnimator.ofFloat(span, new Property<RainbowSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
            @SuppressWarnings("unchecked")
            @Override
            public Float get(RainbowSpan object) {
                return object.offset;
            }

            @Override
            public void set(RainbowSpan object, Float value) {
                object.offset = value;
            }
        }, 0, 100);
        rainbowAnimator.setEvaluator(new FloatEvaluator());
        rainbowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Keep calling setText so the span is redrawn.
                textView.setText(spannable);
            }
        });
        rainbowAnimator.setInterpolator(new LinearInterpolator());
        // The offset goes linearly from 0 to 100 over 180000 ms, which is 3 minutes, then restarts
        // at 0 indefinitely.
        rainbowAnimator.setDuration(180000);
        rainbowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rainbowAnimator.start();
    }

    /**
     * Implementing UpdateAppearance marks this as a span that changes only how text is drawn, so
     * the paint is refreshed on every setText without a new layout.
     */
    static final class RainbowSpan extends CharacterStyle implements UpdateAppearance {
        private final int[] colors;
        float offset = 0;
        private Shader gradient = null;
        private Matrix gradientMatrix = new Matrix();

        public RainbowSpan(Context context) {
            colors = context.getResources().getIntArray(R.array.rainbow);

        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setStyle(Paint.Style.FILL);
            final float textSize = tp.getTextSize();
            // The gradient length scales with the text size. For example, 40px text with 7 colors
            // gives a 280px run.
            final float maxTranslate = textSize * colors.length;
            // The gradient is built once from the first text size seen. Later size changes keep
            // the old length.
            if (gradient == null) {
                gradient = new LinearGradient(0.0f, 0.0f, 0.0f, maxTranslate, colors, null, Shader.TileMode.MIRROR);
            }
            gradientMatrix.reset();
            // Rotating by 90 degrees lays the vertical gradient along x. The translation then
            // slides it by offset times its length, for example offset 0.5 over 280px moves it
            // 140px. MIRROR tiling keeps the colors continuous at any shift.
            gradientMatrix.setRotate(90.0f);
            gradientMatrix.postTranslate(offset * maxTranslate, 0);
            gradient.setLocalMatrix(gradientMatrix);
            tp.setShader(gradient);
        }
    }


    private static void loadImage(String url, ImageView target) {
        // Icons load through the shared loader with the options built in the static block.
        imageLoader.displayImage(url, target, imageOptions);
    }


}
