// Plain stand-in for the AppLovin MAX SDK (its ads come from a service that cannot be reached
// here): only the members that the project calls.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
