// Stand-in for the ads SDK's RewardItem: the reward that a watched rewarded video hands over.
package com.google.android.gms.ads.reward;

/**
 * Carries no type or amount, unlike the SDK's RewardItem.
 */
public class RewardItem {
}
