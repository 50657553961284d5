/*
 * Carries what BaseRenderView.render reads of one ad: title and description go to their text
 * views, adSource and a positive adSourceTextSize to tv_ad_source, app picks the button text, and
 * imageUrl is loaded into iv_image. render reads none of type, adIconUrl or originData.
 */
package com.android.app.content.avds.data;

/** What a render view shows of one ad, taken from the platform's ad data. */
public class RenderBean {
    private int type;
    private String imageUrl;
    private String adIconUrl;
    private String adSource;
    /**
     * A size in sp for tv_ad_source; 0 or less keeps the layout's own size.
     */
    private int adSourceTextSize;
    private String title;
    private String description;
    /**
     * True for an app ad: render labels the hot button with ad_click_download instead of
     * ad_click_see.
     */
    private boolean app;
    private Object originData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public int getAdSourceTextSize() {
        return adSourceTextSize;
    }

    public void setAdSourceTextSize(int adSourceTextSize) {
        this.adSourceTextSize = adSourceTextSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public void setOriginData(Object originData) {
        this.originData = originData;
    }
}
