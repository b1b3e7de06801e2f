package bar;

public class BarState {
    /** Height of the bar in pixels; this screen has no bar view, so it stays 0. */
    public int barHeight;
    public boolean needsRefresh;
}
