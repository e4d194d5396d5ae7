// Stand-in for the AMap (Gaode) search SDK, not served by any registry: the details of one place.
// The stand-in never looks details up, so none is made.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
