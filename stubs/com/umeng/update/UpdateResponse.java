// Stand-in for the Umeng update SDK, not served by any registry: the details of an available
// update. The stand-in never finds one, so it is never filled.
package com.umeng.update;

public class UpdateResponse {
}
