package com.calterel.android.calterel;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calterel.android.ilmeteoplus";
  public static final String APP_NAME_NIELSEN = "calterel.it";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paidStandard";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "2.24.2";
  public static final boolean CHECK_PAID_LICENSE = true;
  public static final boolean FORCE_COPY_DATABASE_FOR_DEBUG = false;
  public static final boolean FORCE_DATABASE_UPDATE = false;
  public static final String NIELSEN_APP_ID = "NIELSEN_APP_ID_PLACEHOLDER";
  public static final boolean IS_PLUS = true;
  public static final String FLAVOR_appType = "paid";
  public static final String FLAVOR_installType = "standard";
  public static final boolean PREINSTALL_VARIANT = false;
  public static final String PREINSTALL_VARIANT_NAME = "";
}
