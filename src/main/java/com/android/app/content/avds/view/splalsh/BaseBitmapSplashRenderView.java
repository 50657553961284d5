package com.android.app.content.avds.view.splalsh;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.android.app.content.avds.ObtainData;
import com.android.app.content.avds.view.BaseRenderView;

/** A splash of one image, with a skip control that counts down and a hot area shown on demand. */
public abstract class BaseBitmapSplashRenderView extends BaseRenderView {

    public BaseBitmapSplashRenderView(Context context) {
        super(context);
    }

    public View getHotClickView() {
        return getHotView();
    }

    /** Shows or hides the hot area; shake makes it shake to draw the eye. */
    public void showHotShake(boolean show, boolean shake) {
        View hotView = getHotClickView();
        hotView.setVisibility(show ? VISIBLE : GONE);
        if (show && shake) {
            Animation animation = new TranslateAnimation(0, ObtainData.dip2px(getContext(), 6), 0, 0);
            animation.setInterpolator(new CycleInterpolator(3));
            animation.setDuration(600);
            hotView.startAnimation(animation);
        }
    }

    @Override
    public boolean setCountDown(int seconds) {
        TextView skip = findView("tv_close");
        skip.setText(getContext().getString(ObtainData.idOfString("ad_skip", getContext()), seconds));
        return true;
    }
}
