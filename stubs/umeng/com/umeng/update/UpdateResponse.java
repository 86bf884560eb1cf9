// Stand-in for the Umeng update SDK, which is not served: the answer of an update check.
package com.umeng.update;

/**
 * Empty here, unlike the SDK's class, which carries the update's details.
 */
public class UpdateResponse {
}
