// Stand-in for the ad SDK's AdLayout.
package com.amazon.device.ads;

public class AdLayout {
}
