// Stand-in for the mediation SDK's RewardItem, a plain type.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
