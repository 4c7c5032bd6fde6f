/*
 * Defines the common shape of a loaded ad: the network's own ad object kept in oriEntity, the text
 * and image fields a view displays, and the lifecycle a network subclass must supply. Subclasses
 * fill the display fields in readData, answer isAvailable from the creation time, and release the
 * network object in destory. Because the class is a View.OnClickListener, setting an entity as a
 * view's click listener routes taps to performClick.
 */
package com.alsatec.fineadsdk.entities;

import android.view.View;

public abstract class FineAdEntity<T> implements View.OnClickListener {

    public String action = "";
    //底层广告数据模型
    public T oriEntity;
    //显示用的adview类
    public View adView;

    public Object adObject;

    public String title = "";
    public String subTitle = "";
    public String describe = "";
    public String logoUrl = "";
    public String posterUrl = "";
    public String rating = "";
    //多媒体展示区域最终显示的尺寸
    public int width = 0;
    public int height = 0;
    //创建时间
    public long time = 0;
    //广告类型
    public int adType = 0;
    //广告展示类型
    public int showType = 0;

    public String price = "";

    /**
     * 广告事件id
     */
    public String eventId;

    /*
     * 构造广告原始数据
     */
    public FineAdEntity(T oriEntity, int showType) {
        this.oriEntity = oriEntity;
        this.showType = showType;
    }

    /*
     * 广告是否有效
     */
    abstract public boolean isAvailable(long currentTimeMillis);

    /*
     * 注册显示的adview
     */
    abstract public void registerAdView(View adView);

    abstract public void unregisterAdView(View adView);

    /*
     * 广告被点击的方法
     */
    @Override
    public void onClick(View v) {
        performClick();
    }

    abstract public void performClick();

    /*
     * 填充广告显示数据
     */
    abstract public void readData(T oriAdEntity);

    /*
     * 释放当前广告内存
     */
    abstract public void destory();

    abstract public String printAdEntity();

    @Override
    public String toString() {
        // Calls the subclass's printAdEntity in place of printing oriEntity, so what this shows of
        // the ad object depends on that method.
        return "FineAdEntity{" + "action='" + action + '\'' + ", oriEntity=" + printAdEntity() + ", title='" + title + '\'' + ", subTitle='" + subTitle + '\'' + ", describe='" + describe + '\'' + ", logoUrl='" + logoUrl + '\'' + ", posterUrl='" + posterUrl + '\'' + ", rating='" + rating + '\'' + ", width='" + width + '\'' + ", height='" + height + '\'' + ", adType='" + adType + '\'' + ", showType='" + showType + '\'' + '}';
    }
}
