// Stand-in for the Umeng update SDK (com.umeng.update): an update's details (never given here).
package com.umeng.update;

public class UpdateResponse {
}
