/*
 * Gson-mapped result for one piece of content: its id, read from the JSON key contentId, plus
 * rewardCoin and todayViewCount.
 */
package top.videostatus.status.bean;

import com.google.gson.annotations.SerializedName;

public class ContentResult {
    @SerializedName("contentId")
    private Integer id;
    @SerializedName("rewardCoin")
    private Integer rewardCoin;
    @SerializedName("todayViewCount")
    private Integer todayViewCount;

    /**
     * Fields are boxed, so a key absent from the JSON leaves null here and unboxing it throws
     * NullPointerException; the setters take int and so never store null.
     */
    public Integer getId() {
        return id;
    }

    public Integer getRewardCoin() {
        return rewardCoin;
    }

    public Integer getTodayViewCount() {
        return todayViewCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public void setTodayViewCount(int todayViewCount) {
        this.todayViewCount = todayViewCount;
    }

    @Override
    public String toString() {
        return "ContentResult{" +
                "id=" + id +
                ", rewardCoin=" + rewardCoin +
                ", todayViewCount=" + todayViewCount +
                '}';
    }
}
