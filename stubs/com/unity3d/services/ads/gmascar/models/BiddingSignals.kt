// Stands in for the ad SDK's bidding signals.
package com.unity3d.services.ads.gmascar.models

class BiddingSignals
