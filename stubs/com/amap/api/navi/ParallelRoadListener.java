// Stand-in for the AMap SDK (navigation), written from the app's calls.
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

/** Parallel-road notices; the stand-in's straight routes never raise one. */
public interface ParallelRoadListener {
    void notifyParallelRoad(int type);

    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
