// Stand-in for the maker's ad SDK (app.ads.config.RewardedAdConfig): a rewarded video ad.
package app.ads.config;

import adconfig.AdConfig;

public class RewardedAdConfig extends AdConfig {
}
