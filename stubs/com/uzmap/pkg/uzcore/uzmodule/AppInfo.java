/*
 * Stand-in for the APICloud engine: what the engine tells a delegate about the application.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
