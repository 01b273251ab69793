// Stand-in for the ad SDK's reward video (no ad service can be had here): no video is ever shown.
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {

    public boolean hasShown() {
        return false;
    }
}
