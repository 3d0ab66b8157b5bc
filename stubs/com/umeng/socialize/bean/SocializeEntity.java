// Stand-in for the Umeng share SDK (com.umeng.socialize.bean): the shared item's record.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
