package com.cs.base;

public final class R {
  private R() {}

  public static final class layout {
    private layout() {}

    public static final int test = 0x7f0500c4;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f110000;
  }
}
