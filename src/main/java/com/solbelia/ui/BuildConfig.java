package com.solbelia.ui;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
