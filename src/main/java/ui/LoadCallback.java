package ui;

/** Marks a screen that album loads report to. */
public interface LoadCallback {
}
