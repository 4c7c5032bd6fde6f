/*
 * Gson body holding a content id and a view time, serialized under keys content_id and view_time.
 */
package top.videostatus.status.bean;

import com.google.gson.annotations.SerializedName;

public class ContentViewVo {
    @SerializedName("content_id")
    private int id;

    @SerializedName("view_time")
    private int viewTime;

    public ContentViewVo(int id, int viewTime) {
        this.id = id;
        this.viewTime = viewTime;
    }
}
