package co.id.nordenor.simssditbaitulihsannya;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.id.nordenor.simssditbaitulihsannya";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE = 6L;
  public static final String VERSION_NAME = "1.0";
}
