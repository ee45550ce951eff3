// Stand-in for the AMap SDK (navigation: enums), written from the app's calls.
package com.amap.api.navi.enums;

/** Only named by the app's parallel-road listener; a straight-line route has no parallel road. */
public class AMapNaviParallelRoadStatus {
}
