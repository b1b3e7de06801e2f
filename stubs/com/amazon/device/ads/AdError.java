// Stand-in for the ad SDK's AdError.
package com.amazon.device.ads;

public class AdError {
}
