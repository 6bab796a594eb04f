/*
 * Runs a three-page about screen whose pages change on horizontal flings. An indicator image
 * beside the pages shows the current position, which is held in count. The screen has three tap
 * targets: the icon image, the download layout and one phrase inside a text view. Each target
 * opens its own app-store URL when DolphinScannerUtil reports it can, shows a short toast
 * otherwise, and then logs a click for that target. onCreate also logs one show event.
 */
package dolphin.qrshare.scanner.about;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import dolphin.qrshare.scanner.util.DolphinScannerUtil;
import dolphin.qrshare.scanner.util.Tracker;

import qr.barcode.scanner.dolphin.R;

public class About extends Activity implements OnGestureListener {
    private static final String TAG = About.class.getSimpleName();
    private GestureDetector detector;
    private ImageView mDolphinIconImage, switcherImageView;
    private LinearLayout mInstallDolphinLinearLayout;
    private TextView mDolphinIconText;
    private ViewFlipper flipper;
    /**
     * 1-based index of the visible flipper page. onFling keeps it within 1..3, and showSwitcher
     * turns it into an indicator image; it starts at 1 because the flipper opens on its first
     * child.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addon_about);
        switcherImageView = (ImageView) findViewById(R.id.switcher);
        flipper = (ViewFlipper) findViewById(R.id.view_flipper);
        mDolphinIconImage = (ImageView) findViewById(R.id.dolphin_icon_image);
        mDolphinIconText = (TextView) findViewById(R.id.dolphin_icon_text);
        mInstallDolphinLinearLayout = (LinearLayout) findViewById(R.id.layout_download);
        String iconText = this.getResources().getString(R.string.dolphin_icon_text);
        String dolphinBrowser = this.getResources().getString(R.string.dolphin_browser);
        // The phrase must occur inside iconText. Otherwise indexOf gives -1 and setSpan rejects
        // the negative start. Example: in "Get X now" with phrase "X", start is 4 and end is 5.
        int start = iconText.indexOf(dolphinBrowser);
        int end = start + dolphinBrowser.length();
        SpannableString spannableText = new SpannableString(iconText);
        // Exclusive on both ends, so text inserted right at either edge of the phrase does not
        // join the clickable range.
        spannableText.setSpan(new TrackedClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDolphinIconText.setText(spannableText);
        // Without LinkMovementMethod, taps on the text never reach the span's onClick.
        mDolphinIconText.setMovementMethod(LinkMovementMethod.getInstance());
        mDolphinIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is checked before launching; if it fails, a toast replaces the
                // launch. The click is logged in both cases.
                if (DolphinScannerUtil.isMarketAvailable(About.this,
                        DolphinScannerUtil.ICON_MARKET_URL)) {
                    DolphinScannerUtil.launchMarket(About.this,
                            DolphinScannerUtil.ICON_MARKET_URL);
                } else {
                    Toast.makeText(About.this, About.this.getResources().getString(R.string.market_unavailable),
                            Toast.LENGTH_SHORT).show();
                }
                Tracker.trackClick(Tracker.CATEGORY_HOME_PAGE_FEATURES, Tracker.LABEL_CLICK_DOLPHIN_ICON);
            }
        });
        mInstallDolphinLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the icon tap, but with the install button's URL and tracking label.
                if (DolphinScannerUtil.isMarketAvailable(About.this,
                        DolphinScannerUtil.INSTALL_BTN_MARKET_URL)) {
                    DolphinScannerUtil.launchMarket(About.this,
                            DolphinScannerUtil.INSTALL_BTN_MARKET_URL);
                } else {
                    Toast.makeText(About.this, About.this.getResources().getString(R.string.market_unavailable),
                            Toast.LENGTH_SHORT).show();
                }
                Tracker.trackClick(Tracker.CATEGORY_HOME_PAGE_FEATURES, Tracker.LABEL_CLICK_INSTALL_DOLPHIN_BTN);
            }
        });

        // The activity is its own listener, and onTouchEvent feeds every touch it receives into
        // this detector.
        detector = new GestureDetector(this);
        Tracker.trackEvent(Tracker.CATEGORY_HOME_PAGE_FEATURES, Tracker.ACTION_SHOW, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method, so flings that start on a
        // view that handles its own touches do not turn pages.
        return detector.onTouchEvent(event);
    }

    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * Picks a direction from start X minus end X and ignores velocity. A difference above 5 px
     * moves to the next page, below -5 px to the previous page, and anything in between leaves the
     * page alone. Example: a swipe from x=300 to x=100 gives 200, so the next page. The animations
     * are set even at an end page, where no page change follows. Always returns true.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((e1.getX() - e2.getX()) > 5) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            // Stops at 3 so count stays within the three indicator states.
            if (count < 3) {
                flipper.showNext();
                count++;
            }
            // Refreshed even when the page did not change, for example at the last page.
            showSwitcher(count);
        } else if ((e1.getX() - e2.getX()) < -5) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            if (count > 1) {
                flipper.showPrevious();
                count--;
            }
            showSwitcher(count);
        } else {
            showSwitcher(count);
        }
        return true;
    }

    /**
     * Maps page 1, 2 or 3 to the left, middle or right indicator; any other value leaves the
     * current image in place.
     */
    private void showSwitcher(int value) {
        switch (value) {
        case 1:
            switcherImageView.setImageResource(R.drawable.addon_about_switcher_left);
            break;
        case 2:
            switcherImageView.setImageResource(R.drawable.addon_about_switcher_middle);
            break;
        case 3:
            switcherImageView.setImageResource(R.drawable.addon_about_switcher_right);
            break;
        }
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Makes the linked phrase open the text URL with the same check, toast and logging as the
     * other two targets.
     */
    private class TrackedClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (DolphinScannerUtil.isMarketAvailable(About.this,
                    DolphinScannerUtil.TEXT_MARKET_URL)) {
                DolphinScannerUtil.launchMarket(About.this,
                        DolphinScannerUtil.TEXT_MARKET_URL);
            } else {
                Toast.makeText(About.this, About.this.getResources().getString(R.string.market_unavailable),
                        Toast.LENGTH_SHORT).show();
            }
            Tracker.trackClick(Tracker.CATEGORY_HOME_PAGE_FEATURES, Tracker.LABEL_CLICK_DOLPHIN_BROWSER_TXT);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super keeps the default link look, such as the underline, and only the colour is
            // replaced afterward.
            super.updateDrawState(ds);
            ds.setColor(About.this.getResources().getColor(R.color.dolphin_browser_color));
        }
    }

}
