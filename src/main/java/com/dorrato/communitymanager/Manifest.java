package com.dorrato.communitymanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Full permission name, prefixed with the application id.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dorrato.communitymanager.permission.JPUSH_MESSAGE";
  }
}
