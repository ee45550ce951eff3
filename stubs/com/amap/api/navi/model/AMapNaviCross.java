// Stand-in for the AMap SDK (navigation: model), written from the app's calls.
package com.amap.api.navi.model;

/** Only named by the app's listener methods; the stand-in's straight-line drive never reports one. */
public class AMapNaviCross {
}
