package com.fenlalin.online.nhsonline;

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment;
import com.fenlalin.online.nhsonline.data.network.NhsLoginConfiguration;
import com.fenlalin.online.nhsonline.data.network.environment.AppEnvironmentsKt;
import com.fenlalin.online.nhsonline.data.network.environment.NhsLoginKt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenlalin.online.nhsonline";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productionLoginproduction";
  public static final int VERSION_CODE = 41503;
  public static final String VERSION_NAME = "5.1.0";
  public static final String FLAVOR_environment = "production";
  public static final NhsEnvironment CURRENT_NHS_ENVIRONMENT = AppEnvironmentsKt.getProductionEnvironment();
  public static final String FLAVOR_nhsLogin = "loginproduction";
  public static final NhsLoginConfiguration CURRENT_NHS_LOGIN = NhsLoginKt.getProductionLogin();
}
