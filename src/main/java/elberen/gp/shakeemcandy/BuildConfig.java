package elberen.gp.shakeemcandy;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
