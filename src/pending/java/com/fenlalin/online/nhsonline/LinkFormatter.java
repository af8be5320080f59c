/*
 * Formats strings from an AppEnvironment plus up to three path parts and a query string. Two
 * methods take all five inputs, one drops the query, and one takes only the environment.
 */
package com.fenlalin.online.nhsonline;

public interface LinkFormatter {

    public String formatFull(AppEnvironment environment, String path1, String path2, String path3, String queryString);

    public String formatWithQuery(AppEnvironment environment, String path1, String path2, String path3, String queryString);

    public String formatPath(AppEnvironment environment, String path1, String path2, String path3);

    public String formatBase(AppEnvironment environment);

}
