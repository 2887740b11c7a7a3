package com.support.google;

/**
 * 交叉推广广告回调
 */
public interface CrossAdListener {

    /**
     * 交叉推广广告被点击
     * @param referTarget 广告目标
     */
    void onCrossAdClicked(String referTarget);

    /**
     * 收到服务器下发的额外数据
     */
    void onReceiveServerExtra(String domain);
}
