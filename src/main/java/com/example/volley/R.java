package com.example.volley;

public final class R {
  public static final class drawable {
    public static final int ic_launcher = 0x7f020087;
  }
  public static final class id {
    public static final int menu_settings = 0x7f0f0216;
  }
  public static final class layout {
    public static final int activity_main = 0x7f04002c;
  }
  public static final class menu {
    public static final int activity_main = 0x7f100000;
  }
  public static final class string {
    public static final int app_name = 0x7f080028;
    public static final int hello_world = 0x7f08005f;
    public static final int menu_settings = 0x7f080066;
  }
  public static final class style {
    public static final int AppBaseTheme = 0x7f0a000c;
    public static final int AppTheme = 0x7f0a00aa;
  }
}
