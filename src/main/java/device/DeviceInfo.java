package device;

public final class DeviceInfo {
    /** 0 tablet, 1 large screen, 2 other; -1 until guessed. */
    public static int deviceType = -1;
    public static boolean inMultiWindow;
}
