/*
 * Turns an SDK native ad into a RenderBean and picks the view class that renders it. toRenderBean
 * fills the bean and sets its type through getRenderType, and createInsertView or createSplashView
 * then switch on that type. Types 1 to 4 each map to a view. Type 0, which every unlisted creative
 * type gets, yields null from both factories, so callers must handle a missing view.
 */
package com.android.app.content.oppo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.content.avds.data.RenderBean;
import com.android.app.content.avds.view.BaseRenderView;
import com.android.app.content.oppo.view.intersitial.bitmap.OppoLBInsertView2;
import com.android.app.content.oppo.view.intersitial.bitmap.OppoVBInsertView1;
import com.android.app.content.oppo.view.intersitial.video.OppoLVInsertView2;
import com.android.app.content.oppo.view.intersitial.video.OppoVVInsertView1;
import com.android.app.content.oppo.view.splash.OppoRandomBitmapSplashView;
import com.android.app.content.oppo.view.splash.OppoVBSplashRenderView;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

public class OppoUtils {

    public static RenderBean toRenderBean(INativeAdvanceData data){
        RenderBean bean = new RenderBean();
        bean.setType(getRenderType(data));

        List<INativeAdFile> imageFiles = data.getImgFiles();
        // The first image file wins; with none, the first icon URL below also becomes the image,
        // e.g. no images and icons [a, b] give imageUrl a and adIconUrl a.
        if (imageFiles != null && imageFiles.size() > 0) {
            bean.setImageUrl(imageFiles.get(0).getUrl());
        }
        List<INativeAdFile> iconFiles = data.getIconFiles();
        if (iconFiles != null && iconFiles.size() > 0) {
            bean.setAdIconUrl(iconFiles.get(0).getUrl());
            if (TextUtils.isEmpty(bean.getImageUrl())) {
                bean.setImageUrl(iconFiles.get(0).getUrl());
            }
        }
        bean.setAdSource("OPPO广告");
        bean.setAdSourceTextSize(12);
        bean.setTitle(data.getTitle());
        bean.setDescription(data.getDesc());
        // True whenever the SDK returns any compliance info object, whatever it holds.
        bean.setApp(data.getComplianceInfo() != null);
        // The raw SDK data travels with the bean.
        bean.setOriginData(data);
        Log.d("OppoUtils", "transferBean: " + bean);
        return bean;
    }

    // Maps the SDK creative type to a RenderBean type
    private static int getRenderType(INativeAdvanceData data){
        Log.d("OppoUtils", "getRenderType: " + data.getCreativeType());
        // Creative types 3, 6, 7 and 8 collapse to type 1; e.g. 13 gives 3, and 5 falls through to
        // 0.
        switch (data.getCreativeType()){
            case 3:
            case 6:
            case 7:
            case 8:
                return 1;
            case 15:
                return 2;
            case 13:
                return 3;
            case 16:
                return 4;
        }
        return 0;
    }

    public static BaseRenderView createInsertView(Context context, RenderBean bean){
        // Type 0 or any other unlisted value returns null.
        switch (bean.getType()){
            case 1:
                return new OppoLBInsertView2(context);
            case 2:
                return new OppoVBInsertView1(context);
            case 3:
                return new OppoLVInsertView2(context);
            case 4:
                return new OppoVVInsertView1(context);
        }
        return null;
    }

    public static BaseRenderView createSplashView(Context context, RenderBean bean){
        // Types 1 and 3 share the random-layout view and types 2 and 4 share
        // OppoVBSplashRenderView, so the splash form drops the split between 1 and 3 that
        // createInsertView keeps.
        switch (bean.getType()){
            case 1:
                return createRandomSplashView(context);
            case 2:
                return new OppoVBSplashRenderView(context);
            case 3:
                return createRandomSplashView(context);
            case 4:
                return new OppoVBSplashRenderView(context);
        }
        return null;
    }

    private static BaseRenderView createRandomSplashView(Context context){
        OppoRandomBitmapSplashView view = new OppoRandomBitmapSplashView(context);
        // Three candidate layouts are passed by resource name; OppoRandomBitmapSplashView decides
        // which one is used.
        view.setLayout("layout_common_render_splash", "layout_common_render_splash_2", "layout_common_render_splash_3");
        return view;
    }
}
