// Stands in for the Baidu map SDK's MapPoi, the type of a tapped point of interest. The blank map
// stand-in shows no points of interest, so none is ever handed out.
package com.baidu.mapapi.map;

public class MapPoi {
}
