// Stand-in for the ad SDK's AdProperties.
package com.amazon.device.ads;

public class AdProperties {
}
