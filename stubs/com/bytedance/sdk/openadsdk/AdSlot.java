// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final float expressWidthDp;
    final float expressHeightDp;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        expressWidthDp = builder.expressWidthDp;
        expressHeightDp = builder.expressHeightDp;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    /** The code id, the express size and the reward count; the other settings have no effect. */
    public static final class Builder {
        private String codeId;
        private float expressWidthDp;
        private float expressHeightDp;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            expressWidthDp = widthDp;
            expressHeightDp = heightDp;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        /** The stand-in has one ad a placement, so a request gets at most one. */
        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
